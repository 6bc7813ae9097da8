/*
 * Keeps the library's user and device settings in the app's default SharedPreferences, reached
 * through one shared LibSettings instance. Each setting pairs a public key constant with a getter
 * and a setter. The getter returns a hard-coded default when the key is absent, and the setter
 * writes the value and commits it at once. A few accessors do more: the record-days and
 * audio-threshold setters clamp their input, and the host and enterprise-id getters replace an
 * empty or rejected stored value with the default. The Context passed to the first getInstance
 * call decides which preferences are opened, and later calls reuse that instance.
 */
package com.belletor.pttlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Observable;

/**
 * Each key constant is the literal string stored in the preferences file, so renaming a value
 * orphans anything already saved under the old string. Each key must also always be written with
 * the same type, because the typed SharedPreferences getters throw ClassCastException when the
 * stored value has another type.
 */
public class LibSettings extends Observable{
	public final static String KEY_VOLUME_OFFLINE = "key_volume_offline";
	public final static String KEY_VOLUME_ONLINE = "key_volume_online";

	public final static String KEY_VOLUME_I_BEGIN = "key_volume_i_begin";
	public final static String KEY_VOLUME_I_END= "key_volume_i_end";
	public final static String KEY_VOLUME_OTHER_BEGIN = "key_volume_other_begin";
	public final static String KEY_VOLUME_OTHER_END = "key_volume_other_end";

	public final static String KEY_VOLUME_MESSAGE = "key_volume_message";
	public final static String KEY_VOLUME_LINKERNOISE = "key_volume_linkernoise";
	public final static String KEY_VOLUME_OTHER_TONE = "key_volume_other_tone";

	public final static String KEY_STR_SMS = "key_str_sms";

	public final static String KEY_NOTIF_INTENT = "key_notif_intent";

	public final static String KEY_BROADCAST_UP = "key_broadcast_up";
	public final static String KEY_BROADCAST_DOWN = "key_broadcast_down";

	public final static String KEY_IGNORE_PTT1 = "key_ignore_ptt1";
	public final static String KEY_IGNORE_PTT2 = "key_ignore_ptt2";

	public final static String KEY_FLOAT_WINDOW = "key_float_window";

	public final static String KEY_FLOAT_WINDOW_X= "key_float_window_x";
	public final static String KEY_FLOAT_WINDOW_Y= "key_float_window_y";

	public final static String KEY_TLINKER_MODE = "key_tlinker_mode";
	public final static String KEY_TLINKER_LOCK_MIC = "key_tlinker_lock_mic";
	public final static String KEY_HANDMIC_ADDRESS = "key_handmic_address";

	public final static String KEY_HEADSET_KEY = "key_headset_key";

	public final static String KEY_BT_NO_CLICK = "key_bt_no_click";
	public final static String KEY_USE_SPP = "key_use_spp";
	public final static String KEY_OFTEN_CLOSE_SCO = "key_often_close_sco";

	public final static String KEY_VOLUME_LISTEN_CHAN= "key_volume_listen_chan";

	public final static String KEY_ALERT_TYPE= "key_alert_type";

	public final static String KEY_PUSH_NOTIF_ALERT= "key_push_notif_alert";
	public final static String KEY_PTT_KEYCODE= "key_ptt_keycode";
	public final static String KEY_FIX_PTT_ON= "key_fix_ptt_on";

	public final static String KEY_BT_MODE= "key_bt_mode";
	public final static String KEY_PLAY_ROUTE= "key_play_route";

	public final static String KEY_AGC= "key_agc";
	public final static String KEY_AEC= "key_aec";
	public final static String KEY_NS_NEW= "key_ns_new";

	public final static String KEY_AUTO_RECOVER= "key_auto_recover";

	public final static String KEY_RECORD_MODE= "key_record_mode";

	public final static String KEY_VOICE_VIBRATE= "key_voice_vibrate";

