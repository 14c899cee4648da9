/*
 * Reads and writes typed values in the app's default SharedPreferences through static methods that
 * all share one Context. initPreferenceUtils must run first. Until it does, every getter returns
 * its default, hasKey returns false and every setter does nothing. Each write opens an editor and
 * commits it synchronously. setPrefJsonNoWriteOver keeps several JSON objects under one preference
 * key by storing them as named nodes of a single JSON string.
 */
package com.welvotec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {
	/**
	 * Shared by every method except clearPreference. It stays null until initPreferenceUtils is
	 * called, and each method's guard checks for that null.
	 */
	private static Context mContext;

	public static void initPreferenceUtils(Context context) {
		mContext = context;
	}

	/**
	 * Returns defValue both when the key is absent and when no Context has been set yet.
	 */
	public static String getPrefString(String key, String defValue) {
		if (mContext == null) {
			return defValue;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getString(key, defValue);
	}

	/**
	 * Merges node into the JSON object stored as a string under fileKey. Other nodes are kept, and
	 * an existing entry named nodeKey is replaced. A null nodeKey or node, or a missing Context,
	 * writes nothing.
	 */
	public static void setPrefJsonNoWriteOver(String fileKey, String nodeKey,
			JSONObject node) {
		if (nodeKey == null || mContext == null) {
			return;
		}
		if (node == null) {
			return;
		}

		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// An absent key starts from an empty object, so the first call stores a one-node object.
		// For example, stored {"a":1} plus nodeKey "b" and node {} gives {"a":1,"b":{}}.
		String oldStr = settings.getString(fileKey, "{}");
		try {
			JSONObject obj = new JSONObject(oldStr);
			obj.put(nodeKey, node);
			// save
			settings.edit().putString(fileKey, obj.toString()).commit();
		} catch (JSONException e) {
			// Reached when the stored string does not parse as a JSON object. The preference is
			// then left as it was.
			e.printStackTrace();
		}
	}

	public static void setPrefString(String key, String value) {
		if (mContext == null) {
			return;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		settings.edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(String key, boolean defValue) {
		if (mContext == null) {
			return defValue;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getBoolean(key, defValue);
	}

	/**
	 * Returns false both for a missing key and when no Context has been set, so callers cannot
	 * tell those two cases apart.
	 */
	public static boolean hasKey(String key) {
		if (mContext == null) {
			return false;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.contains(key);
	}

	public static void setPrefBoolean(String key, boolean value) {
		if (mContext == null) {
			return;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		settings.edit().putBoolean(key, value).commit();
	}

	public static void setPrefInt(String key, int value) {
		if (mContext == null) {
			return;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		settings.edit().putInt(key, value).commit();
	}

	public static int getPrefInt(String key, int defValue) {
		if (mContext == null) {
			return defValue;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getInt(key, defValue);
	}

	public static void setPrefFloat(String key, float value) {
		if (mContext == null) {
			return;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		settings.edit().putFloat(key, value).commit();
	}

	public static float getPrefFloat(String key, float defValue) {
		if (mContext == null) {
			return defValue;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getFloat(key, defValue);
	}

	public static void setSettingLong(String key, long value) {
		if (mContext == null) {
			return;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		settings.edit().putLong(key, value).commit();
	}

	public static long getPrefLong(String key, long defValue) {
		if (mContext == null) {
			return defValue;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getLong(key, defValue);
	}

	/**
	 * Works on whatever preferences instance is passed in, not the shared Context's default one,
	 * and removes all of its keys in one synchronous commit.
	 */
	public static void clearPreference(SharedPreferences p) {
		SharedPreferences.Editor editor = p.edit();
		editor.clear();
		editor.commit();
	}
}
