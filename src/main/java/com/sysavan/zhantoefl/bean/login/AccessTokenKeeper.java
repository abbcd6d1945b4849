package com.sysavan.zhantoefl.bean.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 该类封装了 SharedPreferences 实现的token、uid等信息的存储与获取。
 *
 */
public class AccessTokenKeeper {

	// 当前 Token
	public static String token;
	/**
	 * These static fields cache the last values written by writeAccessToken. clear() resets
	 * them to null when it empties the preferences.
	 */
	public static String uId;
	public static String uName;
	public static String profileImageUrl;

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_SCREEN_NAME = "userName";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_PROFILE_IMAGE_URL = "com.sina.weibo.intent.extra.USER_ICON";


	/**
	 * 保存 Token 到 SharedPreferences。
	 * 
	 * @param context
	 *          应用程序上下文环境
	 * @param info
	 *          Token 到 UserInfo
	 */
	public static void writeAccessToken(Context context,
			Map<String, String> info) {
		// Returns without touching either the static fields or the preferences when either
		// argument is null.
		if (null == context || info==null) {
			return;
		}
		// 分别获取uid、screen_name、access_token
		uId = ""+info.get("uid");
		// If a key is missing from the map, the matching field becomes null. The uid above, built
		// by string concatenation, becomes the text "null" instead.
		uName = info.get(KEY_SCREEN_NAME);
		token= info.get(KEY_ACCESS_TOKEN);
		profileImageUrl= info.get(KEY_PROFILE_IMAGE_URL);

		// Every key is stored in this one preferences file, and clear() empties the same file.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, uId);
		editor.putString(KEY_SCREEN_NAME, uName);
		editor.putString(KEY_ACCESS_TOKEN, token);
		editor.putString(KEY_PROFILE_IMAGE_URL, profileImageUrl);
		// commit() writes synchronously before returning, so reads that follow see the new values.
		editor.commit();
	}

	/**
	 * 清空 SharedPreferences 中 Token信息。
	 * 
	 * @param context
	 *          应用程序上下文环境
	 */
	public static void clear(Context context) {
		if (null == context) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// This removes every key in the preferences file, not only the four that this class
		// writes.
		editor.clear();
		editor.commit();
		token = null;
		uId = null;
		uName = null;
		profileImageUrl = null;
	}
}
