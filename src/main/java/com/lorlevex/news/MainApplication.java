/*
 * Sets up process-wide services when the app starts: crash reporting, the night-mode default,
 * Adjust tracking with pause and resume forwarded from every activity, the ads SDK and Firebase.
 * It then makes a push-token request unless one is already marked uploaded. That request runs last
 * because it needs Firebase initialized and reads the stored uploaded flag.
 */
package com.lorlevex.news;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ntdtv.news.R;
import com.lorlevex.news.di.AppContainer;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Crash reports go out as JSON over HTTPS with basic auth. The user sees only a toast showing
 * acra_toast_text.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.TOAST,
        reportType = HttpSender.Type.JSON,
        formUri = "https://acra.example/send",
        formUriBasicAuthLogin = "report",
        formUriBasicAuthPassword = "<acra-password>",
        resToastText = R.string.acra_toast_text
)
public class MainApplication extends Application {

    public static String logTag = "MainApplication";

    /**
     * Forwards only pause and resume to Adjust; the other lifecycle callbacks do nothing.
     */
    private static final class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { /* ignored */ }

        @Override
        public void onActivityDestroyed(Activity activity) { /* ignored */ }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize ACRA
        ACRA.init(this);

        // Apply the default night mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.getDefaultNightMode());

        Adjust.onCreate(new AdjustConfig(this, "<adjust-app-token>", "production"));
        // Registered after Adjust.onCreate so that resume and pause calls reach an SDK that
        // already has its config.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());


        // Initialize the ads SDK
        MobileAds.initialize(getApplicationContext(), getPackageName());


        // Must run before uploadFcmToken, which asks FirebaseInstanceId for the default app's
        // instance id.
        FirebaseApp.initializeApp(this);

        uploadFcmToken();
    }

    /**
     * Skips the request when the stored flag says the token was uploaded. Otherwise the token
     * arrives later on the task listener. The try block catches only errors thrown while the
     * request is being started.
     */
    private void uploadFcmToken() {
        try {
            if (AppPreferences.getInstance(getApplicationContext()).isFcmTokenUploaded()) {
                return;
            }

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                // On failure or a null result nothing is registered, and this method leaves the
                // uploaded flag unchanged.
                if (task.isSuccessful() && task.getResult() != null) {
                    String token = task.getResult().getToken();
                    AppContainer.getInstance(getApplicationContext()).registerPushToken(getApplicationContext(), token);
                }
            });
        }
        catch (Exception ex) {
            Log.e(logTag, "push token request failed", ex);
        }
    }
}
