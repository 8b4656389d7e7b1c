// Stand-in for the Facebook SDK: the real library needs Facebook's servers and app. The app only
// initialises it, so it does nothing.
package com.facebook;

import android.content.Intent;

/** Would route Facebook login results; there are none here. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
