/*
 * Runs the SDK's init against the MockWebServer that ServerTestBase holds. Each test sets answer
 * to the body the server should return, calls init and then awaitResult. It then checks the
 * request that was sent, the text in result[0], the AdvPlanManager state that was built, the plan
 * id stored in the "hrsdk" preferences and the plan copy saved as hrsdk_local_avdInfo.
 * AdvPlanManager keeps some of its state in static fields. The first test therefore resets
 * instance and enabledType1 itself before it inits a second time.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FilesUtil;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ads.plan.AdvPlanManager;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

/** SDK init against a local server on the port that the assets' hrsdkConfig.properties names. */
public class HrsdkInitTest extends ServerTestBase {
    /**
     * Six ads: three of type 1 and one each of types 3, 4 and 6, with a2 and v2 not open. As
     * traced by the assertions below, the type-1 flags come out in plan order as [true, false,
     * true], while type1Advs keeps only a1 and a3. The single type-6 ad is closed, so type6Advs
     * stays empty and enabledType6 is [false].
     */
    static final String PLAN = plan(ad("a1", 1, true, 2), ad("a2", 1, false, 1), ad("a3", 1, true, 1),
            ad("b1", 3, true, 1), ad("v1", 4, true, 1), ad("v2", 6, false, 1));

    @Test
    public void initLoadsOpenAdsRecordsFlagsDownloadsIconsAndSavesThePlan() throws Exception {
        answer = PLAN;
        hrsdk.getInstance().init(context, true, listener);
        // The timed takeRequest returns null if nothing arrives within 5 s, so a request that init
        // never sent shows up as a failure on the next line.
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
        // The plan id "p1" comes from plan(); the report bodies checked in the other tests carry
        // the same id.
        assertEquals("p1", context.getSharedPreferences("hrsdk", 0).getString("advPlanId", null));
        // The saved copy must match the server's reply byte for byte, because the second init
        // below reads it back in place of the new reply.
        assertEquals(PLAN, new String(FilesUtil.getDataByte(context, "hrsdk_local_avdInfo"), "UTF-8"));
        AdvInfo first = manager.type1Advs.get(0);
        File[] files = {first.getIconPath(), first.getBigIconPath(), manager.type3Advs.get(0).getIconPath()};
        for (File file : files) {
            // Polls each file for up to 100 × 50 ms = 5 s, because icon downloads can still be
            // running after the listener has reported success. The path is the failure message.
            for (int i = 0; i < 100 && !file.exists(); i++) Thread.sleep(50);
            assertTrue(file.getPath(), file.exists());
        }

        // a second init with the same plan id takes the saved plan, whatever the server now holds
        AdvPlanManager.instance = null;
        // enabledType1 is static and survives the instance reset, so it is cleared here. The
        // assertion below then shows that init refilled it and did not just keep the old flags.
        AdvPlanManager.enabledType1.clear();
        result[0] = null;
        // Puts an extra open type-1 ad, z9, at the head of the server's ads. A type1Advs size
        // still at 2 shows that the saved plan was used.
        answer = PLAN.replace("\"advs\":[", "\"advs\":[" + ad("z9", 1, true, 1) + ",");
        hrsdk.getInstance().init(context, true, listener);
        awaitResult();
        assertEquals("success", result[0]);
        assertEquals(2, AdvPlanManager.getInstance().type1Advs.size());
        assertEquals(Arrays.asList(true, false, true), AdvPlanManager.enabledType1);

        // a reload in the same process replaces the plan's ads and flags
        result[0] = null;
        // This time neither instance nor enabledType1 is reset. A size of 2 and exactly three
        // flags, rather than 4 and 6, show that the reload replaces the lists and does not append
        // to them.
        hrsdk.getInstance().init(context, true, listener);
        awaitResult();
        assertEquals(2, AdvPlanManager.getInstance().type1Advs.size());
        assertEquals(Arrays.asList(true, false, true), AdvPlanManager.enabledType1);
    }

    @Test
    public void eachOtherServerCodeFailsWithItsText() throws Exception {
        // Each of these four codes must come back to the listener as its exact text.
        for (String code : new String[]{"此产品没有广告数据", "此产品没有广告计划数据", "操作失败", "参数错误"}) {
            result[0] = null;
            answer = "{\"code\":\"" + code + "\"}";
            hrsdk.getInstance().init(context, false, listener);
            awaitResult();
            assertEquals(code, result[0]);
        }
        result[0] = null;
        // A code outside the four above comes back prefixed with "unknown,", and no type-1 ads are
        // kept.
        answer = "{\"code\":\"维护中\"}";
        hrsdk.getInstance().init(context, false, listener);
        awaitResult();
        assertEquals("unknown,维护中", result[0]);
        assertTrue(AdvPlanManager.getInstance().type1Advs.isEmpty());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // With the server shut down the request cannot connect. Only the "init fail,code = "
        // prefix of the result is pinned.
        server.shutdown();
        hrsdk.getInstance().init(context, false, listener);
        awaitResult();
        assertNotNull(result[0]);
        assertTrue(result[0], result[0].startsWith("init fail,code = "));
    }

    @Test
    public void loginAfterInitStoresTheUserId() throws Exception {
        answer = "{\"code\":\"操作失败\"}";
        // login before any init leaves no userId. After an init, even one whose reply is a failure
        // code and which is not awaited, login stores the id given.
        hrsdk.getInstance().login(context, 7);
        assertFalse(context.getSharedPreferences("hrsdk", 0).contains("userId"));
        hrsdk.getInstance().init(context, false, listener);
        hrsdk.getInstance().login(context, 42);
        assertEquals(42, context.getSharedPreferences("hrsdk", 0).getInt("userId", 0));
    }
}
