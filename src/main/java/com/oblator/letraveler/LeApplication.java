/*
 * Opens the app's local database once at process start, before any DaoSessionManager query runs.
 */
package com.oblator.letraveler;

import android.app.Application;

import com.oblator.letraveler.greendao.DaoSessionManager;

public class LeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //GreenDao数据库
        DaoSessionManager.getInstance().setupDatabase(this);
    }

}
