/*
 * Tells whether a string is shaped like an email address: null gives false, and the final domain
 * label needs at least two letters.
 */
package com.oblator.letraveler.utils;

import java.util.regex.Pattern;

public class EmailUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
