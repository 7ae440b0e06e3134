/*
 * Adds pin to the gtype and username it inherits, so one request carries all three.
 */
package com.oblator.letraveler.network.login.dsnetwork.request;

/**
 * Checks the code (pin) mailed to the account; gtype is the code's purpose.
 */
public class CheckIdentify extends RequestIdentify {
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
