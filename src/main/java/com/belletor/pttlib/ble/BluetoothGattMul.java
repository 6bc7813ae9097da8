package com.belletor.pttlib.ble;

import android.bluetooth.BluetoothGatt;

/**
 * A device's GATT handle and its connection state (0 disconnected, 1 connecting, 2 connected).
 */
public class BluetoothGattMul {
    public BluetoothGatt gatt;
    /**
     * Only 0, 1 and 2 are meant, and nothing here keeps the field in that range.
     */
    public int isConnect;

    public BluetoothGattMul(BluetoothGatt gatt, int isConnect) {
        this.gatt = gatt;
        this.isConnect = isConnect;
    }
}
