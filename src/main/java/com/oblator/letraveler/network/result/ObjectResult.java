/*
 * BaseCallback fills it: resultCode is 1 or 0, the message is the server's rspmsg, and data stays
 * null when the reply carried none. Readers should therefore check data for null even when
 * resultCode is 1.
 */
package com.oblator.letraveler.network.result;

/**
 * A server reply as the screens read it: result code 1 is success, the message, and the data.
 */
public class ObjectResult<T> {
    private int resultCode;
    private String resultMsg;
    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through its own toString.
        return "ObjectResult{resultCode=" + resultCode + ", resultMsg='" + resultMsg + "', data=" + data + "}";
    }
}