	public final static String KEY_LOCATION_ON= "key_location_on";

	public final static String KEY_LOCATION_INTERVAL= "key_location_interval";

	public final static String KEY_MUTE_LISTEN_CHAN = "key_mute_listen_chan";

	public final static String KEY_SHOW_AVATAR= "key_show_avatar";
	public final static String KEY_LOW_BITRATE= "key_low_bitrate";
	public final static String KEY_FORBID_BT_MIC= "key_forbid_bt_mic";

	public static final String KEY_TLINKER_VOICE_TIMEOUT = "key_tlinker_voice_timeout";

	/**
	 * Evaluates to 1000 and is returned by getTLinkerVoiceTimeout whenever no timeout has been
	 * stored.
	 */
	private static final long DEFAULT_LINKER_VOLUMEDATA_TIMEOUT = 1 * 1000;

	public final static String KEY_TTS_ON= "key_tts_on";

	public static final String KEY_RECORD_DAYS = "key_record_days";
	public final static String KEY_AUDIO_THRESHOLD= "key_audio_threshold";

	public final static String KEY_USE_BLE_MIC = "key_use_ble_mic";
	public final static String KEY_MIC_AUTO_RETRY = "key_mic_auto_retry";
	public final static String KEY_AUTO_RESTART_BROADCAST = "key_auto_restart_broadcast";
	public final static String KEY_SHOW_BROADCAST_VIDEO = "key_show_broadcast_video";
	public final static String KEY_BROADCAST_MICON = "key_broadcast_micon";
	public final static String KEY_BROADCAST_CAM_ID = "key_broadcast_cam_id";

	public final static String KEY_OPUS_BPS = "key_opus_bps";
	public final static String KEY_FORCE_TCP = "key_force_tcp";

	public final static String KEY_HOST_LIB="key_host_lib";
	public final static String KEY_ENTID_LIB="key_entid_lib";
	public final static String KEY_USERID_LIB="key_userid_lib";
	public final static String KEY_PASSWORD_LIB="key_password_lib";

	public final static String KEY_SERVER_PORT_TCP="key_server_port_tcp";
	public final static String KEY_SERVER_PORT_UDP="key_server_port_udp";

	public final static String KEY_SSID = "key_ssid";
	public final static String KEY_SSID_PASSWORD = "key_ssid_password";

	public final static String KEY_TLS = "key_tls";

	/**
	 * Opened once in the constructor and shared by every accessor, so all reads and writes go
	 * through the same in-memory preferences object.
	 */
	private final SharedPreferences preferences;
	/**
	 * Stays null until the first getInstance call, then holds that one instance for the life of
	 * the process.
	 */
	private static LibSettings settings;

	/**
	 * Derived once at construction: newPhone is true on API level N (24) and above.
	 */
	private final boolean newPhone;
	private final boolean isHuawei;
	/**
	 * True only when both flags are set, so a Huawei phone on API 23 gives newPhone false and
	 * therefore newHuawei false.
	 */
	private final boolean newHuawei;

