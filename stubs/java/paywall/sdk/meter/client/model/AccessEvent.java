// Stand-in for a metered-paywall SDK (paywall.sdk.meter), which no registry here serves. Called members only.
package paywall.sdk.meter.client.model;

import java.util.ArrayList;
import java.util.List;

/** The user's access rights; this stand-in knows no subscriber, so the list is always empty. */
public class AccessEvent {
    public final Data data = new Data();

    public static class Data {
        public List<AccessItem> accessList = new ArrayList<>();
    }
}
