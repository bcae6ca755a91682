// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    /**
     * Holds one callback for all request codes, whereas the SDK keeps one per request code.
     */
    private Callback callback;

    public interface Callback {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callback != null && callback.onActivityResult(requestCode, resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
