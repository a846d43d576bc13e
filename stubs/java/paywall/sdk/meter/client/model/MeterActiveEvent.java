// Stand-in for a metered-paywall SDK (paywall.sdk.meter), which no registry here serves. Called members only.
package paywall.sdk.meter.client.model;

/** The meter still lets articles through: viewsUsed of viewsAllowed free views are used. */
public class MeterActiveEvent {
    public final int viewsUsed;
    public final int viewsAllowed;

    public MeterActiveEvent(int viewsUsed, int viewsAllowed) {
        this.viewsUsed = viewsUsed;
        this.viewsAllowed = viewsAllowed;
    }
}
