// Stand-in for the Twitter Kit model class Tweet (com.twitter.sdk.android.core.models), which no registry
// here serves. The app only declares a field of this type and never assigns it.
package com.twitter.sdk.android.core.models;

public class Tweet {
}
