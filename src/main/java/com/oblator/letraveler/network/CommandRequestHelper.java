/*
 * Process-wide sender that turns a command URL into an asynchronous POST through HttpUtils, with
 * the OkHttp callback receiving the result on a network thread.
 */
package com.oblator.letraveler.network;

import android.content.Context;

import common.util.log.Logger;

import okhttp3.Callback;

public class CommandRequestHelper {

    private static volatile CommandRequestHelper instance;
    private String TAG = "hy_le_traveler";
    private Context mContext;

    private CommandRequestHelper() {
    }

    private CommandRequestHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking on a volatile field creates one instance. Only the first caller's
     * context is kept, and the contexts passed later are ignored.
     */
    public static CommandRequestHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CommandRequestHelper.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton does not keep an
                    // Activity alive.
                    instance = new CommandRequestHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void sendCmd(String cmd, Callback callback) {
        // CameraCommand returns null for unsupported models. In that case the request is skipped
        // and the callback is never invoked.
        if (cmd == null) {
            Logger.logTagged(TAG, "url is null");
            return;
        }

        HttpUtils.post().url(cmd).build().execute(callback);
    }

}
