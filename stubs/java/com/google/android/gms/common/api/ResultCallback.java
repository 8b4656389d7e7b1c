// Stand-in for Google Play services (common API): the real library needs a device with Google Play
// services to connect to. Only the members the app calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
