// Stand-in for Google Play services' preconditions (com.google.android.gms.common.internal): not available here.
package com.google.android.gms.common.internal;

import android.os.Looper;

/** Preconditions. */
public final class ai {

    /** Throws with the message unless called on the main thread. */
    public static void b(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
