// Stand-in for the Adjust attribution SDK's AdjustConfig (com.adjust.sdk), which no registry here serves.
// Called members only.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
