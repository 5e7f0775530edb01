/*
 * Each test builds a fresh WebActivity through TestApp and takes the bridge that the activity
 * registered. It then calls bridge methods, either directly or on a separate thread as the page
 * does, and checks what Android recorded: WebView loads, started activities and services, toasts,
 * log entries and notifications. When a call comes from the page's thread, the WebView work has to
 * be posted to the main looper, so the tests check that the URL is unchanged until the looper
 * idles.
 */
package com.lanvolix.chezhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvolix.chezhu.activity.WebActivity;
import com.lanvolix.chezhu.service.LocationService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The bridge's own calls (version, URLs, dialer, toasts, logs) and the foreground service. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity web;
    private WebAppInterface bridge;

    @Before
    public void startApp() throws Exception {
        // webActivity resets the process-wide singletons first, so no earlier test's state leaks
        // in.
        web = TestApp.webActivity();
        bridge = TestApp.bridge(web);
    }

    @Test
    public void getURLLoadsInTheWebViewOrOpensWebBankOutside() throws InterruptedException {
        // Runs on another thread; until the main looper idles, the WebView still shows WEB_URL, as
        // the next line checks.
        TestApp.fromPage(() -> bridge.getURL("https://docs.example:8088/#/orders"));
        assertEquals("the bridge's thread leaves the WebView alone", WebActivity.WEB_URL, TestApp.loadedUrl(web));
        TestApp.idle();
        assertEquals("https://docs.example:8088/#/orders", TestApp.loadedUrl(web));
        // A URL on this login host is opened in an outside app with ACTION_VIEW, and the WebView
        // keeps the page it had.
        String webBank = "https://ida.webank.com/api/web/login?appId=1";
        bridge.getURL(webBank);
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(webBank), view.getData());
        assertEquals("https://docs.example:8088/#/orders", TestApp.loadedUrl(web));
    }

    @Test
    public void callphoneOpensTheDialer() {
        bridge.callphone("13800138000");
        // The dialer intent is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    @Test
    public void toastShowsTitleAndExtend() {
        bridge.toast("运单已提交");
        assertEquals("运单已提交", TestApp.toast());
        // With two arguments, the toast joins title and extend with a colon: "运单已提交" and "YD001"
        // give "运单已提交:YD001".
        bridge.toast("运单已提交", "YD001");
        assertEquals("运单已提交:YD001", TestApp.toast());
    }

    @Test
    public void logWritesTheValueUnderItsTag() {
        bridge.log("page_orders", "加载完成");
        // The one-argument form logs under the fixed tag "webservice_".
        bridge.log("页面打开");
        assertTrue(ShadowLog.getLogsForTag("page_orders").get(0).msg.contains("加载完成"));
        assertTrue(ShadowLog.getLogsForTag("webservice_").get(0).msg.contains("页面打开"));
    }

    @Test
    public void versionStringAnswersTheVersionName() throws InterruptedException {
        TestApp.fromPage(bridge::versionString);
        assertEquals("the bridge's thread leaves the WebView alone", WebActivity.WEB_URL, TestApp.loadedUrl(web));
        // callback idles the looper and strips the javascript:jsCallBack('…') wrapper, leaving the
        // JSON the bridge built.
        JSONObject answer = JSON.parseObject(TestApp.callback(web));
        assertEquals("getVersionString", answer.getString("mode"));
        assertEquals("200", answer.getString("code"));
        assertEquals("1.0.0", answer.getString("msg"));
    }

    @Test
    public void forwardServiceRunsInTheForegroundUntilStopped() {
        bridge.startForwardService();
        Intent started = locationService(shadowOf(app).getAllStartedServices());
        // Robolectric only records a started service, so the test builds the service from that
        // intent and runs onCreate and onStartCommand with flags 0 and startId 1.
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("咚咚镪车主端", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("咚咚锵车主端为您保驾护航，持续定位中······", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(WebActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Exactly one notification is active, the foreground one.
        assertEquals(1, app.getSystemService(NotificationManager.class).getActiveNotifications().length);

        // A second start while the service runs only toasts; the next line checks that there is
        // still a single LocationService start.
        bridge.startForwardService();
        assertEquals("前台服务正在运行中...", TestApp.toast());
        locationService(shadowOf(app).getAllStartedServices());

        bridge.stopForwardService();
        assertTrue(isLocationService(shadowOf(app).getNextStoppedService()));
    }

    private static boolean isLocationService(Intent intent) {
        return intent.getComponent().getClassName().equals(LocationService.class.getName());
    }

    /** The one start of LocationService among the services started (AMap starts its own). */
    private static Intent locationService(List<Intent> started) {
        // The list is filtered because other services, such as AMap's, also appear among the
        // started services.
        List<Intent> found = started.stream().filter(BridgeServicesTest::isLocationService).collect(Collectors.toList());
        assertEquals(1, found.size());
        return found.get(0);
    }
}
