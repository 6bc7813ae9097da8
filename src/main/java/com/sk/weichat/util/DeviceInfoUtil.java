package com.sk.weichat.util;

import android.os.Build;

public class DeviceInfoUtil {

    public static String getManufacturers() {
        return Build.MANUFACTURER;
    }
}
