/*
 * Builds and sends a GET request. An empty url argument is ignored and the previous value is kept,
 * and tag does nothing.
 */
package com.oblator.letraveler.network.builder;

import android.text.TextUtils;
import android.util.Log;

import com.oblator.letraveler.network.HttpUtils;

import okhttp3.Callback;
import okhttp3.Request;

public class GetBuilder extends BaseBuilder {

    @Override
    public GetBuilder url(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        return this;
    }

    @Override
    public GetCall build() {
        try {
            // A null or malformed url makes Request.Builder throw. The exception is printed and
            // swallowed, build keeps its earlier value, and a GetCall is still returned.
            build = new Request.Builder().url(url).build();
            Log.i(HttpUtils.TAG, "get网络请求参数：" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GetCall();
    }

    public class GetCall extends BaseCall {

        @Override
        public void execute(Callback callback) {
            super.execute(callback);
        }
    }


}
