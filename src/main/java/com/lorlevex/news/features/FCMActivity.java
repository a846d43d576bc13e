/*
 * On creation, logs a marker and the launching intent's extras at error level, flattened to text
 * by bundleToString.
 */
package com.lorlevex.news.features;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FCMActivity extends Activity {

    public final static String TAG = FCMActivity.class.getSimpleName();

    /**
     * Returns null for a null bundle. Otherwise one key a with value 1 gives "Bundle{ a => 1;
     * }Bundle", and an empty bundle gives "Bundle{ }Bundle".
     */
    public static String bundleToString(Bundle extras) {
        if (extras == null)
            return null;
        String content = "Bundle{";
        for (String key : extras.keySet()) {
            content = content + " " + key + " => " + extras.get(key) + ";";
        }
        content += " }Bundle";
        return content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        Log.e(TAG, bundleToString(getIntent().getExtras()));
    }
}
