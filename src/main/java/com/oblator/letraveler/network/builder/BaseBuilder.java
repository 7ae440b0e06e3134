/*
 * Fluent request builder base: subclasses fill url and set build to an OkHttp Request, and
 * BaseCall enqueues that request on the shared client.
 */
package com.oblator.letraveler.network.builder;

import com.oblator.letraveler.network.HttpUtils;

import okhttp3.Callback;
import okhttp3.Request;

public abstract class BaseBuilder {

    public String url;
    public Object tag;
    public String manufCode = "-1";
    public Request build;

    public abstract BaseBuilder url(String url);

    public abstract BaseBuilder tag(Object tag);

    public abstract BaseCall build();

    public class BaseCall {
        public void execute(Callback callback) {
            // Runs asynchronously and reads the outer builder's build field when execute is
            // called.
            HttpUtils.getInstance().getOkHttpClient().newCall(build).enqueue(callback);
        }

    }
}
