// Stand-in for a metered-paywall SDK (paywall.sdk.meter), which no registry here serves. Called members only.
package paywall.sdk.meter.client;

import java.util.ArrayList;
import java.util.List;

/** Custom key/value parameters sent with a meter request; the stand-in only keeps them. */
public class MeterParams {
    private final List<String[]> content = new ArrayList<>();
    private final List<String[]> user = new ArrayList<>();
    private final List<String[]> request = new ArrayList<>();

    public void addContent(String key, String value) {
        content.add(new String[]{key, value});
    }

    public void addUser(String key, String value) {
        user.add(new String[]{key, value});
    }

    public void addRequest(String key, String value) {
        request.add(new String[]{key, value});
    }
}
