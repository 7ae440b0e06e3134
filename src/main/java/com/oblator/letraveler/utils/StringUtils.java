/*
 * Tests a string for null or zero length; whitespace counts as content.
 */
package com.oblator.letraveler.utils;

/**
 * 字符串工具类
 */


public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

}
