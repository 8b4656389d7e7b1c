// Stand-in for the Facebook SDK: the real library needs Facebook's servers and app. The app only
// initialises it, so it does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
