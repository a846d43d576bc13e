/*
 * Static helpers for article display: relative and absolute time strings, image url cleanup, a
 * reflective tint of TextView selection handles, and lookups from numeric category ids to icons
 * and labels. The time helpers take epoch seconds and multiply by 1000 for Date. formatTimeAgo
 * falls back to formatYear for anything 53 weeks or older. The only shared state is the cached
 * year formatter.
 */
package com.lorlevex.news.utils.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.ntdtv.news.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsUtils {
    /**
     * formatYear builds this lazily with the locale seen on its first call and then reuses it, so
     * later locale changes do not reach it.
     */
    private static SimpleDateFormat yearFormat;

    public static String formatTimeAgo(Context context, long timeInSec) {
        // Example: with now at 2,000,000 s and an input of 2,000,000,000, the difference is
        // -1,998,000,000, which is below -60000, so the input becomes 2,000,000 s. Inputs up to
        // 60000 s ahead stay as seconds.
        long curTime = System.currentTimeMillis() / 1000;
        // a value far in the future is taken as milliseconds
        timeInSec = curTime - timeInSec < -60000 ? timeInSec / 1000 : timeInSec;
        // Integer division truncates, so 119 s gives 1 minute. A time slightly ahead of now gives
        // a negative count, which the minute branch takes.
        long diffInMin = (curTime - timeInSec) / 60;
        if (diffInMin < 60) {
            return String.format(context.getString(R.string.time_with_minute), diffInMin);
        }
        // Example: 150 minutes gives 2 hours.
        long diffInHour = diffInMin / 60;
        if (diffInHour < 24) {
            return String.format(context.getString(R.string.time_with_hour), diffInHour);
        }
        // Days are counted from minutes, not hours. 10080 minutes gives 7, which still uses the
        // day string because the test is <= 7; 8 days moves to weeks.
        long diffInDay = diffInMin / (24 * 60);
        if (diffInDay <= 7) {
            return String.format(context.getString(R.string.time_with_day), diffInDay);
        }
        long diffInWeek = diffInMin / (7 * 24 * 60);
        // Weeks 1 to 52 use the week string; 53 weeks (371 days) or more show only the year.
        if (diffInWeek < 53) {
            return String.format(context.getString(R.string.time_with_week), diffInWeek);
        }
        return formatYear(context, timeInSec);
    }

    public static String formatUpdateTime(Context context, long timeInSec) {
        // Builds a new formatter on each call, with the pattern from resources and the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.update_time_format));
        return format.format(new Date(timeInSec * 1000));
    }

    private static String formatYear(Context context, long timeInSec) {
        if (yearFormat == null) {
            Locale locale = getLocale(context);
            yearFormat = new SimpleDateFormat("yyyy", locale);
        }
        return yearFormat.format(new Date(timeInSec * 1000));
    }

    static boolean isImageUrl(String url) {
        // A case-sensitive substring test anywhere in the string: a.JPG fails, while a path that
        // merely contains png passes.
        return url.contains("jpg") || url.contains("png") || url.contains("gif");
    }

    private static Locale getLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and up report a locale list, whose first entry is the primary one; older
            // versions expose a single locale field.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }else{
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Changing TextView’s text selection handle color
     */
    public static void tintTextSelection(Context context, TextView textView, int color) {
        // Alpha 40 of 255 gives a faint highlight in the same hue; this part applies even if the
        // reflection below fails.
        textView.setHighlightColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
        try {
            // Reads private TextView and editor fields by name. If one is absent or the editor is
            // null, the catch below swallows the exception; handles tinted before that point keep
            // the new color and the rest keep theirs.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            if (!editorField.isAccessible()) {
                editorField.setAccessible(true);
            }
            Object editor = editorField.get(textView);
            Class editorClass = editor.getClass();
            // The two arrays run in parallel: the left, right and center handle fields, each
            // paired with the TextView field that holds its resource id.
            String[] handleNames = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
            String[] resNames = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};
            for (int i = 0; i < handleNames.length; i++) {
                Drawable handleDrawable = null;
                Field handleField = editorClass.getDeclaredField(handleNames[i]);
                if (!handleField.isAccessible()) {
                    handleField.setAccessible(true);
                }
                handleDrawable = (Drawable) handleField.get(editor);
                // A handle that is still null is loaded from the matching resource id field of the
                // TextView.
                if (handleDrawable == null) {
                    Field resField = TextView.class.getDeclaredField(resNames[i]);
                    if (!resField.isAccessible()) {
                        resField.setAccessible(true);
                    }
                    int resId = resField.getInt(textView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        handleDrawable = context.getDrawable(resId);
                    }else{
                        handleDrawable = context.getResources().getDrawable(resId);
                    }
                }
                if (handleDrawable != null) {
                    // mutate() gives this drawable its own state, so the SRC_IN filter, which
                    // repaints its opaque pixels in color, does not tint other users of the same
                    // resource. Storing it back makes the editor draw it.
                    Drawable drawable = handleDrawable.mutate();
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    handleField.set(editor, drawable);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Takes the first entry of a comma-separated image url, decodes it and cuts it at the
     * first space; returns it if it looks like an image url, otherwise the input unchanged.
     */
    public static String extractImageUrl(String imageUrl) {
        // Null yields an empty string, not null.
        if (imageUrl == null) {
            return "";
        }
        // Example: "a.png 1x,b.png 2x" keeps "a.png 1x", then decoding and the cut at the space
        // give "a.png". An encoded space such as %20 is decoded first, so it also cuts.
        String url = imageUrl.split(",")[0];
        url = Uri.decode(url).split(" ")[0];
        // When the cleaned url fails the check, the whole original string is returned, commas and
        // all.
        return isImageUrl(url) ? url : imageUrl;
    }

    /**
     * Maps the ids that getCategoryLabel also uses to drawables. Any id not listed here, including
     * label-only ids such as 0 or 23, falls back to the default icon.
     */
    public static int getCategoryIcon(int categoryId) {
        int res;
        switch (categoryId) {
            case 30: // politics
                res = R.drawable.ic_category_politics;
                break;
            case 16: // China
                res = R.drawable.ic_category_china;
                break;
            case 31: // US News
                res = R.drawable.ic_category_us_news;
                break;
            case 28: // Trump Presidency
                res = R.drawable.ic_category_trump_presidency;
                break;
            case 17: // World
                res = R.drawable.ic_category_world;
                break;
            case 10: // opinion
                res = R.drawable.ic_category_opinion;
                break;
            case 18: // business
                res = R.drawable.ic_category_business;
                break;
            case 19: // science tech
                res = R.drawable.ic_category_tech;
                break;
            case 21: // art & culture
                res = R.drawable.ic_category_art_culture;
                break;
            case 22: // entertainment
                res = R.drawable.ic_category_entertainment;
                break;
            case 20: // health
                res = R.drawable.ic_category_health;
                break;
            case 15: // life
                res = R.drawable.ic_category_life;
                break;
            default:
                res = R.drawable.ntd_icon_180;
        }
        return res;
    }

    /**
     * The same icons for a different set of ids; unlisted ids also fall back to the default icon.
     * Some numbers mean different categories in the two switches, e.g. 22 is opinion here but
     * entertainment in getCategoryIcon.
     */
    public static int getLegacyCategoryIcon(int categoryId) {
        int res;
        switch (categoryId) {
            case 7026: // politics
                res = R.drawable.ic_category_politics;
                break;
            case 6: // China
                res = R.drawable.ic_category_china;
                break;
            case 14: // US News
                res = R.drawable.ic_category_us_news;
                break;
            case 100081: // Trump Presidency
                res = R.drawable.ic_category_trump_presidency;
                break;
            case 89904: // World
                res = R.drawable.ic_category_world;
                break;
            case 22: // opinion
                res = R.drawable.ic_category_opinion;
                break;
            case 26: // business
                res = R.drawable.ic_category_business;
                break;
            case 35: // science tech
                res = R.drawable.ic_category_tech;
                break;
            case 47: // art & culture
                res = R.drawable.ic_category_art_culture;
                break;
            case 50: // entertainment
                res = R.drawable.ic_category_entertainment;
                break;
            case 53: // health
                res = R.drawable.ic_category_health;
                break;
            case 98891: // life
                res = R.drawable.ic_category_life;
                break;
            default:
                res = R.drawable.ntd_icon_180;
        }
        return res;
    }

    /**
     * Returns category name based on category id.
     */
    public static String getCategoryLabel(int categoryId) {
        // Unlisted ids return the empty string. The labels are fixed uppercase English rather than
        // string resources, so they are not localized.
        String categoryName = "";
        switch (categoryId) {
            case 0:
                categoryName = "LEAD STORIES";
                break;
            case 1:
                categoryName = "LEAD RELATED STORIES";
                break;
            case 29:
                categoryName = "FEATURED";
                break;
            case 12:
                categoryName = "EDITOR'S PICKS";
                break;
            case 3:
                categoryName = "TOP NEWS";
                break;
            case 6:
                categoryName = "FEATURED VIDEO";
                break;
            case 5:
                categoryName = "LINK";
                break;
            case 23:
                categoryName = "VIDEO";
                break;
            case 10:
                categoryName = "OPINION";
                break;
            case 18:
                categoryName = "BUSINESS";
                break;
            case 22:
                categoryName = "ENTERTAINMENT";
                break;
            case 19:
                categoryName = "SCIENCE TECH";
                break;
            case 20:
                categoryName = "HEALTH";
                break;
            case 16:
                categoryName = "CHINA";
                break;
            case 17:
                categoryName = "WORLD";
                break;
            case 31:
                categoryName = "U.S. NEWS";
                break;
            case 30:
                categoryName = "POLITICS";
                break;
            case 15:
                categoryName = "SLICE OF LIFE";
                break;
            case 21:
                categoryName = "ARTS";
                break;
            case 26:
                categoryName = "SPECIAL SERIES";
                break;
            case 27:
                categoryName = "SPECIAL COVERAGE";
                break;
            case 28:
                categoryName = "TRUMP PRESIDENCY";
                break;
        }
        return categoryName;
    }
}
