/*
 * Sends named analytics events through TrackEvent and writes each one to the debug log. The events
 * are grouped into nested classes for home-screen deep clean and booster actions, permission
 * states, and the call-ending screen. Each group holds event-name constants, parameter key and
 * value constants, and static methods that build a string map, send it, and pass it to logd with
 * the group's TAG. Every send uses the application context from CleanApplication, and numbers and
 * booleans are turned into strings before they go into a map.
 */
package com.pririvo.statistical;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import arch.talent.permissions.core.PermissionManager;

import com.pririvo.CleanApplication;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import java.util.HashMap;
import java.util.Map;

public class CleanStatistical {
	/**
	 * Fetched on each call rather than cached, so events use whatever context CleanApplication
	 * holds at that moment.
	 */
	public static Context getContext() {
		return CleanApplication.getContext();
	}

	public static class NewHomeEvent {

		public static final String NAME_DEEP_CLEAN_CLICK = "deep_clean_click";

		public static void deepCleanClick() {
			// Events without parameters use the two-argument sendEvent, and null is passed to logd
			// so that only the name is logged.
			TrackEvent.sendEvent(getContext(), NAME_DEEP_CLEAN_CLICK);
			// TAG is declared at the end of this class; a static constant can still be used in
			// method bodies above it.
			logd(TAG, NAME_DEEP_CLEAN_CLICK, null);
		}


		public static final String NAME_DEEP_CLEAN_SCANRESULT = "deep_clean_scanresult";
		public static final String     KEY_APP = "app";
		public static final String     KEY_JUNK = "junk";
		public static final String     KEY_CHAT_PICTURE = "chat_picture";
		public static final String     KEY_SAVED_PICTURE = "saved_picture";
		public static final String     KEY_VIDEO = "video";
		public static final String     KEY_FILE = "file";
		public static final String     KEY_EMOJI = "emoji";

		/**
		 * The methods take plain strings, and these constants are the values offered for the app
		 * and category parameters.
		 */
		public static final String    VALUE_WECHAT = "WeChat";
		public static final String    VALUE_QQ = "qq";
		public static final String    VALUE_JUNK = "junk";
		public static final String    VALUE_CHAT_PICTURE = "chat_picture";
		public static final String    VALUE_SAVED_PICTURE = "saved_picture";
		public static final String    VALUE_VIDEO = "video";
		public static final String    VALUE_FILE = "file";
		public static final String    VALUE_EMOJI = "emoji";

		/**
		 * Each count becomes a decimal string, so junk = 2048 is sent as "2048"; app is stored
		 * exactly as passed, null included.
		 */
		public static void deepCleanScanResult(String app, long junk, long chatPicture, long savedPicture, long video, long file, long emoji) {
			Map<String, String> map = new HashMap<>();
			map.put(KEY_APP, app);
			map.put(KEY_JUNK, String.valueOf(junk));
			map.put(KEY_CHAT_PICTURE, String.valueOf(chatPicture));
			map.put(KEY_SAVED_PICTURE, String.valueOf(savedPicture));
			map.put(KEY_VIDEO, String.valueOf(video));
			map.put(KEY_FILE, String.valueOf(file));
			map.put(KEY_EMOJI, String.valueOf(emoji));
			TrackEvent.sendEvent(getContext(), NAME_DEEP_CLEAN_SCANRESULT, map);
			logd(TAG, NAME_DEEP_CLEAN_SCANRESULT, map);
		}

		public static final String NAME_DEEP_CLEAN_APP_CLICK = "deep_clean_app_click";

		public static void deepCleanAppClick(String app) {
			Map<String, String> map = new HashMap<>();
			map.put(KEY_APP, app);
			TrackEvent.sendEvent(getContext(), NAME_DEEP_CLEAN_APP_CLICK, map);
			logd(TAG, NAME_DEEP_CLEAN_APP_CLICK, map);
		}


		public static final String NAME_DEEP_CLEAN_CLEANING_CLICK = "deep_clean_cleaning_click";
		public static final String     KEY_CLEAN = "clean";

		/**
		 * Records one clean action as an app plus a cleaned category, both stored as given.
		 */
		public static void deepCleanCleaningClick(String app, String clean) {
			Map<String, String> map = new HashMap<>();
			map.put(KEY_APP, app);
			map.put(KEY_CLEAN, clean);
			TrackEvent.sendEvent(getContext(), NAME_DEEP_CLEAN_CLEANING_CLICK, map);
			logd(TAG, NAME_DEEP_CLEAN_CLEANING_CLICK, map);
		}


		public static final String NAME_OS_LAUNCHER_DOWNLOAD_CLICK = "os_launcher_download_click";

		public static void osLauncherDownloadClick() {
			TrackEvent.sendEvent(getContext(), NAME_OS_LAUNCHER_DOWNLOAD_CLICK);
			logd(TAG, NAME_OS_LAUNCHER_DOWNLOAD_CLICK, null);
		}

