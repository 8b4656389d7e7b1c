// Stand-in for the Facebook SDK: the real library needs Facebook's servers and app. The app only
// initialises it, so it does nothing.
package com.facebook;

/** Would report login changes; with no Facebook login here it never calls back. */
public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
