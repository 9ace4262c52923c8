package com.zentanex.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.brasaren.api.HRApplication;
import com.bun.miitmdid.core.MdidSdkHelper;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher activity from the launcher intent, with the app's OAID request. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheSdkAgainstTheConfiguredServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // Queued responses are served in arrival order whatever the path, so the first request
        // gets this body. The test checks only which paths were requested, not how either body is
        // handled.
        server.enqueue(new MockResponse().setBody("{\"code\":\"操作失败\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"无历史版本\"}"));
        server.start(InetAddress.getByName("127.0.0.1"), 9003);
        try {
            // the device's ANDROID_ID, which Robolectric leaves unset, then the app's start again
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d");
            app.onCreate();
            // md5Hex gives 32 lowercase hex characters, two for each digest byte.
            assertEquals(MdidSdkHelper.md5Hex("5e1f00d"), HRApplication.oaid);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.zentanex.hr");
            assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
            Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
            Set<String> paths = new HashSet<>();
            // Exactly two requests are taken. If none arrives within 5 s, takeRequest returns null
            // and getPath throws, so the test fails.
            for (int i = 0; i < 2; i++) {
                RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
                paths.add(request.getPath());
            }
            // The paths are collected in a set, so the order of the two requests does not matter.
            assertTrue(paths.contains("/advertisement/getByProductTest"));
            assertTrue(paths.contains("/update/check"));
            assertFalse(UnityPlayerActivity.UserDeviceId.isEmpty());
        } finally {
            // Shut down even when an assertion fails, so port 9003 is free for the next test.
            server.shutdown();
        }
    }
}
