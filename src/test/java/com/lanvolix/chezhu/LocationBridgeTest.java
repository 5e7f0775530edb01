/*
 * Checks that after startLocation both sources write their fix into the bridge's locationData and
 * that stopLocation freezes those values. The Baidu address comes from a Geocoder inside the Baidu
 * client, whose shadow is stubbed here. It also checks that stopping before any start is harmless
 * and that pickup without a fix answers MDP110.
 */
package com.lanvolix.chezhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;

import com.alibaba.fastjson.JSON;
import com.lanvolix.chezhu.activity.WebActivity;
import com.lanvolix.chezhu.data.LocationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {
    @Test
    public void fixesFromBothSourcesReachLocationDataUntilStopped() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "湖北省武汉市洪山区珞喻路");
        WebActivity web = TestApp.webActivity();
        // The Baidu client and its geocoder are private, so they are read by reflection, and the
        // geocoder is stubbed to answer the one address.
        Object baidu = TestApp.field(LocationUtil.getInstance(web), "baiduClient");
        shadowOf((Geocoder) TestApp.field(baidu, "geocoder")).setFromLocation(Collections.singletonList(address));
        WebAppInterface bridge = TestApp.bridge(web);
        // The page may stop, or pick up, before it ever started locating.
        bridge.stopLocation();
        bridge.login("DRV-NOFIX");
        bridge.pickup("SH-NOFIX");
        assertEquals("MDP110", JSON.parseObject(TestApp.callback(web)).getString("code"));
        // locatedBridge works on the same registered bridge, feeding fixes until both latitudes
        // are non-zero.
        TestApp.locatedBridge(web, 30.5, 114.3);

        LocationData data = (LocationData) TestApp.field(bridge, "locationData");
        assertEquals(30.5, data.getBdlatitude(), 1e-9);
        assertEquals(114.3, data.getBdlongitude(), 1e-9);
        assertEquals("湖北省武汉市洪山区珞喻路", data.getBaiduAddress());
        // The AMap values are compared within 0.01, while the Baidu values above must match to
        // 1e-9.
        assertEquals(30.5, data.getAlilatitude(), 0.01);
        assertEquals(114.3, data.getAlilongitude(), 0.01);

        bridge.stopLocation();
        // Three fixes at another place after the stop; both latitudes must keep the first place's
        // 30.5.
        for (int i = 0; i < 3; i++) {
            TestApp.fix(31.2, 121.4);
        }
        assertEquals(30.5, data.getBdlatitude(), 1e-9);
        assertEquals(30.5, data.getAlilatitude(), 0.01);
    }
}
