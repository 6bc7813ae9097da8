package com.sk.weichat.util.duijiangRt;

import com.belletor.pttlib.utils.LibCommonUtil;

/**
 * The app-side name of the intercom library's common helpers (showToast, isServiceRunning).
 */
public class AppCommonUtil extends LibCommonUtil {
}
