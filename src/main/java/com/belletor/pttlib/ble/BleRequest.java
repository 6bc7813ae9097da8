/*
 * Holds one item of the service's BLE request queue: what to do, on which device address and,
 * where needed, on which characteristic with which value. All fields are final, so a queued
 * request never changes after it is made.
 */
package com.belletor.pttlib.ble;

/**
 * One queued BLE operation on a device; data is the value a write sends.
 */
public class BleRequest {
    /**
     * In the service's nextBleRequest, every type other than CONNECT_GATT, DISCOVER_SERVICE,
     * READ_CHARACTERISTIC and WRITE_CHARACTERISTIC goes through the same call that turns
     * notifications on.
     */
    public enum RequestType {
        CONNECT_GATT, DISCOVER_SERVICE, READ_CHARACTERISTIC, WRITE_CHARACTERISTIC,
        CHARACTERISTIC_NOTIFICATION, CHARACTERISTIC_INDICATION, CHARACTERISTIC_STOP_NOTIFICATION,
        NOTIFICATION_KEY, NOTIFICATION_RX
    }

    public final RequestType type;
    public final String address;
    public final BleGattCharacteristic characteristic;
    public final String data;

    /**
     * The shorter constructors leave characteristic and data null, so only a write request may
     * carry data.
     */
    public BleRequest(RequestType type, String address) {
        this(type, address, null, null);
    }

    public BleRequest(RequestType type, String address, BleGattCharacteristic characteristic) {
        this(type, address, characteristic, null);
    }

    public BleRequest(RequestType type, String address, BleGattCharacteristic characteristic, String data) {
        this.type = type;
        this.address = address;
        this.characteristic = characteristic;
        this.data = data;
    }
}
