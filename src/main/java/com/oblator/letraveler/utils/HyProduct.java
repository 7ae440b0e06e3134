/*
 * Recognises the two recorder models from a reported product name. Each check splits on underscore
 * if present, otherwise on hyphen, lowercases the first segment and compares it with the model
 * constant. A null name, or one with neither separator, is never matched. isHyProduct accepts
 * either model and logs the result.
 */
package com.oblator.letraveler.utils;

import common.util.log.Logger;

public class HyProduct {

    public static final String HY_RECORDER_HR06F = "hr06f";
    public static final String HY_RECORDER_HR06F_PRO = "hr06f pro";

    public static boolean isHr06f(String productName) {
        boolean isHr06f = false;
        if (productName != null) {
            String[] productSplits = null;
            if (productName.contains("_")) {
                productSplits = productName.split("_");
            } else if (productName.contains("-")) {
                productSplits = productName.split("-");
            }

            if (productSplits != null) {
                String product = productSplits[0].toLowerCase();
                // "HR06F_01" gives segment "hr06f" and matches; a name containing "llht" in any
                // case also matches, but only when a separator is present.
                if (product.equals(HY_RECORDER_HR06F) || productName.toLowerCase().contains("llht")) {
                    isHr06f = true;
                }
            }
        }
        return isHr06f;
    }

    public static boolean isHr06fPro(String productName) {
        boolean isHr06fPro = false;
        if (productName != null) {
            String[] productSplits = null;
            if (productName.contains("_")) {
                productSplits = productName.split("_");
            } else if (productName.contains("-")) {
                productSplits = productName.split("-");
            }

            if (productSplits != null) {
                String product = productSplits[0].toLowerCase();
                // "HR06F Pro-2" splits on the hyphen to "hr06f pro" and matches; "sharp" anywhere
                // in the name, in any case, is the alternative match.
                if (product.equals(HY_RECORDER_HR06F_PRO) || productName.toLowerCase().contains("sharp")) {
                    isHr06fPro = true;
                }
            }
        }
        return isHr06fPro;
    }

    public static boolean isHyProduct(String productName) {
        boolean isProduct = false;
        if(productName != null && (isHr06fPro(productName) || isHr06f(productName))) {
            isProduct = true;
        }
        Logger.log("isProduct = "+ isProduct);
        return isProduct;
    }

}
