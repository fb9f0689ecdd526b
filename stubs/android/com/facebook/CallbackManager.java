/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): hands
 * activity results to the callbacks registered for their request codes.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * Returns whether a callback was registered for requestCode and was told the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
