/*
 * Reads two hardware identifiers through Android system services. A null value and any thrown
 * exception both become an empty string, so callers never receive null.
 */
package com.ft.sdk.msdk.model.init;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class SDKDataConfig {

    /**
     * 系统给出的MAC地址，拒绝或没有时为空串
     */
    public static String getDeviceMac(Context context) {
        // Any exception, such as a SecurityException when permission is missing, is caught and
        // yields the empty string instead of reaching the caller.
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 系统给出的IMEI，拒绝或没有时为空串
     */
    public static String getDeviceIMEI(Context context) {
        try {
            // This lookup uses the passed context directly, unlike the MAC lookup, which goes
            // through the application context.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
