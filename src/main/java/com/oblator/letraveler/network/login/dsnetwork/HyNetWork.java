/*
 * Sends the account requests (pin request and check, register, login, password change, profile
 * commit) to the server over OkHttp and decodes what comes back. Each public request method checks
 * the stored Context and connectivity, then builds a parameter object or map and serializes it
 * with fastjson. It JavaScript-escapes, GZIP-compresses and Base64-encodes that JSON into the
 * rqdata field of a RequestEntity whose sysdata comes from the Context, and hands the entity to
 * postAndResponse, which posts it as JSON and queues the Callback. checkResponse reverses that
 * chain on a reply body. getInstance must run first, because every request method reads the static
 * Context it stores.
 */
package com.oblator.letraveler.network.login.dsnetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import common.util.log.Logger;

import com.alibaba.fastjson.JSON;
import com.oblator.letraveler.network.login.dsnetwork.NetworkUtils.SystemUtil;
import com.oblator.letraveler.network.login.dsnetwork.request.CheckIdentify;
import com.oblator.letraveler.network.login.dsnetwork.request.CommitUserInfo;
import com.oblator.letraveler.network.login.dsnetwork.request.Login;
import com.oblator.letraveler.network.login.dsnetwork.request.Register;
import com.oblator.letraveler.network.login.dsnetwork.request.RequestEntity;
import com.oblator.letraveler.network.login.dsnetwork.request.RequestIdentify;
import com.oblator.letraveler.network.login.dsnetwork.response.ResponseEntity;
import com.oblator.letraveler.utils.PwdCrypto;
import com.oblator.letraveler.utils.StringUtils;

