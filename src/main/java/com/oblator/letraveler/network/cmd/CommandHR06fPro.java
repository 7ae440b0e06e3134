/*
 * Builds URL strings for a camera's HTTP CGI control endpoint, and for direct file and RTSP stream
 * access, using the host held in the static ipAddress field. Each CGI method makes key=value
 * strings with buildArgument and joins them with buildArgumentList into a query tail starting with
 * "&". It then hands that tail and an action word to buildRequestUrl. ipAddress must be assigned
 * before these methods are called. Nothing here sends a request; callers only receive strings.
 */
package com.oblator.letraveler.network.cmd;

import android.net.Uri;

import common.util.log.Logger;

/**
 * Control CGI command
 */
public class CommandHR06fPro {

	private static final int WIFI_AP_STATE_ENABLED = 13;
	/**
	 * Path placed after the host in every CGI request built by this class.
	 */
	private static String CGI_PATH = "/cgi-bin/Config.cgi";
	private static String ACTION_GET = "get";
	private static String ACTION_SET = "set";
	private static String ACTION_SETCAMID = "setcamid";
	private static String ACTION_DEL = "del";
	private static String ACTION_PLAY = "play";
	private static String ACTION_DIR = "dir";
	private static String ACTION_REAR_DIR = "reardir";
	/**
	 * Query parameter names: a "property" argument names a setting and the "value" argument after
	 * it carries its new value; multi-setting requests repeat both names in array order.
	 */
	private static String PROPERTY_KEY = "property";
	private static String PROPERTY_VALUE = "value";

	public static String ipAddress = null;

