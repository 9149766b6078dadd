/*
 * Reads device identifiers straight from the platform: the wired MAC from the eth0 interface, the
 * Wi-Fi MAC from WifiManager, the model and maker from Build, and the line number from
 * TelephonyManager, each returned as the platform gives it, with no padding or fallback.
 */
package com.norveren.repack.sdk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Raw device values for the log parameters (unpadded, unlike com.norveren.sdk.model.Device).
 */
public class DeviceUtils {

    /**
     * MAC of eth0 as "aa:bb:cc:dd:ee:ff"; null when there is no eth0.
     */
    public static String getEtherNetMacAddress(Context context) {
        // Any exception from the interface lookup is printed and turned into null, the same result
        // as a missing eth0.
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            if (eth == null || eth.getHardwareAddress() == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : eth.getHardwareAddress()) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xff turns a negative byte such as -1 into 255, and %02x pads to
                // two digits, so the bytes 0x00 and 0xff give 00 and ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getWiFiMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }
}
