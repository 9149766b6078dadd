/*
 * Process-wide static fields: a log tag, a version name and code, and the local database handle.
 */
package com.norveren.sdk;

import com.norveren.sdk.util.SDKDB;

/**
 * @ClassName: TeaSDK
 */
public class TeaSDK {

    public static String TAG;

    public static String versionName;
    public static int versionCode;

    /**
     * Must be assigned before Device.getDeviceid runs, because that method calls queryTeaDevice on
     * it directly.
     */
    public static SDKDB localDB;
}
