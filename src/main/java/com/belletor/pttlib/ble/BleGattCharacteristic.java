/*
 * Wraps one platform GATT characteristic so the BLE layer can pass it around. setValue stages the
 * bytes that a following write sends and returns the platform call's result.
 */
package com.belletor.pttlib.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class BleGattCharacteristic {
    private final BluetoothGattCharacteristic characteristic;

    public BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getGattCharacteristicA() {
        return characteristic;
    }

    public boolean setValue(byte[] value) {
        return characteristic.setValue(value);
    }
}
