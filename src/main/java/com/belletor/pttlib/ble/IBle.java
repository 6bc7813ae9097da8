/*
 * Declares what the service needs from a BLE backend. Devices are named by their address string,
 * and each request method starts one GATT operation. The boolean results tell whether the
 * operation could be started. The service runs queued requests one at a time and moves to the next
 * when one cannot start.
 */
package com.belletor.pttlib.ble;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A BLE backend: scanning, GATT connections and the requests that the service queues for them.
 */
public interface IBle {
    void startScan();

    void stopScan();

    boolean adapterEnabled();

    /**
     * The address is the device string that the service takes from BluetoothDevice.getAddress.
     */
    boolean connect(String address);

    void disconnect(String address);

    void forceDisconnect(String address);

    ArrayList<BleGattService> getServices(String address);

    BleGattService getService(String address, UUID uuid);

    boolean discoverServices(String address);

    boolean requestReadCharacteristic(String address, BleGattCharacteristic c);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic c);

    boolean requestIndication(String address, BleGattCharacteristic c);

    boolean requestStopNotification(String address, BleGattCharacteristic c);

    boolean requestWriteCharacteristic(String address, BleGattCharacteristic c, String data);

    boolean requestConnect(String address);

    String getBTAdapterMacAddr();

    boolean internalRequestMtu(int mtu, String address);
}
