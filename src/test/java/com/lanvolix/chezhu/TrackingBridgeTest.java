/*
 * Drives the bridge's start and stop of shipment-note tracking with a JSON array of two notes and
 * reads each answer from jsCallBack, checking its mode first. Input that breaks the bridge's own
 * rules answers "505" with the rule's text as msg. A failure from the SDK itself, such as stopping
 * twice, answers the SDK's code.
 */
package com.lanvolix.chezhu;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvolix.chezhu.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tracking shipment notes with the platform SDK through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class TrackingBridgeTest {
    /**
     * Two notes with the same route and serial number "0000", differing only in
     * shippingNoteNumber.
     */
    private static final String NOTES = "[{\"shippingNoteNumber\":\"YD2026121800001\",\"serialNumber\":\"0000\","
            + "\"startCountrySubdivisionCode\":\"420100\",\"endCountrySubdivisionCode\":\"310000\"},"
            + "{\"shippingNoteNumber\":\"YD2026121800002\",\"serialNumber\":\"0000\","
            + "\"startCountrySubdivisionCode\":\"420100\",\"endCountrySubdivisionCode\":\"310000\"}]";

    private static JSONObject answer(WebActivity web, String mode) {
        JSONObject answer = JSON.parseObject(TestApp.callback(web));
        assertEquals(mode, answer.getString("mode"));
        return answer;
    }

    @Test
    public void startThenStopTracking() throws Exception {
        WebActivity web = TestApp.webActivity();
        WebAppInterface bridge = TestApp.bridge(web);
        bridge.start(NOTES);
        assertEquals("200", answer(web, "start").getString("code"));
        bridge.stop(NOTES);
        assertEquals("200", answer(web, "stop").getString("code"));
        // Stopping notes that are already stopped answers LOC102.
        bridge.stop(NOTES);
        assertEquals("LOC102", answer(web, "stop").getString("code"));
    }

    @Test
    public void badInputAnswers505WithTheRule() throws Exception {
        WebActivity web = TestApp.webActivity();
        WebAppInterface bridge = TestApp.bridge(web);
        // An empty array breaks the rule that the notes must not be empty.
        bridge.start("[]");
        JSONObject answer = answer(web, "start");
        assertEquals("505", answer.getString("code"));
        assertEquals("运单数据不能为空", answer.getString("msg"));
        // Lengthening the first note's number makes it break the number-format rule.
        bridge.stop(NOTES.replace("YD2026121800001", "YD20261218000010000001"));
        answer = answer(web, "stop");
        assertEquals("505", answer.getString("code"));
        assertEquals("运单号格式错误", answer.getString("msg"));
    }
}
