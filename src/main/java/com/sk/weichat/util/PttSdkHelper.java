package com.sk.weichat.util;

import android.content.Context;

import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.utils.LibSettings;
import com.sk.weichat.AppConfig;

/**
 * Logs the app's user in to the push-to-talk server, under the app's user id with the project's
 * PTT password. The server's address and ports are pttlib's settings (LibSettings: key_host_lib,
 * key_server_port_tcp, key_server_port_udp), which whoever runs the app points at its server; the
 * project's enterprise id is handed on. The answer comes through the service's observers.
 */
public class PttSdkHelper {

    public static void login(InterpttService service, Context context, String userId) {
        // The enterprise id goes into pttlib's settings before the login is sent.
        LibSettings.getInstance(context).setEntId(AppConfig.OtherEntid);
        // Returns before the server answers.
        service.login(userId, AppConfig.OtherPWD);
    }
}
