// Stand-in for the Facebook SDK: the real library needs Facebook's servers and app. The app only
// initialises it, so it does nothing.
package com.facebook;

/** A Facebook login token; none is ever issued here. */
public class AccessToken {
}
