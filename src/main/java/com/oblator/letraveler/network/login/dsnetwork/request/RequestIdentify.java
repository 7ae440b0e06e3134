/*
 * gtype is 0 and username is null until set. CheckIdentify extends this class, so any field added
 * here also goes out with each pin check.
 */
package com.oblator.letraveler.network.login.dsnetwork.request;

/**
 * Asks the account server to mail a code to the account; gtype is the code's purpose.
 */
public class RequestIdentify {
    private int gtype;
    private String username;

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
