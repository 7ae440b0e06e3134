/*
 * Builds the command URLs for a connected camera, picking the model-specific builder from the
 * stored device name. The device name and IP address are static state shared by every method, so
 * setDeviceName and setIpAddress must be called before any URL is requested. Each command checks
 * HyProduct.isHr06fPro first and HyProduct.isHr06f second, then hands its arguments to
 * CommandHR06fPro or CommandHR06f. It returns null when neither check matches or when that model's
 * branch builds nothing. CommandRequestHelper.sendCmd takes the returned string and drops a null
 * one without sending anything.
 */
package com.oblator.letraveler.network;

import common.util.log.Logger;

import com.oblator.letraveler.network.cmd.CommandHR06f;
import com.oblator.letraveler.network.cmd.CommandHR06fPro;
import com.oblator.letraveler.utils.HyProduct;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相机命令
 */

public class CameraCommand {

    /**
     * Read by every command method to choose the model; while it matches neither HyProduct check,
     * each method returns null.
     */
    private static String deviceName;
    private static String ipAddress;

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        CameraCommand.deviceName = deviceName;
    }

    public static String getIpAddress() {
        return ipAddress;
    }

    /**
     * The address is also copied into the static fields of both command classes, because those
     * classes build their URLs from their own copy and not from this one.
     */
    public static void setIpAddress(String ipAddress) {
        CameraCommand.ipAddress = ipAddress;
        CommandHR06f.ipAddress = ipAddress;
        CommandHR06fPro.ipAddress = ipAddress;
    }

    public static String getCameraSettingList() {

        String url = null;
        // The Pro check comes first, so a name that passes both checks is treated as Pro. The
        // HR06f branch builds nothing, so that model gets null here.
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.GetCameraSettingList();

        } else if (HyProduct.isHr06f(deviceName)) {

        }
        return url;
    }

    /**
     * Only the Pro model supports this setting, so every other device name yields null.
     */
    public static String setLooping(String looping) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.setLooping(looping);
        }
        return url;
    }

    /**
     * Pro only in practice: the HR06f branch is empty and leaves the URL null.
     */
    public static String setCollision(String collision) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.setCollision(collision);
        } else if (HyProduct.isHr06f(deviceName)) {

        }
        return url;
    }

    public static String setVolume(String volume) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.setVolume(volume);
        } else if (HyProduct.isHr06f(deviceName)) {

        }
        return url;
    }

    public static String getSDCardInfo() {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.GetSDCardInfo();
        } else if (HyProduct.isHr06f(deviceName)) {

        }
        return url;
    }

    /**
     * Both models support this, so the URL is null only for an unrecognised device name.
     */
    public static String setCamera(boolean isFrontCamera) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.setCamera(isFrontCamera);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.setCamera(isFrontCamera);
        }
        return url;
    }

    public static String liveRTSP(boolean useHigh) {

        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.liveRTSP(useHigh);
        } else if (HyProduct.isHr06f(deviceName)) {
            // The HR06f command takes no flag, so useHigh has no effect for that model.
            url = CommandHR06f.liveRTSP();
        }

        return url;
    }

    //视频分辨率参数设置
    public static String setMovieResolution(int resolution) {

        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.setMovieResolution(resolution);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.setMovieResolution(resolution);
        }

        return url;
    }

    //闪烁频率控制
    public static String setFlicker(int mode) {

        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.setFlicker(mode);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.setFlicker(mode);
        }

        return url;
    }

    public static String getCameraStatus() {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.getCameraStatus();
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.getCameraStatus();
        }

        return url;
    }

    // 相机录像状态改变
    public static String changeCameraRecordState(boolean recording) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.changeCameraRecordState(recording);

        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.changeCameraRecordState(recording);
        }
        return url;
    }

    // 打开,关闭麦克风
    public static String enableMic(boolean enable) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.enableMic(enable);

        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.enableMic(enable);
        }
        return url;
    }


    public static String cameraSnapshot() {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.cameraSnapshot();
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.cameraSnapshot();
        }

        return url;
    }

    // 格式化
    public static String memoryCardFormat() {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.memoryCardFormat();
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.memoryCardFormat();
        }

        return url;
    }

    // 删除单个文件
    public static String deleteFile(String fileName) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.deleteFile(fileName);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.deleteFile(fileName);
        }

        return url;
    }

    // 系统重启
    public static String systemReboot() {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.systemReboot();
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.systemReboot();
        }

        return url;
    }

    /**
     * 下载文件
     */
    public static String getFile(String fileName) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.getFile(fileName);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.getFile(fileName);
        }

        return url;
    }

    // 获取相机图片列表
    public static String getCameraPhotoList(boolean isFrontCamera, int count, int from) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.getCameraPhotoList(isFrontCamera, count, from);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.getCameraPhotoList(isFrontCamera, count, from);
        }

        return url;
    }

    // 获取相机普通视频列表
    public static String getNormalMovieList(boolean isFrontCamera, int count, int from) {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            // Movie type 0 gives the normal list; getEventMovieList passes 1 for event videos. The
            // count and from values are passed through unchecked.
            url = CommandHR06fPro.getCameraMovieList(isFrontCamera, 0, count, from);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.getCameraMovieList(isFrontCamera, 0, count, from);
        }

        return url;
    }


    // 获取相机事件视频列表
    public static String getEventMovieList(boolean isFrontCamera, int count, int from) {
        // Movie type 1 selects the event-video list, against type 0 in getNormalMovieList;
        // everything else is identical.
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.getCameraMovieList(isFrontCamera, 1, count, from);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.getCameraMovieList(isFrontCamera, 1, count, from);
        }

        return url;
    }

    /**
     * 获取菜单设置
     */
    public static String getMenuSettings() {
        String url = null;
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.getMenuSettings();
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.getMenuSettings();
        }

        return url;
    }

    /**
     * 设置相机时间
     */
    public static String setCameraTime() {
        // The time string is taken once, before the model check, so it is logged and then sent in
        // the same form to either model. It is null-returning like the rest when no model matches.
        String url = null;
        String str = getTimeString();
        Logger.log("setCameraTime  time = " + str);
        if (HyProduct.isHr06fPro(deviceName)) {
            url = CommandHR06fPro.setCameraTime(str);
        } else if (HyProduct.isHr06f(deviceName)) {
            url = CommandHR06f.setCameraTime(str);
        }

        return url;
    }

    /**
     * Formats the phone's current local time with every field at fixed width and joined by '$'
     * signs. A new SimpleDateFormat is created on each call, so no formatter instance is shared
     * between threads.
     */
    private static String getTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy$MM$dd$HH$mm$ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(curDate);
    }

}
