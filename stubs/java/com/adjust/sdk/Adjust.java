// Stand-in for the Adjust attribution SDK (com.adjust.sdk), which no registry here serves.
// Called members only; it tracks nothing and sends nothing.
package com.adjust.sdk;

public class Adjust {
    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
