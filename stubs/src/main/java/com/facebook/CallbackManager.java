// Stand-in for the Facebook SDK's CallbackManager: the host activity hands it its activity results,
// and it passes each to the login or dialog that started that request.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
