/*
 * BaseCallback uses all three fields: it compares rspcode with SERVER_REPLY_SUCCESS, copies rspmsg
 * as the message, and parses rspdata into the requested type unless rspdata is null. Any field
 * left unset stays null.
 */
package com.oblator.letraveler.network.login.dsnetwork.response;

/**
 * The account server's decoded reply: rspcode is HyNetWork.SERVER_REPLY_SUCCESS or
 * SERVER_REPLY_FAIL, rspmsg its message, rspdata the data as JSON text.
 */
public class ResponseEntity {
    private String rspcode;
    private String rspmsg;
    private String rspdata;

    public String getRspcode() {
        return rspcode;
    }

    public void setRspcode(String rspcode) {
        this.rspcode = rspcode;
    }

    public String getRspmsg() {
        return rspmsg;
    }

    public void setRspmsg(String rspmsg) {
        this.rspmsg = rspmsg;
    }

    public String getRspdata() {
        return rspdata;
    }

    public void setRspdata(String rspdata) {
        this.rspdata = rspdata;
    }
}
