/*
 * Wraps one platform GATT service and looks up its characteristics by UUID. Each one found comes
 * back in a fresh wrapper, and null comes back when the service has none with that UUID.
 */
package com.belletor.pttlib.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BleGattService {
    private final BluetoothGattService service;

    public BleGattService(BluetoothGattService service) {
        this.service = service;
    }

    public BleGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
        return c == null ? null : new BleGattCharacteristic(c);
    }
}
