/*
 * Has getters but no setters, so resultCode stays 0, which is not success, and data stays null
 * unless something writes the private fields.
 */
package com.oblator.letraveler.network.result;

import java.util.List;

/**
 * A server reply whose data is a list: result code 1 is success.
 */
public class ArrayResult<T> {
    private int resultCode;
    private String resultMsg;
    private List<T> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<T> getData() {
        return data;
    }
}
