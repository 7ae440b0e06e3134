/*
 * Holds the two parts of the posted body; rqdata arrives already encoded through setRqdata, since
 * nothing here transforms it.
 */
package com.oblator.letraveler.network.login.dsnetwork.request;

import android.content.Context;
import android.os.Build;

import com.oblator.letraveler.network.login.dsnetwork.NetworkUtils.SystemUtil;

/**
 * The body posted to the account server: sysdata describes the phone, rqdata is the request JSON,
 * escaped, gzipped and base64-encoded.
 */
public class RequestEntity {
    private SysData sysdata;
    private String rqdata;

    /**
     * Returns a new SysData without storing it, so the caller still has to pass it to setSysdata.
     * The language comes from SystemUtil as an int. The os is "Android " followed by the release
     * string, for example "Android 13", and the model is the device's Build.MODEL.
     */
    public static SysData generateSysData(Context context) {
        SysData sysData = new SysData();
        sysData.setLanguage(SystemUtil.getLanguage(context));
        sysData.setOs("Android " + Build.VERSION.RELEASE);
        sysData.setModel(Build.MODEL);
        return sysData;
    }

    public SysData getSysdata() {
        return sysdata;
    }

    public void setSysdata(SysData sysdata) {
        this.sysdata = sysdata;
    }

    public String getRqdata() {
        return rqdata;
    }

    public void setRqdata(String rqdata) {
        this.rqdata = rqdata;
    }

    public static class SysData {
        /**
         * An int code rather than a language tag, because SystemUtil.getLanguage returns an int.
         */
        private int language;
        private String os;
        private String model;

        public int getLanguage() {
            return language;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }
}
