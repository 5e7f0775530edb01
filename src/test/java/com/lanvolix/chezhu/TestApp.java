package com.lanvolix.chezhu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alct.mdp.MDPLocationCollectionManager;
import com.blankj.utilcode.util.Utils;
import com.lanvolix.chezhu.activity.WebActivity;
import com.lanvolix.chezhu.data.LocationData;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts the app as a phone does and reads what the user and the page see. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * What a new process starts with: each test has a new Application, while what a process keeps
     * (utilcode's application, LocationUtil, the freight SDK's registered driver) would still be
     * the previous test's.
     */
    private static void newProcess() throws ReflectiveOperationException {
        Utils.init(RuntimeEnvironment.getApplication());
        for (Field kept : new Field[]{LocationUtil.class.getDeclaredField("instance"),
                MDPLocationCollectionManager.class.getDeclaredField("driver")}) {
            kept.setAccessible(true);
            kept.set(null, null);
        }
    }

    /** The activity of the manifest's launcher entry, started. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ReflectiveOperationException {
        newProcess();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static WebActivity webActivity() throws ReflectiveOperationException {
        newProcess();
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The X5 WebView's system view, where the bridge is registered and URLs are loaded. */
    public static android.webkit.WebView webView(Activity activity) {
        WebView x5 = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (android.webkit.WebView) x5.getView();
    }

    public static String loadedUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    public static WebAppInterface bridge(WebActivity activity) {
        return (WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    /** The bridge after the page called startLocation and the GPS gave fixes until both sources had one. */
    public static WebAppInterface locatedBridge(WebActivity activity, double latitude, double longitude)
            throws ReflectiveOperationException, InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WebAppInterface bridge = bridge(activity);
        bridge.startLocation();
        LocationData data = (LocationData) field(bridge, "locationData");
        for (int i = 0; i < 20 && (data.getBdlatitude() == 0 || data.getAlilatitude() == 0); i++) {
            fix(latitude, longitude);
        }
        return bridge;
    }

    /** A GPS fix, then two seconds (AMap's interval) for both sources to hand it on. */
    public static void fix(double latitude, double longitude) throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(fix);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /** The JSON that the bridge last handed to jsCallBack, once what it posted has run. */
    public static String callback(WebActivity activity) {
        idle();
        String url = loadedUrl(activity);
        return url.startsWith("javascript:jsCallBack('") ? url.substring(23, url.length() - 2) : url;
    }

    /** A bridge call as the page makes it: on the JavaScript bridge's own thread. */
    public static void fromPage(Runnable call) throws InterruptedException {
        Thread javaBridge = new Thread(call);
        javaBridge.start();
        javaBridge.join();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text, whether it is a plain toast or ToastUtils' custom view. */
    public static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