	private LibSettings(Context context) {
		newPhone = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
		isHuawei = LibCommonUtil.isHuaweiPhone();
		newHuawei = newPhone && isHuawei;

		// Uses the app-wide default preferences file rather than a named one, so these keys share
		// a namespace with any other code that uses the same default file.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Only the context from the first call is used; on every later call the argument is ignored
	 * and the existing instance is returned.
	 */
	public static LibSettings getInstance(Context context){
		if(settings == null)
			settings = new LibSettings(context);
		return settings;
	}

	/**
	 * Both window coordinates default to 0 until they are stored for the first time.
	 */
	public int getFloatWindowX(){
		return preferences.getInt(KEY_FLOAT_WINDOW_X, 0);
	}

	/**
	 * Every setter here opens a fresh editor and calls commit(), which writes to disk
	 * synchronously before returning, so each call does its own separate disk write.
	 */
	public void setFloatWindowX(int x){
		preferences.edit().putInt(KEY_FLOAT_WINDOW_X, x).commit();
	}

	public int getFloatWindowY(){
		return preferences.getInt(KEY_FLOAT_WINDOW_Y, 0);
	}

	public void setFloatWindowY(int y){
		preferences.edit().putInt(KEY_FLOAT_WINDOW_Y, y).commit();
	}

	public String getHandmicAddress(){
		// Returns null, not an empty string, when no address has been saved.
		return preferences.getString(KEY_HANDMIC_ADDRESS, null);
	}

	public void setHandmicAddress(String address){
		preferences.edit().putString(KEY_HANDMIC_ADDRESS, address).commit();
	}

	public boolean getLocationOn(){
		return preferences.getBoolean(KEY_LOCATION_ON, false);
	}

	public void setLocationOn(boolean on){
		preferences.edit().putBoolean(KEY_LOCATION_ON, on).commit();
	}

	public boolean getSupportHeadsetKey(){
		return preferences.getBoolean(KEY_HEADSET_KEY, true);
	}

	public void setSupportHeadsetKey(boolean on){
		preferences.edit().putBoolean(KEY_HEADSET_KEY, on).commit();
	}

	public boolean getTLinkerMode(){
		return preferences.getBoolean(KEY_TLINKER_MODE, false);
	}

	/**
	 * Writes the same key that getTLinkerMode reads, even though the two method names differ.
	 */
	public void setLinkerMode(boolean tlinkerMode){
		preferences.edit().putBoolean(KEY_TLINKER_MODE, tlinkerMode).commit();
	}

	public boolean getTLinkerLockMic(){
		return preferences.getBoolean(KEY_TLINKER_LOCK_MIC, false);
	}

	public void setTLinkerLockMic(boolean tlinkerLockMic){
		preferences.edit().putBoolean(KEY_TLINKER_LOCK_MIC, tlinkerLockMic).commit();
	}

	public long getTLinkerVoiceTimeout(){
		// Stored with putLong, so setLinkerVoiceTimeout must stay the only writer of this key; an
		// int stored under it would make getLong throw.
		return preferences.getLong(KEY_TLINKER_VOICE_TIMEOUT, DEFAULT_LINKER_VOLUMEDATA_TIMEOUT);
	}

	public void setLinkerVoiceTimeout(long voiceTimeout){
		preferences.edit().putLong(KEY_TLINKER_VOICE_TIMEOUT, voiceTimeout).commit();
	}

	public boolean getForbidBtMic(){
		return preferences.getBoolean(KEY_FORBID_BT_MIC, false);
	}

	public void setForbidBtMic(boolean on){
		preferences.edit().putBoolean(KEY_FORBID_BT_MIC, on).commit();
	}

	public boolean getLowBitrate(){
		return preferences.getBoolean(KEY_LOW_BITRATE, false);
	}

	public void setLowBitrate(boolean lowBitrate){
		preferences.edit().putBoolean(KEY_LOW_BITRATE, lowBitrate).commit();
	}

	public boolean getShowAvatar(){
		return preferences.getBoolean(KEY_SHOW_AVATAR, true);
	}

	public void setShowAvatar(boolean showAvatar){
		preferences.edit().putBoolean(KEY_SHOW_AVATAR, showAvatar).commit();
	}

	public boolean getTtsOn(){
		return preferences.getBoolean(KEY_TTS_ON, true);
	}

	public void setTtsOn(boolean ttsOn){
		preferences.edit().putBoolean(KEY_TTS_ON, ttsOn).commit();
	}

	public int getRecordMode(){
		// Holds an int mode value, 0 when unset; the setter stores any int without checking its
		// range.
		return preferences.getInt(KEY_RECORD_MODE, 0);
	}

	public void setRecordMode(int on){
		preferences.edit().putInt(KEY_RECORD_MODE, on).commit();
	}

	public int getBtMode(){
		// Defaults to 1 rather than 0, unlike the other int mode settings here.
		return preferences.getInt(KEY_BT_MODE, 1);
	}

	public void setBtMode(int mode){
		preferences.edit().putInt(KEY_BT_MODE, mode).commit();
	}

	public int getPlayRoute(){
		return preferences.getInt(KEY_PLAY_ROUTE, 0);
	}

	public void setPlayRoute(int route){
		preferences.edit().putInt(KEY_PLAY_ROUTE, route).commit();
	}

	public boolean getAgc(){
		return preferences.getBoolean(KEY_AGC, true);
	}

	public void setAgc(boolean on){
		preferences.edit().putBoolean(KEY_AGC, on).commit();
	}

	public boolean getAec(){
		return preferences.getBoolean(KEY_AEC, false);
	}

	public void setAec(boolean on){
		preferences.edit().putBoolean(KEY_AEC, on).commit();
	}

	/**
	 * Read as an int under KEY_NS_NEW, so a boolean written under that key would make getInt throw
	 * ClassCastException.
	 */
	public int getNs(){
		return preferences.getInt(KEY_NS_NEW, 0);
	}

	public void setNs(int on){
		preferences.edit().putInt(KEY_NS_NEW, on).commit();
	}

	public boolean getOftenCloseSco(){
		return preferences.getBoolean(KEY_OFTEN_CLOSE_SCO, true);
	}

	public void setOftenCloseSco(boolean on){
		preferences.edit().putBoolean(KEY_OFTEN_CLOSE_SCO, on).commit();
	}

	/**
	 * Reads KEY_BT_NO_CLICK; the setter below writes the same key.
	 */
	public boolean getBtOneClick(){
		return preferences.getBoolean(KEY_BT_NO_CLICK, false);
	}

	public void setBtOneClick(boolean on){
		preferences.edit().putBoolean(KEY_BT_NO_CLICK, on).commit();
	}

	public boolean getUseSpp(){
		return preferences.getBoolean(KEY_USE_SPP, true);
	}

	public void setUseSpp(boolean on){
		preferences.edit().putBoolean(KEY_USE_SPP, on).commit();
	}

	public int getOpusBps(){
		// Defaults to 12000 when unset; any int, including zero or a negative value, is stored as
		// given.
		return preferences.getInt(KEY_OPUS_BPS, 12000);
	}

	public void setOpusBps(int opusBps){
		preferences.edit().putInt(KEY_OPUS_BPS, opusBps).commit();
	}

	public boolean getForceTcp(){
		return preferences.getBoolean(KEY_FORCE_TCP, false);
	}

	public void setForceTcp(boolean on){
		preferences.edit().putBoolean(KEY_FORCE_TCP, on).commit();
	}

	public void setStrSms(String sms){
		preferences.edit().putString(KEY_STR_SMS, sms).commit();
	}

	public String getStrSms(){
		// This fixed message is returned only when no text is stored. setStrSms(null) removes the
		// key, because SharedPreferences treats a null string as a removal, so this default comes
		// back.
		String sms = "您好,您的电话叫车已经由我接单,请保持电话畅通.";
		return preferences.getString(KEY_STR_SMS, sms);
	}

	public int getAlertType(){
		return preferences.getInt(KEY_ALERT_TYPE, 0);
	}

	public void setAlertType(int alertType){
		preferences.edit().putInt(KEY_ALERT_TYPE, alertType).commit();
	}

	public int getListenChanVolume(){
		// Defaults to 1, while every other volume getter here defaults to 100.
		return preferences.getInt(KEY_VOLUME_LISTEN_CHAN, 1);
	}

	public void setListenChanVolume(int volume){
		preferences.edit().putInt(KEY_VOLUME_LISTEN_CHAN, volume).commit();
	}

	public int getVolumeOnline(){
		// Volume values are stored unchecked, so a caller's out-of-range value comes back
		// unchanged.
		return preferences.getInt(KEY_VOLUME_ONLINE, 100);
	}

	public void setVolumeOnline(int volume){
		preferences.edit().putInt(KEY_VOLUME_ONLINE, volume).commit();
	}

	public int getVolumeOffline(){
		return preferences.getInt(KEY_VOLUME_OFFLINE, 100);
	}

	public void setVolumeOffline(int volume){
		preferences.edit().putInt(KEY_VOLUME_OFFLINE, volume).commit();
	}

	public int getVolumeTalkroomBegin(){
		return preferences.getInt(KEY_VOLUME_I_BEGIN , 100);
	}

	public void setVolumeTalkroomBegin(int volume){
		preferences.edit().putInt(KEY_VOLUME_I_BEGIN, volume).commit();
	}

	public int getVolumeTalkroomEnd(){
		return preferences.getInt(KEY_VOLUME_I_END, 100);
	}

	public void setVolumeTalkroomEnd(int volume){
		preferences.edit().putInt(KEY_VOLUME_I_END, volume).commit();
	}

	public int getVolumeOtherBegin(){
		return preferences.getInt(KEY_VOLUME_OTHER_BEGIN, 100);
	}

	public void setVolumeOtherBegin(int volume){
		preferences.edit().putInt(KEY_VOLUME_OTHER_BEGIN, volume).commit();
	}

	public int getVolumeOtherEnd(){
		return preferences.getInt(KEY_VOLUME_OTHER_END, 100);
	}

	public void setVolumeOtherEnd(int volume){
		preferences.edit().putInt(KEY_VOLUME_OTHER_END, volume).commit();
	}

	public int getVolumeMessage(){
		return preferences.getInt(KEY_VOLUME_MESSAGE, 100);
	}

	public void setVolumeMessage(int volume){
		preferences.edit().putInt(KEY_VOLUME_MESSAGE, volume).commit();
	}

	public int getVolumeLinkerNoise(){
		return preferences.getInt(KEY_VOLUME_LINKERNOISE, 100);
	}

	public void setVolumeLinkerNoise(int volume){
		preferences.edit().putInt(KEY_VOLUME_LINKERNOISE, volume).commit();
	}

	public int getVolumeOtherTone(){
		return preferences.getInt(KEY_VOLUME_OTHER_TONE, 100);
	}

	public void setVolumeOtherTone(int volume){
		preferences.edit().putInt(KEY_VOLUME_OTHER_TONE, volume).commit();
	}

	public int getRecordDays(){
		return preferences.getInt(KEY_RECORD_DAYS, 30);
	}

	public void setRecordDays(int days){
		// Clamps the value to 0..180 before storing it, so -5 is saved as 0 and 365 as 180. The
		// default of 30 returned by the getter is not passed through this clamp.
		if(days < 0)
			days = 0;
		if(days > 180)
			days = 180;
		preferences.edit().putInt(KEY_RECORD_DAYS, days).commit();
	}

	public long getAudioThreshold(){
		return preferences.getLong(KEY_AUDIO_THRESHOLD, 25);
	}

	public void setAudioThreshold(long threshold){
		// Negative thresholds are raised to 0 and there is no upper bound, so -10 is saved as 0
		// and 500 stays 500.
		if(threshold < 0)
			threshold = 0;
		preferences.edit().putLong(KEY_AUDIO_THRESHOLD, threshold).commit();
	}

	public String getBroadcastDown(){
		// Both broadcast identifiers return null when unset, so callers must check for null before
		// using them.
		return preferences.getString(KEY_BROADCAST_DOWN, null);
	}

	public void setBroadcastDown(String uuid){
		preferences.edit().putString(KEY_BROADCAST_DOWN, uuid).commit();
	}

	public String getBroadcastUp(){
		return preferences.getString(KEY_BROADCAST_UP, null);
	}

	public void setBroadcastUp(String uuid){
		preferences.edit().putString(KEY_BROADCAST_UP, uuid).commit();
	}

	public String getIgnorePtt1(){
		// Unlike the broadcast getters, these return an empty string rather than null when nothing
		// is stored.
		return preferences.getString(KEY_IGNORE_PTT1, "");
	}

	public void setIgnorePtt1(String uuid){
		preferences.edit().putString(KEY_IGNORE_PTT1, uuid).commit();
	}

	public String getIgnorePtt2(){
		return preferences.getString(KEY_IGNORE_PTT2, "");
	}

	public void setIgnorePtt2(String uuid){
		preferences.edit().putString(KEY_IGNORE_PTT2, uuid).commit();
	}

	public boolean getFloatWindow(){
		return preferences.getBoolean(KEY_FLOAT_WINDOW, false);
	}

	public void setFloatWindow(boolean isfloat){
		preferences.edit().putBoolean(KEY_FLOAT_WINDOW, isfloat).commit();
	}

	public boolean getPushNotifAlert(){
		return preferences.getBoolean(KEY_PUSH_NOTIF_ALERT, true);
	}

	public void setUseBleMic(boolean on){
		preferences.edit().putBoolean(KEY_USE_BLE_MIC, on).commit();
	}

	public boolean getUseBleMic(){
		return preferences.getBoolean(KEY_USE_BLE_MIC, false);
	}

	public void setMicAutoRetry(boolean on){
		preferences.edit().putBoolean(KEY_MIC_AUTO_RETRY, on).commit();
	}

	public boolean getMicAutoRetry() {
		return preferences.getBoolean(KEY_MIC_AUTO_RETRY, false);
	}

	public void setPushNotifAlert(boolean push){
		preferences.edit().putBoolean(KEY_PUSH_NOTIF_ALERT, push).commit();
	}

	public int getPttKeycode(){
		// Returns 0 until a keycode has been saved.
		return preferences.getInt(KEY_PTT_KEYCODE, 0);
	}

	public void setPttKeycode(int keyCode){
		preferences.edit().putInt(KEY_PTT_KEYCODE, keyCode).commit();
	}

	public boolean getFixPttOn(){
		return preferences.getBoolean(KEY_FIX_PTT_ON, true);
	}

	public void setFixPttOn(boolean on){
		preferences.edit().putBoolean(KEY_FIX_PTT_ON, on).commit();
	}

	public int getLocationInterval(){
		// Defaults to 60; the setter stores its int argument unchecked.
		return preferences.getInt(KEY_LOCATION_INTERVAL, 60);
	}

	public void setLocationInterval(int second){
		preferences.edit().putInt(KEY_LOCATION_INTERVAL, second).commit();
	}

	public boolean getMuteListenChanVoice(){
		return preferences.getBoolean(KEY_MUTE_LISTEN_CHAN, true);
	}

	public void setMuteListenChanVoice(boolean is){
		preferences.edit().putBoolean(KEY_MUTE_LISTEN_CHAN, is).commit();
	}

	public String getHost(){
		// A missing key yields the default through getString. A stored empty string is also
		// replaced by the same default, so setHost("") leads to the default being returned rather
		// than "".
		String host = preferences.getString(KEY_HOST_LIB, "ptt-server.example");
		if(host.length() == 0)
			host = "ptt-server.example";
		return host;
	}

	public void setHost(String host){
		preferences.edit().putString(KEY_HOST_LIB, host).commit();
	}

	public String getEntId(){
		String entId = preferences.getString(KEY_ENTID_LIB, "10000");
		// Falls back to "10000" whenever LibCommonUtil.validEntId rejects the stored string, so a
		// bad saved value is never returned.
		if(!LibCommonUtil.validEntId(entId))
			entId = "10000";
		return entId;
	}

	public void setEntId(String entId){
		preferences.edit().putString(KEY_ENTID_LIB, entId).commit();
	}

	public int getPortTcp(){
		// TCP and UDP ports share the same default but are stored under separate keys, so changing
		// one leaves the other as it was.
		return preferences.getInt(KEY_SERVER_PORT_TCP, 59638);
	}

	public void setPortTcp(int port){
		preferences.edit().putInt(KEY_SERVER_PORT_TCP, port).commit();
	}

	public int getPortUdp(){
		return preferences.getInt(KEY_SERVER_PORT_UDP, 59638);
	}

	public void setPortUdp(int port){
		preferences.edit().putInt(KEY_SERVER_PORT_UDP, port).commit();
	}

	public String getUserid(){
		// The user id and password both return null when unset.
		return preferences.getString(KEY_USERID_LIB, null);
	}

	public void setUserid(String userid){
		preferences.edit().putString(KEY_USERID_LIB, userid).commit();
	}

	public String getPassword(){
		return preferences.getString(KEY_PASSWORD_LIB, null);
	}

	public void setPassword(String password){
		preferences.edit().putString(KEY_PASSWORD_LIB, password).commit();
	}

	public String getNotifIntent(){
		return preferences.getString(KEY_NOTIF_INTENT, null);
	}

	public void setNotifIntent(String notifIntent){
		preferences.edit().putString(KEY_NOTIF_INTENT, notifIntent).commit();
	}

	public boolean getAutoRecoverFromCrash(){
		return preferences.getBoolean(KEY_AUTO_RECOVER, true);
	}

	public void setAutoRecoverFromCrash(boolean on){
		preferences.edit().putBoolean(KEY_AUTO_RECOVER, on).commit();
	}

	public boolean getTls(){
		return preferences.getBoolean(KEY_TLS, false);
	}

	public void setTls(boolean tls){
		preferences.edit().putBoolean(KEY_TLS, tls).commit();
	}

	public String getSsid(){
		// The SSID and its password are stored independently, and each returns null when unset.
		return preferences.getString(KEY_SSID, null);
	}

	public void setSSid(String ssid){
		preferences.edit().putString(KEY_SSID, ssid).commit();
	}

	public String getSsidPassword(){
		return preferences.getString(KEY_SSID_PASSWORD, null);
	}

	public void setSSidPassword(String ssidPassword){
		preferences.edit().putString(KEY_SSID_PASSWORD, ssidPassword).commit();
	}

	public boolean getVoiceVibrate(){
		return preferences.getBoolean(KEY_VOICE_VIBRATE, false);
	}

	public void setVoiceVibrate(boolean on){
		preferences.edit().putBoolean(KEY_VOICE_VIBRATE, on).commit();
	}

	public int getBroadcastCamId(){
		// Returns -1 when no camera id has been stored.
		return preferences.getInt(KEY_BROADCAST_CAM_ID, -1);
	}

	public void setBroadcastCamId(int id){
		preferences.edit().putInt(KEY_BROADCAST_CAM_ID, id).commit();
	}

	public boolean getShowBroadcastVideo(){
		// The video display and microphone settings for broadcasts both default to true.
		return preferences.getBoolean(KEY_SHOW_BROADCAST_VIDEO, true);
	}

	public void setShowBroadcastVideo(boolean show){
		preferences.edit().putBoolean(KEY_SHOW_BROADCAST_VIDEO, show).commit();
	}

	public boolean getBroadcastMicOn(){
		return preferences.getBoolean(KEY_BROADCAST_MICON, true);
	}

	public void setBroadcastMicOn(boolean on){
		preferences.edit().putBoolean(KEY_BROADCAST_MICON, on).commit();
	}

	public boolean getAutoRestartBroadcast(){
		// Defaults to false, so broadcasts are not restarted automatically until this is set.
		return preferences.getBoolean(KEY_AUTO_RESTART_BROADCAST, false);
	}

	public void setAutoRestartBroadcast(boolean restart){
		preferences.edit().putBoolean(KEY_AUTO_RESTART_BROADCAST, restart).commit();
	}
}
