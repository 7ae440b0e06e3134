/*
 * Builds a POST with an empty body. An empty url argument is ignored and tag has no effect.
 */
package com.oblator.letraveler.network.builder;

import android.text.TextUtils;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostBuilder extends BaseBuilder {

    @Override
    public PostBuilder url(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    @Override
    public PostBuilder tag(Object tag) {
        return this;
    }

    @Override
    public PostCall build() {
        // OkHttp requires a non-null body for POST, so an empty byte array with no media type is
        // sent. There is no try/catch, so a bad url throws to the caller.
        build = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        return new PostCall();
    }

    public class PostCall extends BaseCall {

        @Override
        public void execute(Callback callback) {
            super.execute(callback);
        }
    }
}
