/*
 * Runs a metered-access check for one article page and publishes the outcome as LiveData for the
 * screen. setupMeter resets meterState, builds a meter client with fixed custom parameters and the
 * signed-in user's token, registers its listeners and executes it. The active and expired
 * callbacks set meterState and switch ads on; the active callback also fills meterMessage. An
 * experience event hides ads only if neither callback has fired since setup. getArticleLiveData
 * and getContentKey read the account settings from the user repository.
 */
package com.lorlevex.news.features.articledetails;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.di.AppContainer;

import paywall.sdk.meter.client.AccessListener;
import paywall.sdk.meter.client.ExperienceListener;
import paywall.sdk.meter.client.MeterActiveListener;
import paywall.sdk.meter.client.MeterClient;
import paywall.sdk.meter.client.MeterExpiredListener;
import paywall.sdk.meter.client.MeterParams;
import paywall.sdk.meter.client.PianoPageListener;
import paywall.sdk.meter.client.ShowTemplateListener;
import paywall.sdk.meter.client.error.ErrorListener;
import paywall.sdk.meter.client.error.MeterException;
import paywall.sdk.meter.client.model.AccessEvent;
import paywall.sdk.meter.client.model.AccessItem;
import paywall.sdk.meter.client.model.ExperienceEvent;
import paywall.sdk.meter.client.model.MeterActiveEvent;
import paywall.sdk.meter.client.model.MeterExpiredEvent;
import paywall.sdk.meter.client.model.PageViewEvent;
import paywall.sdk.meter.client.model.ShowTemplateEvent;

import java.util.List;

public class ArticleMeterViewModel extends AndroidViewModel {

    private static final String LOG_TAG = "o0";

    public enum AdsVisibility {
        NONE,
        SHOW_ADS,
        HIDE_ADS
    }

    public enum MeterState {
        NONE,
        METER_ACTIVE,
        METER_EXPIRED
    }

    private UserRepository repository;

    /**
     * True from setupMeter until a meter-active or meter-expired event arrives; only while it is
     * true can experience events hide ads.
     */
    private boolean adsEnabled = true;

    public ArticleMeterViewModel(@NonNull Application application) {
        super(application);

        this.repository = AppContainer.getInstance(application).getUserRepository();
    }

    public MutableLiveData<MeterState> meterState = new MutableLiveData<>();

    public MutableLiveData<AdsVisibility> adsState = new MutableLiveData<>();

    /**
     * Built by the meter-active callback; it keeps its last text when the meter expires.
     */
    public String meterMessage = "";

    /**
     * LiveData.setValue must run on the main thread, so setupMeter and the listener callbacks that
     * call it must run there. Each call creates a new client with its own set of listeners.
     */
    public void setupMeter(String pageViewId) {
        meterState.setValue(MeterState.NONE);
        adsEnabled = true; // Initialize ads state

        // Null when signed out, so the client then gets a null user token.
        String contentId = getContentKey();
        MeterParams customData = new MeterParams();

        // Two values are added under the same content key, and three under requestKey below.
        customData.addContent("contentKey", "contentValue0");
        customData.addContent("contentKey", "contentValue1");

        customData.addUser("userKey", "userValue");

        customData.addRequest("requestKey", "requstValue1");
        customData.addRequest("requestKey", "requstValue2");
        customData.addRequest("requestKey", "requstValue3");

        MeterClient pianoMeterView = new MeterClient(getApplication(), "YOUR_PIANO_AID", false);
        pianoMeterView.setUserToken(contentId);
        pianoMeterView.setTag(".piano_meter");
        pianoMeterView.setPageViewId(pageViewId);
        pianoMeterView.setDebug(true);
        pianoMeterView.setCustomParams(customData);

        pianoMeterView.setPianoPageListener(new PianoPageListener() {
            @Override
            public void onPageView(PageViewEvent meterEvent) {
            }
        });
        pianoMeterView.setMeterActiveListener(new MeterActiveListener() {
            @Override
            public void onMeterActive(MeterActiveEvent meterEvent) {
                // The number of page views used and the number of free views.
                meterMessage = String.format(
                        "You have read %s of %s free articles. Subscribe now!",
                        meterEvent.viewsUsed,
                        meterEvent.viewsAllowed
                );
                // meterMessage is set before the state changes, so an observer reacting to
                // METER_ACTIVE sees the new text; with 3 views used of 5 allowed it reads "You
                // have read 3 of 5 free articles. Subscribe now!".
                meterState.setValue(MeterState.METER_ACTIVE);

                // Clearing adsEnabled before posting SHOW_ADS stops a later experience event from
                // replacing it with HIDE_ADS.
                adsEnabled = false;
                adsState.setValue(AdsVisibility.SHOW_ADS);
            }
        });
        pianoMeterView.setMeterExpiredListener(new MeterExpiredListener() {
            @Override
            public void onMeterExpired(MeterExpiredEvent meterEvent) {
                Log.d (LOG_TAG, "AAA MeterExpiredListener");
                meterState.setValue(MeterState.METER_EXPIRED);

                adsEnabled = false;
                adsState.setValue(AdsVisibility.SHOW_ADS);
            }
        });
        pianoMeterView.setShowTemplateListener(new ShowTemplateListener() {
            @Override
            public void onShowTemplate(ShowTemplateEvent meterEvent) {
                // Every template event is marked as handled.
                meterEvent.handled = true;
            }
        });
        pianoMeterView.setAccessListener(new AccessListener() {
            @Override
            public void onAccess(AccessEvent meterEvent) {
                List<AccessItem> items = meterEvent.data.accessList;
                if (items != null && !items.isEmpty()) {
                    AccessItem piano = meterEvent.data.accessList.get(0);
                }
            }
        });
        pianoMeterView.setExperienceListener(new ExperienceListener() {
            @Override
            public void onExperience(ExperienceEvent meterEvent) {
                // Acts only while no active or expired event has arrived since setupMeter.
                if (adsEnabled) {
                    adsState.setValue(AdsVisibility.HIDE_ADS);
                }
            }
        });
        pianoMeterView.setErrorListener(new ErrorListener() {
            @Override
            public void onError(MeterException error) {
                if (error.getCause() == null) {
                    String errorCase = error.getMessage();
                } else {
                    String errorCase = error.getCause().getMessage();
                }
            }
        });
        pianoMeterView.execute();
    }

    /**
     * Observers receive every settings change coming from the repository.
     */
    public LiveData<Account> getArticleLiveData() {
        return repository.getSettingsLiveData();
    }


    @Nullable
    public String getContentKey() {
        // Reads the settings synchronously and reads their fields without a null check, so an
        // account row must exist.
        Account myAccount = repository.getSettings();
        return myAccount.loggedIn ? myAccount.authToken : null;
    }

}
