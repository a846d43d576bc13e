/*
 * Keeps app settings in the private SharedPreferences file "EETNewsAppPrefs". A lazily built
 * singleton holds one handle to that file for the instance getters and setters. The static int
 * helpers and saveFcmToken reopen the same file from whatever context they are given, so both
 * routes read and write the same keys. Setters that call apply write in the background, and those
 * that call commit write before returning.
 */
package com.lorlevex.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppPreferences {
	/**
	 * Created by getInstance and reused for the rest of the process.
	 */
	private static AppPreferences instance;
	public SharedPreferences prefs;

	private AppPreferences(Context context) {
		prefs = context.getSharedPreferences("EETNewsAppPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
	}

	/**
	 * Double-checked creation: only the context passed on the first call is used, and later
	 * contexts are ignored.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			synchronized (AppPreferences.class) {
				if (instance == null) {
					instance = new AppPreferences(context);
				}
			}
		}

		return instance;
	}



    /**
     * Returns defVal when ctx or prefKey is null, or when the key was never stored.
     */
    public static int getPrefInt(Context ctx, String prefKey, int defVal) {
        int val = defVal;

        if (ctx != null && prefKey != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(
                    "EETNewsAppPrefs", Context.MODE_PRIVATE);
            val = prefs.getInt(prefKey, defVal);
        }
        return val;
    }

    /**
     * Does nothing when ctx or prefKey is null.
     */
    public static void putIntPref(Context ctx, String prefKey, int val) {
        if (ctx != null && prefKey != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(
                    "EETNewsAppPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(prefKey, val);
            edit.apply();
        }
    }

	public void setShowGdprDialog(boolean show) {
		prefs.edit().putBoolean("pref_show_gdpr_dialog", show).apply();
	}

	public boolean isSubscriptionNotice() {
		return prefs.getBoolean("subscription_notice", false);
	}

	/**
	 * Defaults to 1 until setTheme stores a value.
	 */
	public int getTheme() {
		return prefs.getInt("theme", 1);
	}

	public void setShowAds(boolean show) {
		prefs.edit().putBoolean("pref_show_ads", show).apply();
	}

	public boolean isShowAds() {
		return prefs.getBoolean("pref_show_ads", true);
	}

	public void setSubscriptionNotice(boolean show) {
		prefs.edit().putBoolean("subscription_notice", show).commit();
	}

	public String getGdprGuid() {
		return prefs.getString("pref_gdpr_guid", "");
	}

	public void setGdprAgreed(boolean agreed) {
		prefs.edit().putBoolean("pref_gdpr_agree", agreed).apply();
	}

	public void setGdprGuid(String guid) {
		prefs.edit().putString("pref_gdpr_guid", guid).apply();
	}

	public boolean isFcmTokenUploaded() {
		return prefs.getBoolean("fcm_token_uploaded_v2", false);
	}

	/**
	 * Rejects null, empty or short tokens without writing, so a 9-character token returns false
	 * and a 10-character one is stored. The result is commit's success flag. Storing the token
	 * does not set the uploaded flag.
	 */
	public boolean saveFcmToken(Context ctx, String token) {
		if (TextUtils.isEmpty(token) || token.length() < 10) {
			return false;
		}
		SharedPreferences prefs = ctx.getSharedPreferences(
						"EETNewsAppPrefs", Context.MODE_PRIVATE);

		return prefs.edit().putString("fcm_token",token).commit();
	}

	public void setFcmTokenUploaded(boolean uploaded) {
		prefs.edit().putBoolean("fcm_token_uploaded_v2", uploaded).commit();
	}

	public void setDeviceId(String deviceId) {
		prefs.edit().putString("device_id_v2", deviceId).commit();
	}

	public String getDeviceId() {
		return prefs.getString("device_id_v2", "");
	}

	public void setTheme(int theme) {
		prefs.edit().putInt("theme", theme).commit();
	}
}
