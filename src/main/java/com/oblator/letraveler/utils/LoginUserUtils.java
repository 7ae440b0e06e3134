/*
 * Holds the current LeUser in one shared static field, which is null until set.
 */
package com.oblator.letraveler.utils;

import com.oblator.letraveler.greendao.LeUser;

/**
 * 记录当前登录的User对象
 */

public class LoginUserUtils {

    public static LeUser mLoginUser = null;
}
