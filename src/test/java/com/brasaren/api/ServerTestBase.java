package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.brasaren.api.listener.hrsdkListener;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import ads.plan.AdvPlanManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import sdk.ads.core.ui.AdvCache;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Fresh SDK state and a test server on the port that the assets name: answers by path, files under
 * /files/ from {@link #files} (or their own path as content).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Built anew in every setUp and bound to the fixed port 9003, so the previous test's server
     * must be shut down first, or start throws because the port is in use.
     */
    protected MockWebServer server;
    /**
     * Body for any non-file path that has no entry in answers; a test may reassign it before the
     * SDK makes its request.
     */
    protected String answer = "{}";
    /**
     * Keyed by the exact path that RecordedRequest reports, query string included, so a request
     * carrying a query matches only a key that also has it.
     */
    protected final Map<String, String> answers = new HashMap<>();
    /**
     * Keyed by the part after "/files/". For ad("a1", ...) the keys are "a1.png", "a1b.png",
     * "a1.apk" and "a1.mp4".
     */
    protected final Map<String, byte[]> files = new HashMap<>();
    /**
     * A one-element array, so that the anonymous listener can write to it. It is null until a
     * callback arrives, and JUnit makes a new instance for each test, so every test starts with
     * null.
     */
    protected final String[] result = new String[1];
    protected final hrsdkListener listener = new hrsdkListener() {
        @Override
        public void onSuccess() {
            result[0] = "success";
        }

        @Override
        public void onFail(String msg) {
            // A null message leaves result[0] null, so awaitResult then waits its full 5 s.
            result[0] = msg;
        }
    };
    protected Context context;

    /** One ad of the plan, its files on the test server. */
    protected static String ad(String id, int type, boolean open, int sort) {
        // The id goes in unescaped, so it must contain no quote or backslash. The md5 is the fixed
        // "m", and every URL points at this base's server, so the dispatcher serves the downloads.
        return "{\"_id\":\"" + id + "\",\"productId\":1,\"name\":\"n" + id + "\",\"introduction\":\"i" + id + "\","
                + "\"icon\":\"http://127.0.0.1:9003/files/" + id + ".png\",\"bigIcon\":\"http://127.0.0.1:9003/files/" + id + "b.png\","
                + "\"url\":\"http://127.0.0.1:9003/files/" + id + ".apk\",\"frequency\":1,\"sort\":" + sort + ",\"time\":0,"
                + "\"open\":" + open + ",\"advType\":" + type + ",\"md5\":\"m\",\"packageName\":\"p." + id + "\","
                + "\"videosUrl\":\"http://127.0.0.1:9003/files/" + id + ".mp4\",\"closeTime\":5}";
    }

    /**
     * With no arguments, advs is an empty array.
     */
    protected static String plan(String... advs) {
        return "{\"code\":\"操作成功\",\"data\":{\"planId\":\"p1\",\"duration\":60,"
                + "\"initTimesForVideos\":2,\"loopVideos\":true,\"advs\":[" + String.join(",", advs) + "]}}";
    }

    @Before
    public void setUpServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Cleared so that this test's init builds a new manager instead of reusing one from an
        // earlier test.
        AdvPlanManager.instance = null;
        // These lists are static and would otherwise carry entries over between tests.
        for (List<Boolean> l : Arrays.asList(AdvPlanManager.enabledType1, AdvPlanManager.enabledType2,
                AdvPlanManager.enabledType3, AdvPlanManager.enabledType4, AdvPlanManager.enabledType5,
                AdvPlanManager.enabledType6)) {
            l.clear();
        }
        AdvCache.rewardList = AdvCache.fullScreenList = AdvCache.interstitialList = null;
        AdvCache.rewardPending = AdvCache.fullScreenPending = AdvCache.interstitialPending = true;
        hrsdk.instance = null;
        // getDeclaredField throws NoSuchFieldException if the FileProvider class has no such
        // field, which fails setUp for every test.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // each test has its own folders
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/files/")) {
                    // The 7 characters of "/files/" are removed: "/files/a1.png" looks up
                    // "a1.png".
                    byte[] file = files.get(path.substring(7));
                    // A missing file still gets a 200 response, with the text "file /files/a1.png"
                    // as its content, so the download succeeds with non-empty bytes.
                    return new MockResponse().setBody(file != null ? new Buffer().write(file) : new Buffer().writeUtf8("file " + path));
                }
                String body = answers.get(path);
                return new MockResponse().setBody(body != null ? body : answer);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 9003);
    }

    @After
    public void tearDownServer() throws Exception {
        // Checked for null because only tests that init the SDK create a manager. Left running,
        // its timer would keep firing after the test.
        if (AdvPlanManager.instance != null) AdvPlanManager.instance.timer.cancel();
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep (about 5 s plus the idle time). The sleep lets
        // background threads make progress, and idle then runs what they posted to the main
        // looper. On timeout it returns silently, so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the listener has its answer. */
    protected void awaitResult() throws InterruptedException {
        waitUntil(() -> result[0] != null);
    }

    /** Inits the SDK with this plan and waits for its success. */
    protected void initWith(String plan) throws Exception {
        // The plan is served on the path that init fetches it from; it is set before init so the
        // first request already gets it.
        answers.put("/advertisement/getByProductTest", plan);
        hrsdk.getInstance().init(context, true, listener);
        awaitResult();
        // If init fails, the assertion shows the failure message that was stored in result[0].
        assertEquals("success", result[0]);
    }

    /** The next request to this path, skipping others (file downloads among them). */
    protected RecordedRequest takeRequest(String path) throws InterruptedException {
        // takeRequest returns null after 5 s with no request, which ends the loop. Every request
        // skipped here is consumed, so a later call never sees it.
        for (RecordedRequest request; (request = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().equals(path)) return request;
        }
        assertTrue("no request to " + path, false);
        // Unreachable, because assertTrue(false) throws, but the compiler needs a return here.
        return null;
    }
}
