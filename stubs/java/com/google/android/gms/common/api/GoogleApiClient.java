// Stand-in for Google Play services (common API): the real library needs a device with Google Play
// services to connect to. Only the members the app calls.
package com.google.android.gms.common.api;

import android.content.Context;

/** Holds the context the location settings check reads; connecting needs no service here. */
public class GoogleApiClient {
    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The APIs need no setup here. */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
