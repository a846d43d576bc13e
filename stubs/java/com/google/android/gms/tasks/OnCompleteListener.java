// Stand-in for the Google Play services Task API's OnCompleteListener (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
