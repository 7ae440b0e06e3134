/*
 * Wraps the app's private preferences file, named after the package, in one shared instance and
 * stores the privacy policy flag in it. getSharedPreferences must be called before the getter and
 * setter; the first context given opens the file, and later contexts are ignored.
 */
package com.oblator.letraveler.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储管理
 */
public class SharePreferencesUtils {

    private static SharePreferencesUtils spUtil = null;
    private static SharedPreferences sp = null;

    private static final String PRIVACY_POLICY_SHOW = "privacy_policy_show";

    public static final int MAIN_INTENT_DEFAULT = 2010;
    public static final int MAIN_INTENT_LOGIN   = 2011;
    public static final int MAIN_INTENT_START = 2012;
    public static final int MAIN_INTENT_BIND = 2013;
    public static final int MAIN_INTENT_OTA = 2014;
    public static final int MAIN_INTENT_UNBIND = 2015;
    public static final int MAIN_INTENT_AIM_CHANGE = 2016;
    public static final int MAIN_INTENT_UNIT_CHANGE = 2017; // 单位更改
    public static final int MAIN_INTENT_WEIGHT_USER_CHANGE = 2018; // 体重改变


    private SharePreferencesUtils(Context context) {
        if (null == sp) {
            sp = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
    }

    public static SharePreferencesUtils getSharedPreferences(Context context) {
        if (null == spUtil) {
            spUtil = new SharePreferencesUtils(context);
        }

        return spUtil;
    }

    public boolean getPrivacyPolicy(){
        boolean isAgree = true;
        if (null != sp) {
            // Defaults to true when the key has never been written, so a fresh install reads true.
            isAgree = sp.getBoolean(PRIVACY_POLICY_SHOW,true);
        }
        return isAgree;
    }

    public void setPrivacyPolicy(boolean data){

        // 设置并提交
        if (null != sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(PRIVACY_POLICY_SHOW, data);
            // commit writes synchronously and blocks the calling thread until the file is saved.
            editor.commit();
        }
    }

}
