package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.listener.hrsdkListener;
import com.brasaren.api.util.FilesUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ads.plan.AdvPlanManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK init against a local server on the port that the assets' hrsdkConfig.properties names. */
@RunWith(RobolectricTestRunner.class)
public class HrsdkInitTest {
    static final String PLAN = "{\"code\":\"操作成功\",\"data\":{\"planId\":\"p1\",\"duration\":60,"
            + "\"initTimesForVideos\":2,\"loopVideos\":true,\"advs\":["
            + ad("a1", 1, true, 2) + "," + ad("a2", 1, false, 1) + "," + ad("a3", 1, true, 1) + ","
            + ad("b1", 3, true, 1) + "," + ad("v1", 4, true, 1) + "," + ad("v2", 6, false, 1) + "]}}";

    static String ad(String id, int type, boolean open, int sort) {
        return "{\"_id\":\"" + id + "\",\"productId\":1,\"name\":\"n" + id + "\",\"introduction\":\"i\","
                + "\"icon\":\"http://127.0.0.1:9003/files/" + id + ".png\",\"bigIcon\":\"http://127.0.0.1:9003/files/" + id + "b.png\","
                + "\"url\":\"http://127.0.0.1:9003/files/" + id + ".apk\",\"frequency\":1,\"sort\":" + sort + ",\"time\":0,"
                + "\"open\":" + open + ",\"advType\":" + type + ",\"md5\":\"m\",\"packageName\":\"p." + id + "\","
                + "\"videosUrl\":\"\",\"closeTime\":5}";
    }

    MockWebServer server;
    String answer;
    final String[] result = new String[1];
    final hrsdkListener listener = new hrsdkListener() {
        @Override
        public void onSuccess() {
            result[0] = "success";
        }

        @Override
        public void onFail(String msg) {
            result[0] = msg;
        }
    };
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AdvPlanManager.instance = null;
        for (java.util.List<Boolean> l : Arrays.asList(AdvPlanManager.enabledType1, AdvPlanManager.enabledType2,
                AdvPlanManager.enabledType3, AdvPlanManager.enabledType4, AdvPlanManager.enabledType5,
                AdvPlanManager.enabledType6)) {
            l.clear();
        }
        hrsdk.instance = null;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/files/")) {
                    return new MockResponse().setBody(new Buffer().writeUtf8("file " + request.getPath()));
                }
                return new MockResponse().setBody(answer);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 9003);
    }

    @After
    public void tearDown() throws Exception {
        if (AdvPlanManager.instance != null) AdvPlanManager.instance.timer.cancel();
        server.shutdown();
    }

    /** Runs the main looper until the listener has its answer. */
    void awaitResult() throws InterruptedException {
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoadsOpenAdsRecordsFlagsDownloadsIconsAndSavesThePlan() throws Exception {
        answer = PLAN;
        hrsdk.getInstance().init(context, true, listener);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/advertisement/getByProductTest", request.getPath());
        assertEquals("{\"productId\":1}", request.getBody().readUtf8());
        awaitResult();
        assertEquals("success", result[0]);
        AdvPlanManager manager = AdvPlanManager.getInstance();
        assertEquals(2, manager.type1Advs.size());
        assertEquals(Arrays.asList(true, false, true), AdvPlanManager.enabledType1);
        assertEquals(Arrays.asList(false), AdvPlanManager.enabledType6);
        assertEquals(0, manager.type6Advs.size());
        assertEquals(1, manager.type3Advs.size());
        assertEquals(1, manager.type4Advs.size());
        assertEquals(2, manager.initTimesForVideos);
        assertTrue(manager.loopVideos);
        assertEquals("p1", context.getSharedPreferences("hrsdk", 0).getString("advPlanId", null));
        assertEquals(PLAN, new String(FilesUtil.getDataByte(context, "hrsdk_local_avdInfo"), "UTF-8"));
        AdvInfo first = manager.type1Advs.get(0);
        File[] files = {first.getIconPath(), first.getBigIconPath(), manager.type3Advs.get(0).getIconPath()};
        for (File file : files) {
            for (int i = 0; i < 100 && !file.exists(); i++) Thread.sleep(50);
            assertTrue(file.getPath(), file.exists());
        }

        // a second init with the same plan id takes the saved plan, whatever the server now holds
        AdvPlanManager.instance = null;
        AdvPlanManager.enabledType1.clear();
        result[0] = null;
        answer = PLAN.replace("\"advs\":[", "\"advs\":[" + ad("z9", 1, true, 1) + ",");
        hrsdk.getInstance().init(context, true, listener);
        awaitResult();
        assertEquals("success", result[0]);
        assertEquals(2, AdvPlanManager.getInstance().type1Advs.size());
        assertEquals(Arrays.asList(true, false, true), AdvPlanManager.enabledType1);
    }

    @Test
    public void eachOtherServerCodeFailsWithItsText() throws Exception {
        for (String code : new String[]{"此产品没有广告数据", "此产品没有广告计划数据", "操作失败", "参数错误"}) {
            result[0] = null;
            answer = "{\"code\":\"" + code + "\"}";
            hrsdk.getInstance().init(context, false, listener);
            awaitResult();
            assertEquals(code, result[0]);
        }
        result[0] = null;
        answer = "{\"code\":\"维护中\"}";
        hrsdk.getInstance().init(context, false, listener);
        awaitResult();
        assertEquals("unknown,维护中", result[0]);
        assertTrue(AdvPlanManager.getInstance().type1Advs.isEmpty());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        server.shutdown();
        hrsdk.getInstance().init(context, false, listener);
        awaitResult();
        assertNotNull(result[0]);
        assertTrue(result[0], result[0].startsWith("init fail,code = "));
    }

    @Test
    public void loginAfterInitStoresTheUserId() throws Exception {
        answer = "{\"code\":\"操作失败\"}";
        hrsdk.getInstance().login(context, 7);
        assertFalse(context.getSharedPreferences("hrsdk", 0).contains("userId"));
        hrsdk.getInstance().init(context, false, listener);
        hrsdk.getInstance().login(context, 42);
        assertEquals(42, context.getSharedPreferences("hrsdk", 0).getInt("userId", 0));
    }
}
