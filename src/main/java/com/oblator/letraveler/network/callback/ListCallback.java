/*
 * Base OkHttp callback that delivers results on the Android main thread. Network failures and
 * non-200 responses are routed through errorData to onError. Parsed lists are passed through
 * successData to onResponse(ArrayResult). Both paths post to a main-looper Handler, so subclass
 * methods never run on OkHttp's worker thread.
 */
package com.oblator.letraveler.network.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblator.letraveler.network.HttpUtils;
import com.oblator.letraveler.network.result.ArrayResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ListCallback<T> implements Callback {

    // 切换到主线程
    private Handler mDelivery;
    private Class<T> mClazz;

    public ListCallback(Class<T> clazz) {
        mClazz = clazz;
        // The main looper is named explicitly, so the callback can be constructed on any thread
        // and still delivers on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        Log.i(HttpUtils.TAG, "服务器请求失败" + Thread.currentThread());
        errorData(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.i(HttpUtils.TAG, "onResponse response = " + response.toString());
        // Only the status code is checked. A 200 response triggers no callback here unless a
        // subclass overrides this method and calls successData.
        if (response.code() != 200) {
            Log.i(HttpUtils.TAG, "服务器请求异常");
            errorData(call, new Exception("服务器请求异常"));
        }
    }


    // 处理正确结果
    public void successData(final ArrayResult<T> data) {
        // The post only queues the call, so onResponse runs later on the main thread, after this
        // method has returned.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onResponse(data);
            }
        });
    }

    // 处理错误结果
    public void errorData(final Call call, final Exception e) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    public abstract void onResponse(ArrayResult<T> response);

    public abstract void onError(Call call, Exception e);

}
