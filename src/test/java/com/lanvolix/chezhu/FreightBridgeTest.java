/*
 * Each test starts a fresh WebActivity with a bridge that already has a fix at 30.5, 114.3, calls
 * the freight methods and reads the JSON handed to jsCallBack, checking its mode and code. A
 * shipment goes through login, pickup, unload, sign and pod in that order, so ship runs as many of
 * those steps as a test needs first. Invalid orders or inputs are expected to answer the SDK's own
 * error code in place of "200".
 */
package com.lanvolix.chezhu;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvolix.chezhu.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

/** The freight SDK through the bridge that WebActivity registered. */
@RunWith(RobolectricTestRunner.class)
public class FreightBridgeTest {
    /**
     * The goods list that sign sends: one item of 20 units.
     */
    private static final String GOODS = "{\"itemNo\":\"1\",\"goodsName\":\"钢材\",\"unit\":\"吨\",\"receivedQuantity\":20}";
    /**
     * Four bytes that begin with the JPEG start-of-image marker, Base64-encoded, used as the photo
     * for every upload.
     */
    private static final String PHOTO = Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});

    private WebActivity web;
    private WebAppInterface bridge;

    @Before
    public void startApp() throws Exception {
        web = TestApp.webActivity();
        // Pickup needs a fix; without one it answers MDP110, as LocationBridgeTest shows.
        bridge = TestApp.locatedBridge(web, 30.5, 114.3);
    }

    private JSONObject answer() {
        return JSON.parseObject(TestApp.callback(web));
    }

    private void assertAnswer(String mode, String code) {
        JSONObject answer = answer();
        assertEquals(mode, answer.getString("mode"));
        // On failure the assertion message shows the whole answer, including the SDK's msg.
        assertEquals(answer.toJSONString(), code, answer.getString("code"));
    }

    /** Logs the driver in and takes the shipment through pickup, unload, sign and pod, as far as steps go. */
    private void ship(String shipment, int steps) {
        // The driver id is derived from the shipment, so each call to ship logs in its own driver.
        bridge.login("DRV-" + shipment);
        assertAnswer("login", "200");
        String[] modes = {"pickup", "unload", "sign", "pod"};
        // steps counts how far into the modes array to go: 2 runs pickup and then unload.
        for (int i = 0; i < steps; i++) {
            step(modes[i], shipment);
            assertAnswer(modes[i], "200");
        }
    }

    private void step(String mode, String shipment) {
        switch (mode) {
            case "pickup": bridge.pickup(shipment); break;
            case "unload": bridge.unload(shipment); break;
            case "sign": bridge.sign(shipment, GOODS); break;
            default: bridge.pod(shipment); break;
        }
    }

    @Test
    public void login() {
        bridge.login("DRV-001");
        JSONObject answer = answer();
        assertEquals("login", answer.getString("mode"));
        assertEquals("200", answer.getString("code"));
        assertEquals("success", answer.getString("msg"));
    }

    @Test
    public void pickup() {
        ship("SH-PICKUP", 1);
    }

    @Test
    public void unloadTwiceAnswersSuccess() {
        ship("SH-UNLOAD", 2);
        // Repeating unload on a shipment that is already unloaded still answers 200.
        bridge.unload("SH-UNLOAD");
        assertAnswer("unload", "200");
    }

    @Test
    public void sign() {
        ship("SH-SIGN", 3);
    }

    @Test
    public void pod() {
        ship("SH-POD", 4);
    }

    @Test
    public void uploadsThePhotoOfEachStep() {
        ship("SH-PHOTO", 4);
        bridge.uploadPickupImage("SH-PHOTO", PHOTO);
        assertAnswer("uploadPickupImage", "200");
        bridge.uploadUnloadImage("SH-PHOTO", PHOTO);
        assertAnswer("uploadUnloadImage", "200");
        bridge.uploadPODImage("SH-PHOTO", PHOTO);
        assertAnswer("uploadPODImage", "200");
    }

    @Test
    public void getInvoicesAnswersAPage() {
        ship("SH-INV1", 4);
        // SH-INV2 runs under the driver already logged in for SH-INV1, so that driver ends up with
        // two invoices.
        step("pickup", "SH-INV2");
        step("unload", "SH-INV2");
        step("sign", "SH-INV2");
        step("pod", "SH-INV2");
        assertAnswer("pod", "200");
        // With one invoice per page and page 2, the test expects a total of 2 and a single entry,
        // the second shipment's invoice.
        bridge.getInvoices(1, 2);
        JSONObject answer = answer();
        assertEquals("getInvoices", answer.getString("mode"));
        assertEquals("200", answer.getString("code"));
        assertEquals(2, answer.getJSONObject("msg").getIntValue("total"));
        JSONArray page = answer.getJSONObject("msg").getJSONArray("invoices");
        assertEquals(1, page.size());
        assertEquals("SH-INV2", page.getJSONObject(0).getString("shipmentCode"));
    }

    @Test
    public void confirmInvoice() {
        ship("SH-CONFIRM", 4);
        // Ten per page, page 1: the only invoice, whose driverInvoiceCode is then confirmed.
        bridge.getInvoices(10, 1);
        String code = answer().getJSONObject("msg").getJSONArray("invoices").getJSONObject(0).getString("driverInvoiceCode");
        bridge.confirmInvoice(code);
        JSONObject answer = answer();
        assertEquals("confirmInvoice", answer.getString("mode"));
        assertEquals("200", answer.getString("code"));
        assertEquals("已经同意该发票", answer.getString("msg"));
    }

    @Test
    public void errorsAnswerTheSdkCode() {
        // Pickup before any login answers MDP001.
        bridge.pickup("SH-ERR");
        assertAnswer("pickup", "MDP001");
        // A blank driver id answers MDP100.
        bridge.login(" ");
        assertAnswer("login", "MDP100");

        ship("SH-ERR", 1);
        // Signing straight after pickup, skipping unload, answers MDP131.
        bridge.sign("SH-ERR", GOODS);
        assertAnswer("sign", "MDP131");
        // A second pickup of the same shipment answers MDP111.
        bridge.pickup("SH-ERR");
        assertAnswer("pickup", "MDP111");
        // An unload photo before the unload step answers MDP152.
        bridge.uploadUnloadImage("SH-ERR", PHOTO);
        assertAnswer("uploadUnloadImage", "MDP152");
        // A photo that is not Base64 answers MDP150.
        bridge.uploadPickupImage("SH-ERR", "not base64!");
        assertAnswer("uploadPickupImage", "MDP150");

        // An invoice code the SDK does not know answers MDP170.
        bridge.confirmInvoice("DI-UNKNOWN");
        assertAnswer("confirmInvoice", "MDP170");
        ship("SH-ERR2", 4);
        // The invoice code is "DI" plus the shipment code; it is confirmed once, and a second
        // confirmation answers MDP170, like an unknown code.
        bridge.confirmInvoice("DISH-ERR2");
        assertAnswer("confirmInvoice", "200");
        bridge.confirmInvoice("DISH-ERR2");
        assertAnswer("confirmInvoice", "MDP170");
    }
}
