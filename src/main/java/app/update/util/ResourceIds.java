/*
 * Looks up resource ids by name and type within the app's own package, and posts JavaScript to the
 * Cocos engine.
 */
package app.update.util;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 通过名称查找资源id（SDK中不使用R类）
 */
public class ResourceIds {
    //FileProvider 的 authority
    public static String authority;

    public static int getId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers
        // receive 0 rather than an exception.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 在Cocos引擎的GL线程中执行js
     */
    public static void callJs(Context context, final String js) {
        // evalString runs later on the GL thread, not the caller's thread, so no result comes back
        // here.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
