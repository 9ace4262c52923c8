// Plain stand-in for the Unity engine's UnityPlayer (not Unity's code): only the message call the
// game uses. There is no Unity engine here, so the message is logged instead of delivered.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    // 把消息发给 Unity 场景里的对象：这里只记录日志
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage: " + gameObject + "." + methodName + "(" + message + ")");
    }
}
