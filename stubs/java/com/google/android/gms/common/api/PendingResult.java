// Stand-in for Google Play services (common API): the real library needs a device with Google Play
// services to connect to. Only the members the app calls.
package com.google.android.gms.common.api;

/** A result that is already known; the callback gets it as soon as it is set. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
