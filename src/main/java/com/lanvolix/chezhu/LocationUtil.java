/*
 * Holds one Baidu client and one AMap client for the whole process and passes each of their fixes
 * to whichever callback was set last for that source. startLocation registers both listeners once,
 * guarded by the listening flag, and then starts both clients. stopLocation pauses the clients but
 * keeps the listeners and callbacks, so a later startLocation resumes. destroyListener also
 * unregisters the listeners and clears both callbacks, so the next startLocation registers them
 * again. AMap fixes are passed on only when their error code is success.
 */
package com.lanvolix.chezhu;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * The two location sources, Baidu and AMap, one instance per process. Each fix goes to the
 * callback last given for its source.
 */
public class LocationUtil {
    /**
     * Lives for the process; the tests clear it by reflection so that each test behaves like a new
     * process.
     */
    private static LocationUtil instance;

    private final LocationClient baiduClient;
    private final AMapLocationClient aliClient;
    /**
     * Both callbacks stay null until set, and the listeners drop any fix that arrives while the
     * callback for its source is null.
     */
    private BaiDLocation baiDLocation;
    private AliLocation aliLocation;
    /**
     * True from the first startLocation until destroyListener, so calling startLocation again
     * after stopLocation does not register the listeners a second time.
     */
    private boolean listening;

    private final BDAbstractLocationListener baiduListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (baiDLocation != null) {
                baiDLocation.getBDLocation(location);
            }
        }
    };

    private final AMapLocationListener aliListener = location -> {
        if (aliLocation != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            aliLocation.getAliLocation(location);
        }
    };

    private LocationUtil(Context context) {
        baiduClient = new LocationClient(context);
        aliClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Device_Sensors mode with a 2000 ms interval; TestApp.fix waits two seconds so that an
        // AMap fix can arrive.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setInterval(2000);
        aliClient.setLocationOption(option);
    }

    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context stops the singleton from holding on to the activity
            // that first asked for it.
            instance = new LocationUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void startLocation() {
        if (!listening) {
            baiduClient.registerLocationListener(baiduListener);
            aliClient.setLocationListener(aliListener);
            listening = true;
        }
        // The clients are started on every call, even when the listeners were already registered.
        baiduClient.start();
        aliClient.startLocation();
    }

    public void stopLocation() {
        baiduClient.stop();
        aliClient.stopLocation();
    }

    /** Stops both sources and drops their listeners. */
    public void destroyListener() {
        stopLocation();
        baiduClient.unRegisterLocationListener(baiduListener);
        aliClient.unRegisterLocationListener(aliListener);
        listening = false;
        baiDLocation = null;
        aliLocation = null;
    }

    /**
     * Replaces any earlier Baidu callback, despite the method's name; only the newest callback
     * receives fixes.
     */
    public void getBaiduLocation(BaiDLocation callback) {
        baiDLocation = callback;
    }

    public void getAliLocation(AliLocation callback) {
        aliLocation = callback;
    }

    public interface BaiDLocation {
        void getBDLocation(BDLocation location);
    }

    public interface AliLocation {
        void getAliLocation(AMapLocation location);
    }
}
