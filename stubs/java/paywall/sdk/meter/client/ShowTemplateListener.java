// Stand-in for a metered-paywall SDK (paywall.sdk.meter), which no registry here serves. Called members only.
package paywall.sdk.meter.client;

import paywall.sdk.meter.client.model.ShowTemplateEvent;

public interface ShowTemplateListener {
    void onShowTemplate(ShowTemplateEvent event);
}
