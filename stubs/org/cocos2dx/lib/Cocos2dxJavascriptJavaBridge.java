// Plain stand-in for the Cocos2d-x JS bridge (not the engine's code): only evalString. There is no
// JS engine here, so the script is logged together with the thread it was handed over on.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String script) {
        Log.i(TAG, "evalString on " + Thread.currentThread().getName() + ": " + script);
    }
}