import dolphin.tools.util.CompressUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class HyNetWork {

    /**
     * 请求完成的回调
     */
    public interface RequestCompleteHandler {
        /**
         * 请求完成，处理数据
         * @param msg response str
         */
        public void handle(String msg);
    }

    public static final  String NetWorkDebugTAG="net_work_debug";
    public static final String SERVER_REPLY_SUCCESS = "001"; // 服务器回复成功
    public static final String SERVER_REPLY_FAIL = "002"; // 服务器回复失败
    private static HyNetWork Instance = null;
    /**
     * Shared by all request methods; each one logs and returns without sending anything while this
     * is still null.
     */
    private static Context context = null;
    /**
     * Only the first call constructs the instance and stores its Context; later calls return the
     * same instance and ignore their argument, so the first Context passed here is the one used
     * for every request.
     */
    public static HyNetWork getInstance(Context context){
        if (Instance == null){
            Instance = new HyNetWork(context);
        }
        return Instance;
    }

    /**
     * Writes the Context to the static field rather than to the instance, so the null checks in
     * the request methods see it.
     */
    private HyNetWork(Context context){
        HyNetWork.context = context;
    }

    /**
     * 发送数据类型为json
     */
    public static final MediaType OK_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first post and reused for every later call, so the timeouts set in post apply
     * to all requests.
     */
    public OkHttpClient client;

    /**
     * 服务器根目录
     */
    public static final String LENOVO_ADDRESS_RELEASE = "https://www.server.example";

    /**
     * 服务器地址: the system property letraveler.server when it is set, else the release server
     * @return
     */
    public static String getServerChannel() {
        // The property is read on every call, so setting letraveler.server at runtime redirects
        // every request built after that.
        return System.getProperty("letraveler.server", LENOVO_ADDRESS_RELEASE);
    }

    /**
     * Posts the JSON text as the body and enqueues the call, so this returns before any reply;
     * OkHttp then invokes the Callback on its own dispatcher thread, not the caller's.
     */
    private void post(String url, String json, Callback callback) {

        RequestBody body = RequestBody.create(OK_JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        if(client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Waits 10 seconds to connect and 20 seconds for the response to be read.
            client = clientBuilder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        }
        client.newCall(request).enqueue(callback);
    }

    /**
     * Undoes the request encoding on a reply: Base64 decode, GZIP inflate, JavaScript unescape,
     * then fastjson parse. Empty input, a null at any step and any exception all return the blank
     * entity created first, so callers have to inspect its fields to tell a failed reply from a
     * good one.
     */
    public static ResponseEntity checkResponse(String msg) {
        ResponseEntity entity = new ResponseEntity();
        if (StringUtils.isEmpty(msg)) {
            Logger.error(HyNetWork.NetWorkDebugTAG, "The server returned a wrong parameter ");
            return  entity;
        }

        // The reply is Base64 text, so converting it with the default charset only has ASCII to
        // deal with.
        byte[] Rspdata = msg.getBytes();
        if (Rspdata == null || Rspdata.length <= 0) {
            return entity;
        }
        try {
            // 将服务器返回的字符串用BASE64解码出二进制数组
            Rspdata = Base64.decode(Rspdata, Base64.DEFAULT);

            if (Rspdata == null) {
                return entity;
            }
            // 将解码出来的二进制GZIP解压
            Rspdata = CompressUtil.unGZip(Rspdata);
            if (Rspdata == null) {
                return entity;
            }
            // Decompressed bytes become text in the default charset; unescaping then turns, for
            // example, {\"a\":\"b\"} back into {"a":"b"}, mirroring the escape the request methods
            // apply.
            String rspdata_Text = new String(Rspdata);
            rspdata_Text = new String(StringEscapeUtils.unescapeJavaScript(rspdata_Text));
            Logger.verbose("服务器返回数据:" + rspdata_Text);
            // A parse failure is caught below and the blank entity is returned instead.
            entity = JSON.parseObject(rspdata_Text, ResponseEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 委托请求
     * @param url
     * @param requestEntity
     * @param callback
     */
    public void postAndResponse(String url, RequestEntity requestEntity, Callback callback){
        // A null url or entity returns silently, so the Callback is never invoked at all and a
        // caller waiting on it gets no signal.
        if (url == null || requestEntity == null){
            return;
        }
        try{
            // Parsing the fastjson output with org.json acts as a check: if it throws, the catch
            // logs the error and nothing is posted.
            new JSONObject(JSON.toJSONString(requestEntity));
            String str = JSON.toJSONString(requestEntity);
            post(
                    url,
                    str,
                    callback
            );
        }catch (Exception e){
            Logger.debug("postAndResponse e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Requests a pin for the given RequestIdentify. When the network is down this method only logs
     * it, then still builds and queues the request, so OkHttp's failure callback is what reports
     * it.
     */
    public void requestIdentifyCard(RequestIdentify param, Callback callback) {

        if (null==context) {
            Logger.error(NetWorkDebugTAG,"DesayNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            Logger.error(NetWorkDebugTAG, "network is unreachable!");
        }

        String host = HyNetWork.getServerChannel();
        String url = host + "/smart/userinfoDatas/getpin";

        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));

        // The whole parameter object is serialized: for example {"a":"b"} becomes {\"a\":\"b\"}
        // after escaping, and that text is then compressed and encoded.
        String str = JSON.toJSONString(param);
        Logger.info("发送数据1(http),url=" + url + ",str = " + str);
        // 将json字符串用escapeJavaScript函数转码引号之类的变成"\"之类的。
        str = StringEscapeUtils.escapeJavaScript(str);
        // 字符串编码为二进制数组
        byte[] srcData = str.getBytes();
        // 将二进制数组进行GZIP压缩
        byte[] destData = CompressUtil.gZip(srcData);
        // 将二进制数组转换成字符串为BASE64
        String strBase64 = new String(Base64.encode(destData, Base64.DEFAULT));
        // 把数据给RQ包体，准备发送
        requestEntity.setRqdata(strBase64);
        // The server receives rqdata as Base64 of GZIP of escaped JSON, the exact mirror of what
        // checkResponse undoes on the way back.
        postAndResponse(url, requestEntity, callback);
    }

    /**
     * 用户注册
     * @param param
     * @param callback
     */

    public void register(Register param, Callback callback) {
        // Without a Context or a network this returns before posting, so the Callback is never
        // called.
        if (null==context) {
            Logger.error(NetWorkDebugTAG,"DesayNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            Logger.error(NetWorkDebugTAG, "network is unreachable!");
            return;
        }

        String host = HyNetWork.getServerChannel();
        String url = host + "/smart/userinfoDatas/register";
        // Only these keys reach the server; any other field of Register is not sent.
        Map params = new HashMap();
        params.put("username", param.getUsername());
        params.put("email", param.getEmail());
        params.put("pin", "YOUR_REGISTER_PIN");
        // If encryption throws, the failure is only logged and passwd is missing from the map, yet
        // the request is still sent.
        try {
            params.put("passwd", PwdCrypto.encrypt(param.getPasswd()));
        } catch (Exception e) {
            Logger.debug("modifyPassword e= " + e.toString());
        }

        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));

        String str = JSON.toJSONString(params);
        Logger.info("发送数据1(http),url=" + url);
        // 将json字符串用escapeJavaScript函数转码引号之类的变成"\"之类的。
        str = StringEscapeUtils.escapeJavaScript(str);
        // 字符串编码为二进制数组
        byte[] srcData = str.getBytes();
        // 将二进制数组进行GZIP压缩
        byte[] destData = CompressUtil.gZip(srcData);
        // 将二进制数组转换成字符串为BASE64
        String strBase64 = new String(Base64.encode(destData, Base64.DEFAULT));
        // 把数据给RQ包体，准备发送
        requestEntity.setRqdata(strBase64);
        postAndResponse(url, requestEntity, callback);
    }

    /**
     * Sends only the username and the encrypted password, encoded the same way as register; no
     * network means no request and no callback.
     */
    public void login(Login param, Callback callback) {
        if (null==context) {
            Logger.error(NetWorkDebugTAG,"DesayNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            Logger.error(NetWorkDebugTAG, "network is unreachable!");
            return;
        }

        String host = HyNetWork.getServerChannel();
        String url = host + "/smart/userinfoDatas/login";
        Map params = new HashMap();
        params.put("username", param.getUsername());
        try {
            params.put("passwd", PwdCrypto.encrypt(param.getPasswd()));
        } catch (Exception e) {
            Logger.debug("login e= " + e.toString());
        }

        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));

        String str = JSON.toJSONString(params);
        Logger.info("发送数据1(http),url=" + url);
        // 将json字符串用escapeJavaScript函数转码引号之类的变成"\"之类的。
        str = StringEscapeUtils.escapeJavaScript(str);
        // 字符串编码为二进制数组
        byte[] srcData = str.getBytes();
        // 将二进制数组进行GZIP压缩
        byte[] destData = CompressUtil.gZip(srcData);
        // 将二进制数组转换成字符串为BASE64
        String strBase64 = new String(Base64.encode(destData, Base64.DEFAULT));
        // 把数据给RQ包体，准备发送
        requestEntity.setRqdata(strBase64);
        postAndResponse(url, requestEntity, callback);
    }

    /**
     * Serializes the whole CheckIdentify object and logs its plain JSON before encoding.
     */
    public void checkIdentifyCard(CheckIdentify param, Callback callback) {
        if (null==context) {
            Logger.error(NetWorkDebugTAG,"DesayNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            Logger.error(NetWorkDebugTAG, "network is unreachable!");
            return;
        }

        String host = HyNetWork.getServerChannel();
        String url = host + "/smart/userinfoDatas/checkpin";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));

        String str = JSON.toJSONString(param);
        Logger.info("发送数据1(http),url=" + url);
        Logger.info(str);
        // 将json字符串用escapeJavaScript函数转码引号之类的变成"\"之类的。
        str = StringEscapeUtils.escapeJavaScript(str);
        // 字符串编码为二进制数组
        byte[] srcData = str.getBytes();
        // 将二进制数组进行GZIP压缩
        byte[] destData = CompressUtil.gZip(srcData);
        // 将二进制数组转换成字符串为BASE64
        String strBase64 = new String(Base64.encode(destData, Base64.DEFAULT));
        // 把数据给RQ包体，准备发送
        requestEntity.setRqdata(strBase64);
        postAndResponse(url, requestEntity, callback);
    }

    /**
     * Reuses the Register type: its pin is sent under the key verifyCode, alongside the username
     * and the encrypted new password.
     */
    public void modifyPassword(Register param, Callback callback) {
        if (null==context) {
            Logger.error(NetWorkDebugTAG,"DesayNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            Logger.error(NetWorkDebugTAG, "network is unreachable!");
            return;
        }

        String host = HyNetWork.getServerChannel();
        String url = host + "/smart/userinfoDatas/modifypasswd";
        Map params = new HashMap();
        params.put("username", param.getUsername());
        params.put("verifyCode", param.getPin());
        try {
            params.put("passwd", PwdCrypto.encrypt(param.getPasswd()));
        } catch (Exception e) {
            Logger.debug("modifyPassword e= " + e.toString());
        }

        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));

        String str = JSON.toJSONString(params);
        Logger.info("发送数据1(http),url=" + url);
        // 将json字符串用escapeJavaScript函数转码引号之类的变成"\"之类的。
        str = StringEscapeUtils.escapeJavaScript(str);
        // 字符串编码为二进制数组
        byte[] srcData = str.getBytes();
        // 将二进制数组进行GZIP压缩
        byte[] destData = CompressUtil.gZip(srcData);
        // 将二进制数组转换成字符串为BASE64
        String strBase64 = new String(Base64.encode(destData, Base64.DEFAULT));
        // 把数据给RQ包体，准备发送
        requestEntity.setRqdata(strBase64);
        postAndResponse(url, requestEntity, callback);
    }

    /**
     * A missing network is only logged here; the profile is still encoded and queued.
     */
    public void commitUserInfo(CommitUserInfo param, Callback callback) {
        if (null==context) {
            Logger.error(NetWorkDebugTAG,"DesayNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            Logger.error(NetWorkDebugTAG, "network is unreachable!");
        }

        Map params = new HashMap();
        params.put("username", param.getUsername());
        params.put("nickname", param.getNickname());
        params.put("sexCode", param.getSexCode());
        params.put("birthday", param.getBirthday());
        // Fields the caller does not supply are sent as empty strings, so every key is present in
        // the JSON.
        params.put("height", "");
        params.put("weight", "");
        params.put("address", "");
        params.put("country", "");
        params.put("industries", "");
        params.put("job", "");
        params.put("portraitUrl", "");
        Logger.debug("param.getPortraitUrl() = " + param.getPortraitUrl());
        // portraitUrl arrives as a local file path and is replaced by the Base64 JPEG of that
        // file, or by an empty string when the file can't be decoded.
        if (param.getPortraitUrl() != null) {
            params.put("portraitUrl", getUserPortrait(param.getPortraitUrl()));
        }

        String host = HyNetWork.getServerChannel();
        String url = host + "/smart/userinfoDatas/info";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));

        String str = JSON.toJSONString(params);
        Logger.info("发送数据1(http),url=" + url);
        Logger.info(str);
        // 将json字符串用escapeJavaScript函数转码引号之类的变成"\"之类的。
        str = StringEscapeUtils.escapeJavaScript(str);
        // 字符串编码为二进制数组
        byte[] srcData = str.getBytes();
        // 将二进制数组进行GZIP压缩
        byte[] destData = CompressUtil.gZip(srcData);
        // 将二进制数组转换成字符串为BASE64
        String strBase64 = new String(Base64.encode(destData, Base64.DEFAULT));
        // 把数据给RQ包体，准备发送
        requestEntity.setRqdata(strBase64);
        postAndResponse(url, requestEntity, callback);
    }

    /**
     * Decodes the image file at the given path, re-encodes it as JPEG at quality 100 and returns
     * the Base64 text, or an empty string when decodeFile gives null. Base64.DEFAULT wraps lines
     * with newlines, which the later escapeJavaScript step turns into \n sequences inside the
     * JSON.
     */
    private String getUserPortrait(String url){
        String userAvatar="";
        Bitmap bm = BitmapFactory.decodeFile(url);
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Logger.debug(" baos.toByteArray().length==" + baos.toByteArray().length);
            try {
                userAvatar = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return userAvatar;
    }
}
