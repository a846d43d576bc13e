/*
 * Static helpers shared across the app: compact number formatting, network and activity-liveness
 * checks, post URL handling (toPostUrl builds the page URL that parseIdFromUrl reads the numeric
 * id from), share intents, the notification channel and a jump to the system notification
 * settings. No method keeps state between calls.
 */
package com.lorlevex.news.helpers;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ntdtv.news.R;
import com.lorlevex.news.db.entities.PostWrapper;

import org.jsoup.Jsoup;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class AppUtils {

    public static String formatCount(long count)
    {
        // One decimal, truncated rather than rounded, so 1,999 gives 1.9K, not 2.0K.
        DecimalFormat formatter = new DecimalFormat("0.0");
        formatter.setRoundingMode(RoundingMode.DOWN);

        String result = null;
        // Below 10M and below 10B one decimal is kept; from 10M and from 10B upward whole units
        // come from integer division, so 12,345,678 gives 12M.
        if (count < 1000) result = String.valueOf(count);
        else if (count < 1000000) result = formatter.format((float) count / 1000f) + "K";
        else if (count < 10000000) result = formatter.format((float) count / 1000000f) + "M";
        else if (count < 1000000000) result = (count / 1000000) + "M";
        else if (count < 10000000000L) result = formatter.format((double) count / 1000000000d) + "B";
        else result = (count / 1000000000) + "B";
        // Drops a zero decimal: 2,000 formats as 2.0K and becomes 2K.
        if(result.contains(".0"))
            result = result.replace(".0","");
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting already counts as available.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }


    public static boolean isActivityAlive(Context activity) {

        // A null context is not alive; any non-Activity context, such as the application context,
        // counts as alive.
        if(activity==null)
            return  false;
        else if(activity instanceof Activity) {
            return !(((Activity) activity).isDestroyed() || ((Activity) activity).isFinishing());
        }

        return  true;
    }

    public static long parseIdFromUrl(String url) throws NumberFormatException
    {
        // Takes the text after the last underscore, minus the final five characters (the length of
        // .html), so the URL must end in a five-character suffix; a/b_42.html gives 42, and
        // non-digit text throws NumberFormatException.
        return Long.parseLong(url.substring(url.lastIndexOf("_")+1, url.length()-5));
    }

    /**
     * The page URL of a post from its link: a link already ending ".html" is the page itself, so
     * "news/bridge_1001" and "news/bridge_1001.html" both give "news/bridge_1001.html", which
     * parseIdFromUrl reads back as 1001.
     */
    public static String toPostUrl(String slug) {
        return slug.endsWith(".html") ? slug : slug + ".html";
    }

    public static Intent createShareIntent(PostWrapper postWrapper){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // Shared text is the title, a newline and the link, flattened to plain text by Jsoup.
        i.putExtra(Intent.EXTRA_TEXT, Jsoup.parse(postWrapper.postEntity.title + "\n" + postWrapper.postEntity.link).text());
        return i;
    }

    /**
     * Returns the URL from the first "lorlevex" onward; null or non-matching input yields an
     * empty string.
     */
    public static String getSitePath(String url){
        if(url != null && url.contains("lorlevex"))
            return url.substring(url.indexOf("lorlevex"));
        else
            return "";
    }

    public static void createNotificationChannel(Context context) {
        // Channels exist only from API 26, so older versions skip this; the name and description
        // come from string resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("EET", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void openNotificationSettings(Activity context) {
        Intent intent = new Intent();
        // API 26 and up can open the app's notification page directly; older versions fall back to
        // the app details page, found by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // Started for a result, so the calling activity's onActivityResult receives request code
        // 13 when the user comes back.
        context.startActivityForResult(intent,13);
    }
}
