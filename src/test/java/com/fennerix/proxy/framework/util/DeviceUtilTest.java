/*
 * Checks the device helpers under Robolectric: version name, version code and screen width, and
 * how the active connection maps to a net type number and a network name. Each network case goes
 * through connect, which overwrites the active NetworkInfo on the shadowed ConnectivityManager and
 * the network type on the shadowed TelephonyManager. The helper is then read back, so the rows of
 * one test run in order and each replaces the last.
 */
package com.fennerix.proxy.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A negative type leaves info null, so the connectivity shadow reports no active network. The
     * subtype still goes to TelephonyManager in every case.
     */
    private void connect(int type, int subtype) {
        NetworkInfo info = null;
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
            // The type name is set by reflection to what getNetworkTypeName gives, e.g. "WIFI" for
            // TYPE_WIFI, so code reading getTypeName sees the name of this type.
            ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(type));
        }
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(subtype);
    }

    @Test
    public void deviceDetailsComeFromTheManifestAndScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("1.0", DeviceUtil.getVersionName(context));
        assertEquals("1", DeviceUtil.getVersionCode(context));
        // The expected width is read from the same activity's display metrics and made a string,
        // since getWidthPixels returns a String.
        assertEquals("" + activity.getResources().getDisplayMetrics().widthPixels, DeviceUtil.getWidthPixels(activity));
    }

    @Test
    public void getNetTypeGroupsSubtypes() {
        // Rows are {type, subtype, expected}. No network gives 0, Wi-Fi gives 1, mobile subtypes
        // are grouped into 2 (EDGE), 3 (UMTS) and 4 (LTE), and Ethernet gives 5.
        int[][] cases = {
                {-1, 0, 0},
                {ConnectivityManager.TYPE_WIFI, 0, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 4},
                {ConnectivityManager.TYPE_ETHERNET, 0, 5}};
        for (int[] c : cases) {
            connect(c[0], c[1]);
            // The message names the failing row, e.g. "type 0 subtype 13" for LTE on mobile.
            assertEquals("type " + c[0] + " subtype " + c[1], c[2], DeviceUtil.getNetType(context));
        }
    }

    @Test
    public void getNetWorkNamesTheNetwork() {
        // expected[i] pairs with cases[i]: no network gives the text "null", Wi-Fi "WIFI", GPRS
        // "2G", LTE "4G", NR "other", and Ethernet the empty string.
        String[] expected = {"null", "WIFI", "2G", "4G", "other", ""};
        int[][] cases = {
                {-1, 0},
                {ConnectivityManager.TYPE_WIFI, 0},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR},
                {ConnectivityManager.TYPE_ETHERNET, 0}};
        for (int i = 0; i < cases.length; i++) {
            connect(cases[i][0], cases[i][1]);
            // getNetWork is called on the DeviceUtil in the utils package, not on the one in this
            // test's own util package that the other tests use.
            assertEquals(expected[i], com.fennerix.proxy.framework.utils.DeviceUtil.getNetWork(context));
        }
    }
}
