// Stand-in for a metered-paywall SDK (paywall.sdk.meter), which no registry here serves. Called members only.
package paywall.sdk.meter.client;

import paywall.sdk.meter.client.model.ExperienceEvent;

public interface ExperienceListener {
    void onExperience(ExperienceEvent event);
}