		public static final String NAME_DEEP_BOOSTER_PERMISSION = "deep_booster_permission";
		public static final String     KEY_PERMISSION = "permission";


		public static void deepBoosterPermission(boolean permission) {
			Map<String, String> map = new HashMap<>();
			// String.valueOf gives "true" or "false" for the permission flag.
			map.put(KEY_PERMISSION, String.valueOf(permission));
			TrackEvent.sendEvent(getContext(), NAME_DEEP_BOOSTER_PERMISSION, map);
			logd(TAG, NAME_DEEP_BOOSTER_PERMISSION, map);
		}

		public static final String NAME_DEEP_BOOSTER_NO_PERMISSION_CLICK = "deep_booster_no_permission_click";
		public static final String     KEY_CLICK = "click";

		/**
		 * Values for the click parameter of deepBoosterNoPermissionClick.
		 */
		public static final String VALUE_TO_PERMISSION = "to_permission";
		public static final String VALUE_NORMAL_BOOSTER = "normal_booster";

		public static void deepBoosterNoPermissionClick(String click) {
			Map<String, String> map = new HashMap<>();
			map.put(KEY_CLICK, click);
			TrackEvent.sendEvent(getContext(), NAME_DEEP_BOOSTER_NO_PERMISSION_CLICK, map);
			logd(TAG, NAME_DEEP_BOOSTER_NO_PERMISSION_CLICK, map);
		}

		public static final String TAG = "NewHome";
	}

	/**
	 * 权限相关
	 */
	public static class PermissionEvent {

		public static final String NAME_PERMISSION_STATUS = "permission_status";

		// 用kv记录
		public static final String KEY_ACCESSIBLE     = "accessible";
		public static final String KEY_STORAGE        = "storage";
		public static final String KEY_LOCATION       = "location";
		public static final String KEY_FLOAT          = "float";
		public static final String KEY_USAGE          = "usage";
		public static final String KEY_PHONE_STATE    = "phone_state";
		public static final String KEY_CONTACTS       = "contacts";
		public static final String KEY_CALL_LOG       = "call_log";
		public static final String KEY_CALL_PHONE     = "call_phone";

