package com.oblator.letraveler.network.cmd;

import android.net.Uri;

import common.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommandHR06f {

    public static String ipAddress ;
    /**
     * Values for the action query parameter: setcamid is used only by setCamera, play only by
     * h5FileStreaming, del by the three delete methods, and dir/reardir choose front or rear
     * listings.
     */
    private static String ACTION_GET = "get";
    private static String ACTION_SET = "set";
    private static String ACTION_DEL = "del";
    private static String ACTION_DIR = "dir";
    private static String ACTION_REAR_DIR = "reardir";
    private static String ACTION_SETCAMID = "setcamid";
    private static String ACTION_PLAY = "play";


    /**
     * Path shared by every command except getFile and liveRTSP, which build their URLs themselves.
     */
    private static String CGI_PATH = "/cgi-bin/Config.cgi";

    /**
     * Pair names; systemReset and deleteGroupFile repeat them, so one query can hold several
     * property/value pairs, kept in array order.
     */
    private static String PROPERTY_KEY = "property";
    private static String PROPERTY_VALUE = "value";

    private static final int WIFI_AP_STATE_ENABLED = 13;

    // ===========================================================
    //      Common Commands
    // ===========================================================

    /**
     * 命令1 - 查询摄像头状态 - MJPEG视频流，查询所有状态
     */
    public static String getCameraStatus() {
        String   code = PROPERTY_KEY + "=" + "Camera.Preview.MJPEG.status.*";
        String arg = buildArgumentList( new String[] { code });
        return buildRequestUrl(CGI_PATH, ACTION_GET, arg);
    }

    /**
     * arg must be empty or start with "&", because it is appended directly after the action value.
     */
    private static String buildRequestUrl(String msgPath, String msgAction, String arg) {
        String requst = null;
        // A null host yields a null URL instead of one containing the text "null", so callers must
        // handle a null return.
        if(ipAddress != null){
            requst="http://" + ipAddress + msgPath + "?action=" + msgAction + arg;
            return  requst;
        }
        Logger.log("ipAddress = null");
        return  requst;
    }



    /**
     * 命令2 - 查询摄像头时间和状态
     */
    public static String getCameraTimeAndStatus() {
        // Query is action=get&property=Camera.Preview.MJPEG.*, with no value pair.
        String str = PROPERTY_KEY + "=" + "Camera.Preview.MJPEG.*";
        String arg = buildArgumentList(new String[]{str});
        return buildRequestUrl(CGI_PATH, ACTION_GET, arg);
    }


    /**
     * 命令3 - 开关摄像头录像
     */
    public static String changeCameraRecordState( boolean isRecord) {

        // Query becomes action=set&property=Video&value=record.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Video"),
                buildArgument(PROPERTY_VALUE, "record")
        };

         String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }


    /**
     * 命令4 - 摄像机拍照
     */
    public static String cameraSnapshot() {

        // Uses the same property as changeCameraRecordState and differs only in the value,
        // capture.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Video"),
                buildArgument(PROPERTY_VALUE, "capture")
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }


    // ===========================================================
    //      Camera Commands
    // ===========================================================



    /**
     * 获取 摄像头方向
     */
    public static String getCameraDirection() {

        // A get request carries only the property name and no value pair.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Camera.Preview.Source.1.Camid")
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_GET, arg);
    }

    /**
     * 设置前置-后置摄像头
     */
    public static String setCamera( boolean isFrontCamera) {
        // front/rear
        String value = "front";

        // Any false argument selects "rear"; true keeps the initial "front".
        if ( !isFrontCamera ) {
            value = "rear";
        }

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Camera.Preview.Source.1.Camid"),
                buildArgument(PROPERTY_VALUE, value)
        };

        String arg = buildArgumentList(args);
        // This command uses the setcamid action rather than set, even though it also carries a
        // value.
        return buildRequestUrl(CGI_PATH, ACTION_SETCAMID, arg);
    }


    /**
     * 命令5 - 开启/关闭摄像头声音采集
     */
    public static String enableMic(boolean isON) {

        // The boolean becomes the uppercase token ON or OFF.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "addMIC"),
                buildArgument(PROPERTY_VALUE, (isON? "ON" : "OFF"))
        };
        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }


    /**
     * 命令7 - 开启/关闭声控
     */
    public static String enableVoiceControl( boolean isON) {

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "addVoiceControl"),
                buildArgument(PROPERTY_VALUE, (isON? "ON" : "OFF"))
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH,ACTION_SET, arg);
    }


    //================ 摄像头录像设置 ==========================
    /**
     *视频清晰度设置
     */
    public static String setMovieResolution( int value) {

        // The initial value is the default for any index outside 0 to 3, so 7 or -1 sends 1080P30,
        // the same as index 2.
        String resolution = "1080P30";

        switch (value) {
            case 0:
                resolution = "2160P25";
                break;
            case 1:
                resolution = "1296P30";
                break;
            case 2:
                resolution = "1080P30";
                break;
            case 3:
                resolution = "720P30";
                break;
        }

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Videores"),
                buildArgument(PROPERTY_VALUE, resolution)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH,ACTION_SET, arg);
    }


    /**
     * 设置图像曝光
     */
    public static String setEV( int value) {

        // Indexes 0 to 12 map in order to thirteen tokens. The middle index 6 gives EV0, which is
        // also the default for any other index, such as 13.
        String evKey = "EV0";

        switch (value) {
            case 0: evKey = "EVN200"; break;
            case 1: evKey = "EVN167"; break;
            case 2: evKey = "EVN133"; break;
            case 3: evKey = "EVN100"; break;
            case 4: evKey = "EVN067"; break;
            case 5: evKey = "EVN033"; break;
            case 6: evKey = "EV0"; break;
            case 7: evKey = "EVP033"; break;
            case 8: evKey = "EVP067"; break;
            case 9: evKey = "EVP100"; break;
            case 10: evKey = "EVP133"; break;
            case 11: evKey = "EVP167"; break;
            case 12: evKey = "EVP200"; break;
        }

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "EV"),
                buildArgument(PROPERTY_VALUE, evKey)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    /**
     * 设置白平衡
     */
    public static String setWhiteBalance( int value) {

        // The default matches case 0, so an unlisted index such as 5 sends AUTO.
        String awb = "AUTO";

        switch (value) {
            case 0:
                awb = "AUTO";
                break;
            case 1:
                awb = "CLOUDY";
                break;
            case 2:
                awb = "DAYLIGHT";
                break;
            case 3:
                awb = "FLUORESC";
                break;
            case 4:
                awb = "UNDERWATER";
                break;
        }

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "AWB"),
                buildArgument(PROPERTY_VALUE, awb)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }


    /**
     * 设置烁频
     */
    public static String setFlicker( int value) {
        String flicker = "60Hz";

        // Negative values also fall to 60Hz, because only exactly 0 is tested.
        if (value == 0) { // 0-50Hz， 其他-60Hz
            flicker = "50Hz";
        }

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Flicker"),
                buildArgument(PROPERTY_VALUE, flicker)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    /**
     * 设置声音
     */
    public static String setSpeaker( String value) {

        // value is inserted as given; of the methods here, only resetPassword URI-encodes its
        // value.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "VoiceSwitch"),
                buildArgument(PROPERTY_VALUE, value)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    /**
     * key chooses the property name and value is sent unchanged. Index 0 and anything outside 1 to
     * 10 select UIMode, so setUISettings(11, "ON") sets UIMode.
     */
    public static String setUISettings(int key, String value) {

        String uiKey = "UIMode";

        switch (key) {
            case 1:
                uiKey = "HDR";
                break;
            case 2:
                uiKey = "LoopingVideo";
                break;
            case 3:
                uiKey = "PhotoBurst";
                break;
            case 4:
                uiKey = "Timelapse";
                break;
            case 5:
                uiKey = "Upsidedown";
                break;
            case 6:
                uiKey = "SpotMeter";
                break;
            case 7:
                uiKey = "StatusLights";
                break;
            case 8:
                uiKey = "SoundIndicator";
                break;
            case 9:
                uiKey = "Q-SHOT";
                break;
            case 10:
                uiKey = "PowerSaving";
                break;
        }

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, uiKey),
                buildArgument(PROPERTY_VALUE, value)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    /**
     * Set timelapse value
     */
    private static String setTimeLapse( String value) {
        // Index 4 maps to the Timelapse property in setUISettings.
        return setUISettings(4, value);
    }


    /**
     * Set video looping value (always sends "1MIN")
     */
    public static String setVideoLooping( String value) {
        return setUISettings(2, "1MIN");
    }


    /**
     * 设置系统时间（使用手机当前时间）
     */
    public static String setCameraTime() {
        // Calendar.getInstance uses the phone's default time zone, so the device receives local
        // wall-clock time.
        Calendar calendar = Calendar.getInstance();
        // '$' is not a pattern letter, so it is written literally after each field: year, month,
        // day, hour, minute and second, each zero-padded and followed by '$'.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy$MM$dd$HH$mm$ss$");
        String timeStr = formate.format(calendar.getTime());
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "TimeSettings"),
                buildArgument(PROPERTY_VALUE, timeStr),
        };
        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }



    /**
     * The caller supplies the already formatted time text; it is inserted without encoding.
     */
    public static String setCameraTime(String  value) {
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "TimeSettings"),
                buildArgument(PROPERTY_VALUE, value),
        };
        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }



    // ===========================================================
    //      Common: Menu Settings and Maintenance
    // ===========================================================

    public static String resetPassword(String value) {

        // value is escaped, so '&', '#' or a space reach the camera as part of the key.
        String key = PROPERTY_KEY + "=" + "Net.WIFI_AP.CryptoKey";
        String val = PROPERTY_VALUE + "=" + Uri.encode(value);
        // Key then value order matters, because the pairs are matched by their position in the
        // query.
        String arg = buildArgumentList(new String[]{key, val});
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    /**
     * 命令9 - 摄像机软重启
     */
    public static String systemReboot() {

        // Query becomes action=set&property=addRestset&value=reset.
        String key = PROPERTY_KEY + "=" + "addRestset";
        String val = PROPERTY_VALUE + "=" + "reset";
        String arg = buildArgumentList(new String[]{key, val});
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    public static String systemReset() {

        // Two property/value pairs go in one request, in this order; the second pair is the same
        // as the one wifiReboot sends alone.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Net.Dev.1.Type"),
                buildArgument(PROPERTY_VALUE, "AP"),
                buildArgument(PROPERTY_KEY, "Net"),
                buildArgument(PROPERTY_VALUE, "reset")
        };
        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    public static String wifiReboot() {

        // Same Net=reset pair that systemReset sends after its Net.Dev.1.Type pair.
        String key = PROPERTY_KEY + "=" + "Net";
        String val = PROPERTY_VALUE + "=" + "reset";
        String arg = buildArgumentList(new String[]{key, val});
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }


    // ===========================================================
    //      Common: Movie and Image
    // ===========================================================

    public static String getRecorderVersion() {

        // Reads a single property with action=get, without a value pair.
        String key = PROPERTY_KEY + "=" + "Camera.Menu.FWversion";
        String arg = buildArgumentList(new String[]{key});
        return buildRequestUrl(CGI_PATH, ACTION_GET, arg);
    }

    public static String getFile(String path) {
        // path is appended straight after the host, so it needs a leading "/". This bypasses
        // buildRequestUrl, so a null ipAddress becomes the literal text "null" in the URL.
        String url = "http://" + ipAddress + path;
        return url;
    }

    public static String h5FileStreaming(String path)
    {
        // The file path becomes the property value of a play request, e.g.
        // "...?action=play&property=/x/y".
        String key = PROPERTY_KEY + "=" + path;
        String arg = buildArgumentList(new String[] { key });
        return buildRequestUrl(CGI_PATH, ACTION_PLAY, arg);
    }

    public static String getCameraMovieList(boolean isFrontCamera, int eventType, int count, int from) {
        // true selects dir; false selects reardir, so the same arguments list the rear camera
        // instead.
        String action = isFrontCamera ? ACTION_DIR : ACTION_REAR_DIR;

        String folder = "video";
        // Only eventType 1 selects "Event"; 0 and any other value list "video".
        if (eventType == 1) {
            folder = "Event";
        }

        // count and from are written as decimal text. For front, eventType 0, count 10, from 0,
        // the query is action=dir&property=video&format=all&count=10&from=0&backward=0.
        String[] args = new String[] {
                buildArgument("property", folder),
                buildArgument("format", "all"),
                buildArgument("count", "" + count),
                buildArgument("from", "" + from),
                buildArgument("backward", "0")
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, action, arg);
    }

    public static String getNormalMovieList(boolean isFrontCamera, int count, int from) {
        // Fixes eventType at 0, which selects the video folder.
        return getCameraMovieList(isFrontCamera, 0, count, from);
    }

    public static String getEventMovieList(boolean isFrontCamera, int count, int from) {
        // Fixes eventType at 1, which selects the Event folder.
        return getCameraMovieList(isFrontCamera, 1, count, from);
    }

    public static String getCameraPhotoList(boolean isFrontCamera, int count, int from) {
        // Same query shape as getCameraMovieList, but with the folder fixed to Photo.
        String action = isFrontCamera ? ACTION_DIR : ACTION_REAR_DIR;
        String[] args = new String[] {
                buildArgument("property", "Photo"),
                buildArgument("format", "all"),
                buildArgument("count", "" + count),
                buildArgument("from", "" + from),
                buildArgument("backward", "0")
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, action, arg);
    }

    /**
     * mode: 1 - photos (*.JPG); 2 - events (*.TS); other - all files (*.*).
     * dirtype: folder path prefix.
     */
    public static String deleteAllFile(int mode, String dirtype) {

        String folderPath = dirtype + "*.*";

        switch (mode) {
            case 0:
                folderPath = dirtype + "*.*"; // 删除相应的照片、视频和事件下的所有文件
                break;
            case 1:
                folderPath = dirtype + "*.JPG"; // 删除照片文件
                break;
            case 2:
                folderPath = dirtype + "*.TS"; // 删除事件文件
                break;
        }

        // A delete request sends the pattern as its property, with no value pair.
        String[] args = new String[] {
                buildArgument("property", folderPath),
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_DEL, arg);
    }

    /**
     * 命令4 - 删除文件
     */
    public static String deleteFile(String path) {

        // The path goes into the query unencoded.
        String[] args = new String[] {
                buildArgument("property", path)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_DEL, arg);
    }



    /**
     * 命令5 - 删除组中某一索引
     */
    public static String deleteGroupFile(int key, int value) {
        // Both integers become decimal text and are sent as two property/value pairs: key first,
        // then group.
        String path = "" + key;
        String group = "" + value;

        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "key"),
                buildArgument(PROPERTY_VALUE, path),
                buildArgument(PROPERTY_KEY, "group"),
                buildArgument(PROPERTY_VALUE, group)
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_DEL, arg);
    }

    /**
     * 格式化SD卡
     */
    public static String memoryCardFormat() {
        // Query becomes action=set&property=SD0&value=format.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "SD0"),
                buildArgument(PROPERTY_VALUE, "format")
        };

        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }

    // ===========================================================
    //      Common: Menu Settings and System State
    // ===========================================================

    /**
     * 取得所有设置
     */
    public static String getMenuSettings() {
        // Reads every property under Camera.Menu in one get request.
        String str = PROPERTY_KEY + "=" + "Camera.Menu.*";
        String arg = buildArgumentList(new String[]{str});
        return buildRequestUrl(CGI_PATH, ACTION_GET, arg);
    }

    /**
     * 取得摄像机系统状态参数
     */
    public static String getSystemState() {
        String str = PROPERTY_KEY + "=" + "Camera.Preview.MJPEG.status.*";
        String arg = buildArgumentList(new String[]{str});
        return buildRequestUrl(CGI_PATH, ACTION_GET, arg);
    }

    /**
     * 实时预览的 RTSP 地址
     */
    public static String liveRTSP() {
        // Built without buildRequestUrl and with a fixed stream path, so a null ipAddress is not
        // caught here.
        return "rtsp://" + ipAddress + "/liveRTSP/v1";
    }



    /**
     * 寻找摄像头
     */
    public static String FindCamera() {

        // Query becomes action=set&property=Net&value=findme.
        String[] args = new String[] {
                buildArgument(PROPERTY_KEY, "Net"),
                buildArgument(PROPERTY_VALUE, "findme")
        };
        String arg = buildArgumentList(args);
        return buildRequestUrl(CGI_PATH, ACTION_SET, arg);
    }


    // ===========================================================
    //      Helper Methods
    // ===========================================================

    private static String buildArgument(String key, String value) {
        // No escaping is done: ("property", "Video") gives "property=Video". A null value becomes
        // the text "null" through StringBuilder.append.
        StringBuilder arg = new StringBuilder();

        arg.append(key);
        arg.append("=");
        arg.append(value);

        return arg.toString();
    }

    private static String buildArgumentList(String[] args) {
        StringBuilder argList = new StringBuilder();

        // Each non-null entry gets a leading "&", so {"a=1", null, "b=2"} gives "&a=1&b=2". An
        // empty or all-null array gives "", and the URL then ends at the action value.
        for (String arg: args) {
            if (arg != null) {
                argList.append("&");
                argList.append(arg);
            }
        }

        return argList.toString();
    }

}
