// Stand-in for Google Play services app indexing: the real library needs Google Play services and
// Google's servers. The app only names its API when building its GoogleApiClient.
package com.google.android.gms.appindexing;

public final class AppIndex {
    public static final Object API = new Object();

    private AppIndex() {
    }
}