		/**
		 * Takes a snapshot of nine permission states and sends them all as one event, each as
		 * "true" or "false". It makes one check per entry every time it is called, so the result
		 * reflects the state at that moment.
		 */
		public static void permissionStatus() {
			Map<String, String> map = new HashMap<>();
			// 无障碍
			boolean isAccessibilitySettingsOn = SystemUtils.isAccessibilitySettingsOn(getContext());
			map.put(KEY_ACCESSIBLE, String.valueOf(isAccessibilitySettingsOn));
			// 读写存储卡
			boolean isWriteStorageGranted = PermissionManager.checkPermissions(getContext(), new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE
			});
			map.put(KEY_STORAGE, String.valueOf(isWriteStorageGranted));
			// 位置信息
			boolean isLocationGranted = PermissionManager.checkPermissions(getContext(), new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION
			});
			map.put(KEY_LOCATION, String.valueOf(isLocationGranted));
			// 悬浮窗
			boolean canDrawOverlayViews = FloatingWindowManager.canDrawOverlayViews(getContext());
			map.put(KEY_FLOAT, String.valueOf(canDrawOverlayViews));
			// 使用权
			boolean isUsagePermissionSet = SystemUtils.isUsagePermissionSet(getContext());
			map.put(KEY_USAGE, String.valueOf(isUsagePermissionSet));
			// 通话状态
			boolean isPhoneStateGranted = PermissionManager.checkPermissions(getContext(), new String[]{
					Manifest.permission.READ_PHONE_STATE
			});
			map.put(KEY_PHONE_STATE, String.valueOf(isPhoneStateGranted));
			// 联系人权限
			boolean isContactsGranted = PermissionManager.checkPermissions(getContext(), new String[]{
					Manifest.permission.READ_CONTACTS
			});
			map.put(KEY_CONTACTS, String.valueOf(isContactsGranted));
			// 通话记录权限
			boolean isCallLogGranted = PermissionManager.checkPermissions(getContext(), new String[]{
					Manifest.permission.READ_CALL_LOG
			});
			map.put(KEY_CALL_LOG, String.valueOf(isCallLogGranted));
			// 拨打电话权限
			boolean isCallPhoneGranted = PermissionManager.checkPermissions(getContext(), new String[]{
					Manifest.permission.CALL_PHONE
			});
			map.put(KEY_CALL_PHONE, String.valueOf(isCallPhoneGranted));
			// Sent only after all nine entries are filled in, so each event carries the full set
			// of keys.
			TrackEvent.sendEvent(getContext(), NAME_PERMISSION_STATUS, map);
			logd(TAG, NAME_PERMISSION_STATUS, map);
		}


		public static final String NAME_PERMISSION_USAGE_GET = "permission_usage_get";

		/**
		 * This event and the four *Get events below it carry only their name, with no parameters.
		 */
		public static void permissionUsageGet() {
			TrackEvent.sendEvent(getContext(), NAME_PERMISSION_USAGE_GET);
			logd(TAG, NAME_PERMISSION_USAGE_GET, null);
		}


		public static final String NAME_PERMISSION_PHONE_STATE_GET = "permission_phone_state_get";

		public static void permissionPhoneStateGet() {
			TrackEvent.sendEvent(getContext(), NAME_PERMISSION_PHONE_STATE_GET);
			logd(TAG, NAME_PERMISSION_PHONE_STATE_GET, null);
		}


		public static final String NAME_PERMISSION_CALL_LOG_GET = "permission_call_log_get";

		public static void permissionCallLogGet() {
			TrackEvent.sendEvent(getContext(), NAME_PERMISSION_CALL_LOG_GET);
			logd(TAG, NAME_PERMISSION_CALL_LOG_GET, null);
		}


		public static final String NAME_PERMISSION_CONTACTS_GET = "permission_contacts_get";

		public static void permissionContactsGet() {
			TrackEvent.sendEvent(getContext(), NAME_PERMISSION_CONTACTS_GET);
			logd(TAG, NAME_PERMISSION_CONTACTS_GET, null);
		}


		public static final String NAME_PERMISSION_CALL_PHONE_GET = "permission_call_phone_get";

		public static void permissionCallPhoneGet() {
			TrackEvent.sendEvent(getContext(), NAME_PERMISSION_CALL_PHONE_GET);
			logd(TAG, NAME_PERMISSION_CALL_PHONE_GET, null);
		}


		public static final String TAG = "PermissionEvent";
	}

	public static class EndCallEvent {

		public static final String NAME_ENDCALL_CALLING_PV = "endcall_calling_pv";
		public static final String     KEY_CALLTYPE = "calltype";
		public static final String     VALUE_INCOMING = "incoming";
		public static final String     VALUE_OUTGOING = "outgoing";

		/**
		 * calltype is stored as given, with VALUE_INCOMING and VALUE_OUTGOING as the offered
		 * values.
		 */
		public static void endCallCallingPv(String calltype) {
			Map<String, String> map = new HashMap<>();
			map.put(KEY_CALLTYPE, calltype);
			TrackEvent.sendEvent(getContext(), NAME_ENDCALL_CALLING_PV, map);
			logd(TAG, NAME_ENDCALL_CALLING_PV, map);
		}


		public static final String NAME_ENDCALL_ENDCALL_PV = "endcall_endcall_pv";

		public static void endCallEndCallPv(String calltype) {
			Map<String, String> map = new HashMap<>();
			map.put(KEY_CALLTYPE, calltype);
			TrackEvent.sendEvent(getContext(), NAME_ENDCALL_ENDCALL_PV, map);
			logd(TAG, NAME_ENDCALL_ENDCALL_PV, map);
		}


		public static final String NAME_ENDCALL_ENDCALL_CLICK = "endcall_endcall_click";
		/**
		 * Has the same name and value as NewHomeEvent.KEY_CLICK, but is a separate constant in
		 * this class.
		 */
		public static final String     KEY_CLICK = "click";
		public static final String     VALUE_AD = "ad";
		public static final String     VALUE_CLOSE = "close";
		public static final String     VALUE_PERMISSION = "permission";
		public static final String     VALUE_MISSING_OR_REJECTED = "missing_or_rejected";
		public static final String     VALUE_CALLBACK = "callback";
		public static final String     VALUE_SMS = "sms";

		/**
		 * Sends both the call type and the clicked target, so clicks can be split by incoming or
		 * outgoing calls.
		 */
		public static void endCallEndCallClick(String calltype, String click) {
			Map<String, String> map = new HashMap<>();
			map.put(KEY_CALLTYPE, calltype);
			map.put(KEY_CLICK, click);
			TrackEvent.sendEvent(getContext(), NAME_ENDCALL_ENDCALL_CLICK, map);
			logd(TAG, NAME_ENDCALL_ENDCALL_CLICK, map);
		}


		public static final String TAG = "EndCallEvent";
	}

	/**
	 * Writes each pair as key=value followed by a tab. For example, name deep_clean_app_click with
	 * {app=qq} logs "name:deep_clean_app_click\tapp=qq\t". A null map gives just "name:" plus the
	 * name and a tab.
	 */
	public static void logd(String tag, String name, Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			// HashMap iteration order is not fixed, so the order of keys in the log line can
			// differ from the order they were put in.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\t");
			}
		}
		Log.d(tag, "name:" + name + "\t" + sb.toString());
	}
}
