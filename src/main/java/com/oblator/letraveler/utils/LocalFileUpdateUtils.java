/*
 * Holds two shared boolean flags that other code sets and reads; both start false.
 */
package com.oblator.letraveler.utils;

public class LocalFileUpdateUtils {
    public static boolean isUserUpdate = false; //更新用户数据本地数据
    public static boolean isForceFileUpdate = false; // 客户端全部文件更新一次
}
