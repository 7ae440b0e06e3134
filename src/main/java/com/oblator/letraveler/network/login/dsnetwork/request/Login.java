/*
 * The fields are set only by the constructor and have no setters, so a Login keeps the account and
 * password it was built with.
 */
package com.oblator.letraveler.network.login.dsnetwork.request;

/**
 * Login request: the account and its password.
 */
public class Login {
    private String username;
    private String passwd;

    public Login(String username, String passwd) {
        this.username = username;
        this.passwd = passwd;
    }

    public String getUsername() {
        return username;
    }

    public String getPasswd() {
        return passwd;
    }
}
