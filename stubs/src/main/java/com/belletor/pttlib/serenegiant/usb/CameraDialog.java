// Stand-in for the UVCCamera library's camera picker: a list of the attached USB devices; the one
// picked is connected through the parent's USBMonitor.
package com.belletor.pttlib.serenegiant.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

public class CameraDialog {
    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }

    public static void showDialog(Activity parent) {
        final CameraDialogParent owner = (CameraDialogParent) parent;
        final USBMonitor monitor = owner.getUSBMonitor();
        final List<UsbDevice> devices = new ArrayList<>(monitor.manager().getDeviceList().values());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getDeviceName();
        }
        new AlertDialog.Builder(parent)
                .setItems(names, (dialog, which) -> {
                    // Connects at once; the library's dialog first asks for USB permission through
                    // USBMonitor.requestPermission.
                    monitor.connect(devices.get(which));
                    owner.onDialogResult(false);
                })
                .setOnCancelListener(dialog -> owner.onDialogResult(true))
                .show();
    }
}
