/*
 * Launches the app from its launcher entry through TestApp.launch, which resets process-wide
 * state, so each test is a fresh install unless it first writes "firstOpen" into the "secret"
 * preferences. The tests cover the consent dialog, its three document links, cancel, agree with
 * the permissions granted or partly denied, a later launch and WebActivity. Clicks go to the
 * latest shown dialog, whether that is the consent dialog or the permission library's dialog, and
 * the main looper is idled after each one.
 */
package com.lanvolix.chezhu.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lanvolix.chezhu.R;
import com.lanvolix.chezhu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The permissions granted before agreeing, so that agree leads straight to WebActivity.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestApp.idle();
    }

    @Test
    public void firstLaunchShowsConsentDialogThatCannotBeCancelled() throws Exception {
        assertTrue(TestApp.launch().get() instanceof MainActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing back must leave the consent dialog showing.
        dialog.onBackPressed();
        TestApp.idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void eachLinkOpensItsDocument() throws Exception {
        Activity main = TestApp.launch().get();
        // Links and document file names are paired by index.
        int[] links = {R.id.tv_auth, R.id.tv_secret, R.id.tv_service};
        String[] files = {"授权协议.pdf", "隐私政策.pdf", "用户服务协议.pdf"};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(WebCheckActivity.class.getName(), opened.getComponent().getClassName());
            String url = "https://docs.example:8088/web/viewer.html?file=" + files[i];
            assertEquals(url, opened.getStringExtra("url"));
            // Robolectric only records the started intent, so the document activity is built from
            // it to check the URL it loads.
            Activity document = Robolectric.buildActivity(WebCheckActivity.class, opened).setup().get();
            assertEquals(url, TestApp.loadedUrl(document));
        }
    }

    @Test
    public void cancelFinishesEveryActivity() throws Exception {
        Activity main = TestApp.launch().get();
        // A second activity is open, to show that cancel finishes every activity and not only
        // MainActivity.
        Activity document = Robolectric.buildActivity(WebCheckActivity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        click(R.id.btn_cancel);
        assertTrue(main.isFinishing());
        assertTrue(document.isFinishing());
    }

    @Test
    public void agreeWithPermissionsGrantedOpensWebActivityAfterTwoSeconds() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity main = TestApp.launch().get();
        click(R.id.btn_commit);
        // Agreeing stores firstOpen as false, so later launches skip the dialog.
        assertFalse(app.getSharedPreferences("secret", Context.MODE_PRIVATE).getBoolean("firstOpen", true));
        // Nothing starts at 1900 ms; the next 100 ms reach 2000 ms, when WebActivity starts and
        // MainActivity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(main).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void agreeWithPermissionDeniedToastsItAndStays() throws Exception {
        // Registers a PHONE permission group with a label, the group of the READ_PHONE_STATE
        // permission that is denied below.
        PermissionGroupInfo phone = new PermissionGroupInfo();
        phone.name = Manifest.permission_group.PHONE;
        phone.labelRes = android.R.string.untitled;
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(phone);
        Activity main = TestApp.launch().get();
        click(R.id.btn_commit);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Denies only READ_PHONE_STATE and grants every other permission that was asked for.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean phoneState = asked.requestedPermissions[i].equals(Manifest.permission.READ_PHONE_STATE);
            results[i] = phoneState ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Robolectric records permission requests without answering them, so the result is handed
        // to the activity directly.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        TestApp.idle();
        // Declines on the permission library's dialog, which leads to the toast naming the denied
        // permission.
        click(com.permissionx.guolindev.R.id.negativeBtn);
        assertEquals(Manifest.permission.READ_PHONE_STATE + "授权未通过", TestApp.toast());
        // Three seconds later MainActivity has still not finished, so WebActivity was not opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndAsksForPermissions() throws Exception {
        // commit writes synchronously, so the flag is stored before the launch reads it.
        app.getSharedPreferences("secret", Context.MODE_PRIVATE).edit().putBoolean("firstOpen", false).commit();
        Activity main = TestApp.launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        // With no dialog, the launch goes straight to asking for permissions, among them fine
        // location.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void webActivityLoadsTheFrontEndWithTheBridge() throws Exception {
        WebActivity web = TestApp.webActivity();
        // The front end is loaded with JavaScript on and the bridge registered under "android".
        assertEquals(WebActivity.WEB_URL, TestApp.loadedUrl(web));
        assertTrue(TestApp.webView(web).getSettings().getJavaScriptEnabled());
        assertNotNull(TestApp.bridge(web));
    }
}
