/*
 * Requests for connecting to a device and for reading, writing and subscribing to a BLE
 * characteristic, each reporting success.
 */
package com.belletor.pttlib.ble;

public interface IBleRequestHandler {
	boolean connect(String addr);
	boolean readCharacteristic(String addr, BleGattCharacteristic blechar);
	boolean writeCharacteristic(String addr, BleGattCharacteristic blechar);
	boolean characteristicNotification(String addr, BleGattCharacteristic blechar);
}
