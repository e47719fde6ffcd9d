/*
 * Builds a device identifier from the Wi-Fi MAC address. It tries the wlan0 network interface
 * first and the WifiManager connection info second, and returns an empty string when neither
 * yields an address.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * 获取设备 wifi 网卡的 MAC 地址，形如 "a0:b1:c2:d3:e4:f5"，用作设备标识(uuid)。
     * The wlan0 interface is read first; WifiManager is the fallback, which on Android 6 and later
     * gives the fixed "02:00:00:00:00:00". Empty when neither is available.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is used.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] bytes = nif.getHardwareAddress();
                // If wlan0 has no hardware address, the loop stops rather than trying other
                // interfaces, and the WifiManager path runs.
                if (bytes == null || bytes.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte is masked to 0..255 and written as two lowercase hex digits, so
                    // six bytes give 17 characters with the colons.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure while listing interfaces also falls through to the WifiManager path.
            e.printStackTrace();
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getSystemService may return null, so the connection info is read only when a manager
            // exists.
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
