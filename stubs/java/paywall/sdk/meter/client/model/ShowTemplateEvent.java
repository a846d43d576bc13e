// Stand-in for a metered-paywall SDK (paywall.sdk.meter), which no registry here serves. Called members only.
package paywall.sdk.meter.client.model;

/** Asks the app to show the paywall's offer; the app sets handled when it shows it itself. */
public class ShowTemplateEvent {
    public boolean handled;
}
