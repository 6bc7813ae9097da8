// Stand-in for the UVCCamera library's USB monitor: it reports the USB devices attached when it
// is registered, and connects the one that the camera dialog picks.
package com.belletor.pttlib.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class USBMonitor {
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    public static class UsbControlBlock {
        public final UsbDevice device;

        UsbControlBlock(UsbDevice device) {
            this.device = device;
        }
    }

    private final Context context;
    private final OnDeviceConnectListener listener;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    UsbManager manager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Calls onAttach for each device attached now; unlike the library, it listens for no USB
     * broadcasts, so later plugging or unplugging goes unreported.
     */
    public void register() {
        for (UsbDevice device : manager().getDeviceList().values()) {
            listener.onAttach(device);
        }
    }

    public void unregister() {
    }

    void connect(UsbDevice device) {
        listener.onConnect(device, new UsbControlBlock(device), true);
    }
}