	public static String GetSDCardInfo() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"Camera.Menu.CardInfo.*") };
		return buildRequestUrl(CGI_PATH, ACTION_GET, buildArgumentList(params));
	}

	public static String FindCamera() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Net"),
				buildArgument(PROPERTY_VALUE, "findme") };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	/**
	 * filepath goes into the query as given, without the percent-encoding resetPassword applies.
	 */
	public static String h5FileStreaming(String filepath) {

		String[] params = new String[] { buildArgument(PROPERTY_KEY, filepath) };
		return buildRequestUrl(CGI_PATH, ACTION_PLAY, buildArgumentList(params));
	}

	/**
	 * isFront picks the dir or reardir action, thumb becomes count and offset becomes from; thumb
	 * 20, offset 40 yields the tail &property=Photo&format=all&count=20&from=40&backward=0.
	 */
	public static String getCameraPhotoList(boolean isFront, int thumb,int offset) {
		String action = isFront ? ACTION_DIR : ACTION_REAR_DIR;
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, "Photo"),
				buildArgument("format", "all"),
				buildArgument("count",""+thumb),
				buildArgument("from", ""+offset ),
				buildArgument("backward","0")
		};
		return buildRequestUrl(CGI_PATH, action, buildArgumentList(params));
	}

	/**
	 * Passes type 0, which getCameraMovieList turns into the Normal property.
	 */
	public static String getNormalMovieList(boolean isFront,int thumb,int offset){
		return getCameraMovieList(isFront,0,thumb, offset);
	}

	/**
	 * Passes type 1, which getCameraMovieList turns into the Event property.
	 */
	public static String getEventMovieList(boolean isFront,int thumb,int offset){
		return getCameraMovieList(isFront,1,thumb, offset);
	}

	/**
	 * @param isFront 前进镜头   ACTION_DIR  ，后镜头ACTION_REAR_DIR
	 * @param type  Data type (1: evt, 0: nor)
	 * @param thumb 显示个数
	 * @param offset 偏移量
	 * @return url
	 */
	public static String getCameraMovieList(boolean isFront, int type,int thumb, int offset) {
		// Only type 1 selects Event; 0 and every other value, such as 2, select Normal.
		String action = isFront ? ACTION_DIR : ACTION_REAR_DIR;

		//Normal event Photo
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, type ==1?"Event" : "Normal"),
				buildArgument("format", "all"),
				buildArgument("count",""+thumb),
				buildArgument("from",""+offset),
				buildArgument("backward","0")
		};
		return buildRequestUrl(CGI_PATH, action, buildArgumentList(params));
	}


	public static String resetPassword(String password) {
		// Uri.encode percent-encodes the password, so characters such as & or = cannot break the
		// query; no other value in this class is encoded.
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, "Net.WIFI_AP.CryptoKey"),
				buildArgument(PROPERTY_VALUE, Uri.encode(password)) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	public static String systemReset() {
		// Both pairs go into one request, so the query holds Net.Dev.1.Type=AP before Net=reset.
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, "Net.Dev.1.Type"),
				buildArgument(PROPERTY_VALUE, "AP"),
				buildArgument(PROPERTY_KEY, "Net"),
				buildArgument(PROPERTY_VALUE, "reset") };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	/**
	 * Sends only the Net=reset pair that systemReset sends second.
	 */
	public static String wifiReboot() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Net"),
				buildArgument(PROPERTY_VALUE, "reset") };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	/**
	 * Builds the same URL as getSystemState.
	 */
	public static String getCameraStatus() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"Camera.Preview.MJPEG.status.*") };
		return buildRequestUrl(CGI_PATH, ACTION_GET, buildArgumentList(params));
	}

	public static String getCameraTimeAndStatus() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"Camera.Preview.MJPEG.*") };
		return buildRequestUrl(CGI_PATH, ACTION_GET, buildArgumentList(params));
	}

	/**
	 * Sends property FactoryReset with value FactoryReset.
	 */
	public static String systemReboot() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"FactoryReset"), buildArgument(PROPERTY_VALUE, "FactoryReset") };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	public static String getMenuSettings() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"Camera.Menu.*") };
		return buildRequestUrl(CGI_PATH, ACTION_GET, buildArgumentList(params));
	}

	public static String enableVoiceControl(boolean isOpen) {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"addVoiceControl"),
				buildArgument(PROPERTY_VALUE, (isOpen ? "ON" : "OFF")) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	public static String enableMic(boolean isOpen) {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"SoundRecord"),
				buildArgument(PROPERTY_VALUE, (isOpen ? "ON" : "OFF")) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	/**
	 * Sets the same VoiceSwitch property as setSpeaker, passing the caller's string unchanged.
	 */
	public static String setVolume(String value) {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"VoiceSwitch"), buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	public static String setMovieResolution(int index) {
		String value = null;
		// default sits with case 2, so any index other than 0, 1 or 3 falls through to 1080P30;
		// for example, 7 or -1 both give 1080P30.
		switch (index) {
			case 0:
				value = "2160P25";
				break;
			case 1:
				value = "1440P30";
				break;
			default:
			case 2:
				value = "1080P30";
				break;
			case 3:
				value = "720P30";
				break;
		}
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Videores"),
				buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

    //设置碰撞检测
	public static String setCollision(String value) {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"PowerOnGSensor"), buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

    //设置循环录
	public static String setLooping(String value) {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"LoopingVideo"), buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

    //设置闪烁频率
	public static String setFlicker(int index) {
		// Only index 0 gives 50HZ; every other index, including negatives, gives 60HZ.
		String value = (index == 0 ? "50HZ" : "60HZ");
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Flicker"),
				buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

    //设置白平衡
	public static String setWhiteBalance(int index) {
		String value = null;

		// default shares case 0, so an out-of-range index such as 9 sends AUTO.
		switch (index) {
			default:
			case 0:
				value = "AUTO";
				break;
			case 1:
				value = "CLOUDY";
				break;
			case 2:
				value = "DAYLIGHT";
				break;
			case 3:
				value = "FLUORESC";
				break;
			case 4:
				value = "UNDERWATER";
				break;
		}

		String[] params = new String[] { buildArgument(PROPERTY_KEY, "AWB"),
				buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

    //设置曝光度
	public static String setEV(int index) {
		String value = null;

		// Indices 0 to 12 map in order from EVN200 through EV0 at 6 up to EVP200, so index 9 sends
		// EVP100; default shares case 6, so out-of-range indices send EV0.
		switch (index) {
			default:
			case 6:
				value = "EV0";
				break;
			case 5:
				value = "EVN033";
				break;
			case 4:
				value = "EVN067";
				break;
			case 3:
				value = "EVN100";
				break;
			case 2:
				value = "EVN133";
				break;
			case 1:
				value = "EVN167";
				break;
			case 0:
				value = "EVN200";
				break;
			case 7:
				value = "EVP033";
				break;
			case 8:
				value = "EVP067";
				break;
			case 9:
				value = "EVP100";
				break;
			case 10:
				value = "EVP133";
				break;
			case 11:
				value = "EVP167";
				break;
			case 12:
				value = "EVP200";
				break;
		}

		String[] params = new String[] { buildArgument(PROPERTY_KEY, "EV"),
				buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	/**
	 * Skips buildRequestUrl, so its null check does not apply; filePath is appended directly and
	 * needs its own leading "/".
	 */
	public static String getFile(String filePath) {
		return "http://" + ipAddress + filePath;
	}

	/**
	 * useHigh true selects the av4 stream path and false selects av5.
	 */
	public static String liveRTSP(boolean useHigh) {
		String url = "rtsp://" + ipAddress
				+ (useHigh ? "/liveRTSP/av4" : "/liveRTSP/av5");
		return url;
	}

	public static String getSystemState() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"Camera.Preview.MJPEG.status.*") };
		return buildRequestUrl(CGI_PATH, ACTION_GET, buildArgumentList(params));
	}

	public static String getCameraDirection() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"Camera.Preview.Source.1.Camid") };
		return buildRequestUrl(CGI_PATH, ACTION_GET, buildArgumentList(params));
	}

	public static String cameraSnapshot() {
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Video"),
				buildArgument(PROPERTY_VALUE, "capture") };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	public static String changeCameraRecordState(boolean open) {
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Video"),
				buildArgument(PROPERTY_VALUE, (open ? "recordon" : "recordoff")) };
		
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

    //设置摄像头
	public static String setCamera(boolean isFront) {
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, "Camera.Preview.Source.1.Camid"),
				buildArgument(PROPERTY_VALUE, isFront ? "front" : "rear") };
		// Uses the setcamid action rather than set, with value front or rear.
		return buildRequestUrl(CGI_PATH, ACTION_SETCAMID,
				buildArgumentList(params));
	}

	/**
	 * Fetches a fixed XML path from the host without going through the CGI.
	 */
	public static String GetCameraSettingList() {
		return "http://" + ipAddress + "/cdv/cammenu.xml";
	}

	public static String setCameraTime(String time) {
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, "TimeSettings"),
				buildArgument(PROPERTY_VALUE, time) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

    public static String setSpeaker(String value) {
		String[] params = new String[] { buildArgument(PROPERTY_KEY,
				"VoiceSwitch"), buildArgument(PROPERTY_VALUE, value) };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	/**
	 * @param path  文件名称
	 * @return String
	 */
	public static String deleteFile(String path) {
		// Every "/" becomes "$" before sending, so "/a/b.JPG" is sent as property=$a$b.JPG.
		path = path.replace("/", "$");
		String[] params = new String[] { buildArgument("property", path)};
		return buildRequestUrl(CGI_PATH, ACTION_DEL, buildArgumentList(params));
	}

	/**
	 * Sends key and group as two successive property/value pairs under the del action.
	 */
	public static String deleteGroupFile(int key, int group) {
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, "key"),
				buildArgument(PROPERTY_VALUE, ""+key),
				buildArgument(PROPERTY_KEY, "group"),
				buildArgument(PROPERTY_VALUE, ""+group)};
		return buildRequestUrl(CGI_PATH, ACTION_DEL, buildArgumentList(params));
	}

	public static String deleteAllFile(int fileType,String parentPth) {
		String fileEndWith = parentPth + "*.*";
		if(0 == fileType){
			fileEndWith = parentPth + "*.*";
		}else if(1 == fileType){
			fileEndWith = parentPth + "*.JPG";
		}else if(2 == fileType){
			fileEndWith = parentPth + "*.TS";
		}

		String[] params = new String[] { buildArgument("property", fileEndWith)};
		return buildRequestUrl(CGI_PATH, ACTION_DEL, buildArgumentList(params));
	}

	public static String memoryCardFormat() {
		String[] params = new String[] {
				buildArgument(PROPERTY_KEY, "SD0"),
				buildArgument(PROPERTY_VALUE, "format")};
		return buildRequestUrl(CGI_PATH, ACTION_SET,buildArgumentList(params));
	}


	/**
	 * Each non-null entry gets a leading "&" so the result can follow "?action=x" directly; null
	 * entries are dropped, and an empty array yields "".
	 */
	private static String buildArgumentList(String[] parameterArray) {
		String parameterList = "";
		for (int i = 0; i < parameterArray.length; i++) {
			if (parameterArray[i] != null) {
				parameterList += "&" + parameterArray[i];
			}
		}
		return parameterList;
	}

	/**
	 * Neither part is encoded, and a null value becomes the text "null".
	 */
	private static String buildArgument(String key, String value) {
		return (key + "=") + value;
	}

	private static String buildRequestUrl(String cgiPath,
			String action, String parameterList) {
		String requestUrl = null;
		// Without a host, the method logs and returns null, so every CGI builder above returns
		// null until ipAddress is set.
		if (ipAddress == null) {
			Logger.log("ipAddress = null");
		} else {
			requestUrl = "http://" + ipAddress + cgiPath + "?action=" + action + parameterList;
		}
		return requestUrl;
	}

	/**
	 * 进入或退出设置
	 */
	public static String intoSettings(boolean isEnter) {
		// isEnter true sends Setting=enter and false sends Setting=exit.
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Setting"),
				buildArgument(PROPERTY_VALUE, isEnter ? "enter" : "exit") };
		return buildRequestUrl(CGI_PATH, ACTION_SET, buildArgumentList(params));
	}

	public static String getRecorderVersion() {
		// Reads the single Camera.Menu.FWversion property.
		String[] params = new String[] { buildArgument(PROPERTY_KEY, "Camera.Menu.FWversion")};
		return buildRequestUrl(CGI_PATH, ACTION_GET, buildArgumentList(params));
	}
}
