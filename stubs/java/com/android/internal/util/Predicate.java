// Stand-in for the Android framework's hidden interface com.android.internal.util.Predicate, which the
// platform dropped in API 30 (it is absent from Robolectric's SDK 35 too). ACRA 4.9.2's IOUtils (used by
// ACRA.init to read the process name, and by its logcat collector) is compiled against it. Called members only.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
