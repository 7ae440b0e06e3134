/*
 * Implements OkHttp's Callback, whose methods run on a worker thread, and re-posts each outcome to
 * a main-looper Handler, so the subclass's onResponse(ObjectResult) and onError run on the main
 * thread. A network failure and a non-200 status both end in onError. A 200 reply reaches
 * onResponse even when the server reports failure, with resultCode then 0.
 */
package com.oblator.letraveler.network.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.oblator.letraveler.network.HttpUtils;
import com.oblator.letraveler.network.login.dsnetwork.HyNetWork;
import com.oblator.letraveler.network.login.dsnetwork.response.ResponseEntity;
import com.oblator.letraveler.network.result.ObjectResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Decodes an account-server reply with HyNetWork.checkResponse and hands it to the screen on the
 * main thread as an ObjectResult: the server's "001" becomes result code 1, its data is parsed
 * into T.
 */
public abstract class BaseCallback<T> implements Callback {

    /**
     * Bound to the main looper explicitly, so the callback can be built on any thread.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Class<T> mClazz;

    public BaseCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i(HttpUtils.TAG, "服务器请求失败 " + e);
        errorData(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only exactly 200 passes; any other status, 201 included, goes to onError without reading
        // the body.
        if (response.code() != 200) {
            errorData(call, new Exception("服务器请求异常 " + response.code()));
            return;
        }
        ResponseEntity entity = HyNetWork.checkResponse(response.body().string());
        final ObjectResult<T> result = new ObjectResult<>();
        result.setResultCode(HyNetWork.SERVER_REPLY_SUCCESS.equals(entity.getRspcode()) ? 1 : 0);
        result.setResultMsg(entity.getRspmsg());
        if (entity.getRspdata() != null) {
            // For String, the raw rspdata text is passed through unparsed, and any other type is
            // parsed from JSON; when rspdata is null, data stays null.
            result.setData(mClazz == String.class ? mClazz.cast(entity.getRspdata())
                    : JSON.parseObject(entity.getRspdata(), mClazz));
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    private void errorData(final Call call, final Exception e) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);
}
