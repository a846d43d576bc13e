// Stand-in for a metered-paywall SDK (paywall.sdk.meter), which no registry here serves. Called members only.
// It is a paywall with no subscriber: it grants no access. Each execute() is one article view of this user
// (per user token; null = anonymous), counted on the device against a fixed allowance: while views are left
// it reports the meter active (views used of allowed), after that it reports the meter expired and asks for
// the offer template. It contacts no server. Events arrive on the main thread after execute() returns.
package paywall.sdk.meter.client;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import paywall.sdk.meter.client.error.ErrorListener;
import paywall.sdk.meter.client.model.AccessEvent;
import paywall.sdk.meter.client.model.ExperienceEvent;
import paywall.sdk.meter.client.model.MeterActiveEvent;
import paywall.sdk.meter.client.model.MeterExpiredEvent;
import paywall.sdk.meter.client.model.PageViewEvent;
import paywall.sdk.meter.client.model.ShowTemplateEvent;

public class MeterClient {
    /** Free article views per user. */
    static final int VIEWS_ALLOWED = 5;

    private final Application application;
    private final String aid;
    private final boolean sandbox;
    private String userToken;
    private String tag;
    private String pageViewId;
    private boolean debug;
    private MeterParams customParams;
    private PianoPageListener pageListener;
    private MeterActiveListener meterActiveListener;
    private MeterExpiredListener meterExpiredListener;
    private ShowTemplateListener showTemplateListener;
    private AccessListener accessListener;
    private ExperienceListener experienceListener;
    private ErrorListener errorListener;

    public MeterClient(Application application, String aid, boolean sandbox) {
        this.application = application;
        this.aid = aid;
        this.sandbox = sandbox;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPageViewId(String pageViewId) {
        this.pageViewId = pageViewId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCustomParams(MeterParams customParams) {
        this.customParams = customParams;
    }

    public void setPianoPageListener(PianoPageListener listener) {
        this.pageListener = listener;
    }

    public void setMeterActiveListener(MeterActiveListener listener) {
        this.meterActiveListener = listener;
    }

    public void setMeterExpiredListener(MeterExpiredListener listener) {
        this.meterExpiredListener = listener;
    }

    public void setShowTemplateListener(ShowTemplateListener listener) {
        this.showTemplateListener = listener;
    }

    public void setAccessListener(AccessListener listener) {
        this.accessListener = listener;
    }

    public void setExperienceListener(ExperienceListener listener) {
        this.experienceListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /** Counts one article view and reports the meter's state. */
    public void execute() {
        SharedPreferences prefs = application.getSharedPreferences("paywall_meter_standin", Context.MODE_PRIVATE);
        String key = aid + "/" + (userToken == null ? "" : userToken);
        int used = prefs.getInt(key, 0);
        boolean expired = used >= VIEWS_ALLOWED;
        if (!expired) {
            used++;
            prefs.edit().putInt(key, used).commit();
        }
        final int viewsUsed = used;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pageListener != null) pageListener.onPageView(new PageViewEvent());
            if (experienceListener != null) experienceListener.onExperience(new ExperienceEvent());
            if (accessListener != null) accessListener.onAccess(new AccessEvent());
            if (!expired) {
                if (meterActiveListener != null) meterActiveListener.onMeterActive(new MeterActiveEvent(viewsUsed, VIEWS_ALLOWED));
            } else {
                if (meterExpiredListener != null) meterExpiredListener.onMeterExpired(new MeterExpiredEvent());
                if (showTemplateListener != null) showTemplateListener.onShowTemplate(new ShowTemplateEvent());
            }
        });
    }
}
