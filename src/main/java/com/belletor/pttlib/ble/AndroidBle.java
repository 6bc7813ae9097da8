/*
 * Drives Android Bluetooth LE on behalf of the service. Scan results go straight to the service.
 * connect opens a single GATT link and records it in a map keyed by device address, together with
 * a connection state. The GATT callback turns link events into queued BleRequests or result calls
 * on the service. Most request* methods only check that the address has a tracked GATT and hand a
 * BleRequest to the service queue. The matching plain methods (readCharacteristic,
 * writeCharacteristic, characteristicNotification, discoverServices, internalRequestMtu) make the
 * actual GATT call. Each GATT callback clears the service's mOperationInProgress flag, and
 * characteristicNotification and onDescriptorWrite both read the service's current request to
 * decide what to do.
 */
package com.belletor.pttlib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.belletor.pttlib.LibConstants;
import com.belletor.pttlib.ble.BleRequest.RequestType;
import com.belletor.pttlib.service.InterpttService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public class AndroidBle implements IBle, IBleRequestHandler {
    protected static final String TAG = "blelib";

    /**
     * Supplies the package manager and system services, owns the request queue and current
     * request, and receives every scan, connection and data result.
     */
    private final InterpttService mService;

    /**
     * Created with the constructing thread's Looper, so construction must happen on a thread that
     * has one; the delayed connect and discovery requests posted from GATT callbacks run on that
     * thread.
     */
    private final Handler mHandler;

    /**
     * Stays null when the device lacks the BLE feature, when BluetoothManager is unavailable, or
     * when the manager has no adapter; adapterEnabled, connect and getBTAdapterMacAddr test for
     * that.
     */
    private BluetoothAdapter mBtAdapter;

    private BluetoothGatt mBluetoothGattLast;

    /**
     * Null if the constructor returned before its last line. Each value pairs a BluetoothGatt with
     * one of the STATE_ constants below in its isConnect field.
     */
    private Map<String, BluetoothGattMul> mBluetoothGatts;

    /**
     * These are this class's own link states, stored in BluetoothGattMul.isConnect: connect
     * records CONNECTING, and the connection callback moves the entry to CONNECTED or
     * DISCONNECTED.
     */
    private final static int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /*
     * (non-Javadoc)
     *
     * @see com.belletor.pttlib.ble.IBle#startScan()
     */
    @Override
    public void startScan() {
        // Results arrive in mLeScanCallback, which passes them on to the service.
        mBtAdapter.startLeScan(mLeScanCallback);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belletor.pttlib.ble.IBle#stopScan()
     */
    @Override
    public void stopScan() {
        mBtAdapter.stopLeScan(mLeScanCallback);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belletor.pttlib.ble.IBle#adapterEnabled()
     */
    @Override
    public boolean adapterEnabled() {
        if (null != mBtAdapter) {
            return mBtAdapter.isEnabled();
        }
        return false;
    }

    /**
     * 搜索设备
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Every scan result is forwarded without filtering; the service decides which devices
            // matter.
            mService.bleDeviceFound(device, rssi, scanRecord, 0);
        }
    };

    public AndroidBle(InterpttService service) {
        mService = service;
        mHandler = new Handler();

        // Use this check to determine whether BLE is supported on the device.
        // Then you can
        // selectively disable BLE-related features.
        if (!mService.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Returning here leaves both the adapter and the GATT map null.
            mService.bleNotSupported();
            return;
        }

        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) mService
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (null == bluetoothManager) {
            // No service notification is made on this path, and the map is never created.
            return;
        }

        mBtAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBtAdapter == null) {
            // The service is told there is no adapter, yet the map is still created below, so
            // map-only lookups keep working.
            mService.bleNoBtAdapter();
        }
        mBluetoothGatts = new HashMap<>();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belletor.pttlib.ble.IBle#connect(java.lang.String)
     */
    @Override
    public boolean connect(final String address) {
        Iterator<Entry<String, BluetoothGattMul>> iterator;
        if (mBtAdapter == null || address == null) {
            Log.w(TAG,
                    "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Only one link is kept at a time: every tracked GATT, whatever its address, is
        // disconnected, closed and dropped before the new connection, with a 200 ms pause after
        // each one.
        iterator = mBluetoothGatts.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, BluetoothGattMul> entry = iterator.next();
            if (entry.getKey() != null) {
                BluetoothGatt gatt = entry.getValue().gatt;
                gatt.disconnect();
                gatt.close();
                iterator.remove();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
        }

        // getRemoteDevice throws IllegalArgumentException on a malformed address rather than
        // returning null.
        final BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // T3 devices connect with autoConnect, all others connect directly
        BluetoothGatt gatt;
        // The auto-connect choice is stored through setIsLeAuto so that the disconnect callback
        // can keep auto-connect links open for the stack to reconnect.
        if (mService.t3NameMatch(device.getName())) {
            mService.setIsLeAuto(true);
            gatt = device.connectGatt(this.mService, true, mGattCallback);
        } else {
            mService.setIsLeAuto(false);
            gatt = device.connectGatt(this.mService, false, mGattCallback);
        }

        if (null == gatt) {
            mBluetoothGatts.remove(address);
            return false;
        }
        // The entry is registered as CONNECTING so the connection callback, which ignores
        // addresses missing from the map, can find it and move it on to discovery.
        mBluetoothGatts.put(address, new BluetoothGattMul(gatt, STATE_CONNECTING));
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belletor.pttlib.ble.IBle#disconnect(java.lang.String)
     */
    @Override
    public void disconnect(final String address) {
        Iterator<Entry<String, BluetoothGattMul>> iterator;

        // Every tracked GATT is disconnected, given 200 ms, then closed. The address argument is
        // not used, and the map entries are left in place.
        iterator = mBluetoothGatts.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, BluetoothGattMul> entry = iterator.next();
            if (entry.getKey() != null) {
                BluetoothGatt gatt = entry.getValue().gatt;
                gatt.disconnect();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                gatt.close();
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.belletor.pttlib.ble.IBle#forceDisconnect(java.lang.String)
     */
    @Override
    public void forceDisconnect(final String address) {

        // Acts on the given address only. It disconnects and closes right away, then pauses 200
        // ms; the map entry is kept.
        if (mBluetoothGatts.containsKey(address)) {
            if (mBluetoothGatts.isEmpty()) {
                return;
            }

            if (mBluetoothGatts.get(address) != null) {
                BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;
                if (gatt == null ) {
                    return;
                }
                if (gatt != null ) {
                    gatt.disconnect();
                    gatt.close();

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belletor.pttlib.ble.IBle#getServices(java.lang.String)
     */
    @Override
    public ArrayList<BleGattService> getServices(final String address) {
        if (mBluetoothGatts.isEmpty()) {
            return null;
        }
        if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;
            if (gatt == null) {
                return null;
            }
            // Returns the stack's cached services; before discovery succeeds this list is empty,
            // so the result is an empty ArrayList rather than null.
            List<BluetoothGattService> services = gatt.getServices();
            ArrayList<BleGattService> result =
                    new ArrayList<>();

            for (BluetoothGattService s : services) {
                result.add(new BleGattService(s));
            }
            return result;
        } else {
            return null;
        }
    }

    @Override
    public boolean requestReadCharacteristic(String address, BleGattCharacteristic c) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        } else if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;

            if (gatt == null) {
                return false;
            }

            if (c == null) {
                return false;
            }

            // The queued request carries the address as reported by the GATT's device, not the
            // caller's string.
            BleRequest r = new BleRequest(BleRequest.RequestType.READ_CHARACTERISTIC, gatt.getDevice().getAddress(), c);
            mService.addBleRequest(r);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean readCharacteristic(String address, BleGattCharacteristic c) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        } else if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;

            if (gatt == null) {
                return false;
            }

            // Starts the read only; the value or failure arrives later in onCharacteristicRead.
            return gatt.readCharacteristic(c.getGattCharacteristicA());
        } else {
            return false;
        }
    }

    @Override
    public boolean discoverServices(String address) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        } else if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;

            if (gatt == null) {
                return false;
            }

            boolean status = gatt.discoverServices();
            if (!status) {
                // A refused discovery tears down every tracked link through disconnect, not just
                // this one.
                disconnect(address);
            }
            return status;
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belletor.pttlib.ble.IBle#getService(java.lang.String,
     * java.util.UUID)
     */
    @Override
    public BleGattService getService(String address, UUID uuid) {
        if (mBluetoothGatts.isEmpty()) {
            return null;
        }
        if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;
            if (gatt == null) {
                return null;
            }

            // Null when the UUID is absent or discovery has not yet filled the cache.
            BluetoothGattService s = gatt.getService(uuid);
            if (s == null) {
                return null;
            } else {
                return new BleGattService(s);
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean requestCharacteristicNotification(String address, BleGattCharacteristic c) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        }
        if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;
            if (gatt == null) {
                return false;
            }

            if (gatt == null || c == null)
                return false;

            // Queued as NOTIFICATION_RX; characteristicNotification and onDescriptorWrite both
            // treat that type as an enable.
            BleRequest r = new BleRequest(BleRequest.RequestType.NOTIFICATION_RX, gatt.getDevice().getAddress(), c);
            mService.addBleRequest(r);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean characteristicNotification(String address, BleGattCharacteristic c) {
        // Must run while the service holds a current request; its type decides both the local
        // enable flag and the descriptor value written below.
        final BleRequest curr = mService.getCurrentRequest();

        if (mBluetoothGatts.isEmpty()) {
            return false;
        }
        if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;
            if (gatt == null) {
                return false;
            }
            if (gatt == null || c == null)
                return false;

            // Only CHARACTERISTIC_STOP_NOTIFICATION turns local delivery off; every other type
            // enables it.
            boolean isEnabled = !(curr.type == BleRequest.RequestType.CHARACTERISTIC_STOP_NOTIFICATION);
            BluetoothGattCharacteristic characteristic = c.getGattCharacteristicA();
            if (!gatt.setCharacteristicNotification(characteristic, isEnabled))
                return false;

            // Without the client configuration descriptor the remote side cannot be switched, so
            // the call fails.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(InterpttService.DESC_CCC);
            if (descriptor == null) return false;

            byte[] val;
            // For example, NOTIFICATION_KEY writes the notify value and CHARACTERISTIC_INDICATION
            // writes the indicate value. CHARACTERISTIC_NOTIFICATION, which
            // requestStopNotification queues, falls to the last branch and writes the disable
            // value.
            if (curr.type == RequestType.NOTIFICATION_KEY || curr.type == RequestType.NOTIFICATION_RX) {
                val = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            } else if (curr.type == BleRequest.RequestType.CHARACTERISTIC_INDICATION) {
                val = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            } else {
                val = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }

            if (!descriptor.setValue(val)) {
                return false;
            } else {
                // Completion is reported through onDescriptorWrite, which reads the same current
                // request.
                return gatt.writeDescriptor(descriptor);
            }
        } else {

            return false;
        }
    }

    @Override
    public boolean requestWriteCharacteristic(String address, BleGattCharacteristic c, String data) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        } else if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;

            if (gatt == null) {
                return false;
            }

            if (gatt == null || c == null)
                return false;

            // The data travels only inside the request; writeCharacteristic writes whatever value
            // the wrapped characteristic holds at that moment.
            BleRequest r = new BleRequest(BleRequest.RequestType.WRITE_CHARACTERISTIC, gatt.getDevice().getAddress(), c, data);

            if (r != null) mService.addBleRequest(r);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean writeCharacteristic(String address, BleGattCharacteristic c) {

        BluetoothGatt gatt = null;

        // Guards the case where the constructor returned before creating the map.
        if (mBluetoothGatts == null) {
            return false;
        }
        if (mBluetoothGatts.get(address) == null) {
            return false;
        }

        if (mBluetoothGatts.isEmpty())
            return false;
        try {
            if (mBluetoothGatts.get(address) != null) {
                gatt = mBluetoothGatts.get(address).gatt;
            }
            else
                return false;
        } catch (Exception e) {

        }
        if (gatt == null) {
            return false;
        }
        // Starts the write only; onCharacteristicWrite reports the outcome, except for T3_TX_UUID
        // writes.
        return gatt.writeCharacteristic(c.getGattCharacteristicA());
    }

    /**
     * Implements callback methods for GATT events that the app cares about. For
     * example,connection change and services discovered.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            String addr = gatt.getDevice().getAddress();
            // Any connection event ends the operation in progress, so the service queue can move
            // on.
            mService.mOperationInProgress = false;
            BluetoothGattMul gatt_dev = mBluetoothGatts.get(addr);
            // Events for addresses that are not tracked, including ones removed after a drop, are
            // ignored.
            if (gatt_dev == null) return;
            if (status == BluetoothGatt.GATT_SUCCESS
                    && newState == BluetoothProfile.STATE_CONNECTED) {
                boolean bonded = (gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED);
                // Bonded devices wait 1600 ms before service discovery is queued, and unbonded
                // ones wait 0 ms.
                int delay = bonded ? 1600 : 0;
                // A CONNECTED event for an entry marked DISCONNECTED restarts instead of
                // continuing. This is the case for an auto-connect link kept after a drop. The
                // queue is cleared and a fresh CONNECT_GATT is queued after 500 ms.
                if (gatt_dev.isConnect == STATE_DISCONNECTED) {
                    mService.clearBleRequest();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mService.addBleRequest(new BleRequest(RequestType.CONNECT_GATT, addr));
                        }
                    }, 500);

                } else {
                    // The normal path: an entry marked CONNECTING becomes CONNECTED and
                    // DISCOVER_SERVICE is queued after the bond delay.
                    gatt_dev.isConnect = STATE_CONNECTED;
                    mBluetoothGatts.put(addr, gatt_dev);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mService.addBleRequest(new BleRequest(RequestType.DISCOVER_SERVICE, addr));
                        }
                    }, delay);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Any disconnect, whatever its status, first marks the entry so that a later
                // CONNECTED event on this GATT takes the restart branch.
                gatt_dev.isConnect = STATE_DISCONNECTED;
                mBluetoothGatts.put(addr, gatt_dev);
                // Direct links are closed and dropped, so their later events are ignored and the
                // next connect opens a new GATT. Auto-connect links keep their GATT and entry.
                if (!mService.getIsLeAuto()) {
                    if (mBluetoothGatts.containsKey(addr)) {
                        if (gatt != null) {

                            gatt.close();
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }

                            mBluetoothGatts.remove(addr);
                        }
                    }
                }
                // 22 (0x16): connection terminated by the local host, reconnect
                if (status == 22) {
                    // This reconnect is queued in both auto and direct modes, 1000 ms after the
                    // drop.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mService.addBleRequest(new BleRequest(RequestType.CONNECT_GATT, addr));
                        }
                    }, 1000);
                }
                // A non-success status together with a CONNECTED state reaches neither branch and
                // only clears the busy flag; every disconnect reaches this call.
                mService.bleGattDisConnected(addr);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mService.mOperationInProgress = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String addr = gatt.getDevice().getAddress();
                // On success the service is told discovery finished. On failure the
                // DISCOVER_SERVICE request is reported as not processed.
                mService.bleServiceDiscovered(addr);
            } else {
                String addr = gatt.getDevice().getAddress();
                mService.requestProcessed(addr,
                        RequestType.DISCOVER_SERVICE, false);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mService.mOperationInProgress = false;
            if (BluetoothGatt.GATT_SUCCESS == status) {
                // The negotiated MTU is stored only on success; a failed request sends nothing to
                // the service.
                mService.setMtu(mtu);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            String addr = gatt.getDevice().getAddress();
            mService.mOperationInProgress = false;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mService.requestProcessed(
                        addr, RequestType.READ_CHARACTERISTIC,
                        false);
            } else {
                // The reported value is the characteristic's value at callback time, read through
                // getValue.
                mService.bleCharacteristicRead(
                        gatt.getDevice().getAddress(),
                        characteristic.getUuid(), status,
                        characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            String addr = gatt.getDevice().getAddress();
            mService.mOperationInProgress = false;
            try {
                // bleCharacteristicChanged can throw InterruptedException, which this callback
                // signature cannot declare, so it is rethrown unchecked.
                mService.bleCharacteristicChanged(addr, characteristic.getUuid().toString(),
                        characteristic.getValue());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }


        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            mService.mOperationInProgress = false;
            // Writes to T3_TX_UUID return here, so they never produce a result call on the
            // service.
            if (characteristic.getUuid().equals(LibConstants.T3_TX_UUID)) return;
            String addr = gatt.getDevice().getAddress();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mService.requestProcessed(addr,
                        RequestType.WRITE_CHARACTERISTIC, false);
            } else {
                mService.bleCharacteristicWrite(gatt.getDevice().getAddress(), characteristic.getUuid(), status);
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            String addr = gatt.getDevice().getAddress();
            mService.mOperationInProgress = false;

            // The current request, not the descriptor, identifies what this write was for; the
            // service must still hold it when the callback arrives.
            BleRequest curr = mService.getCurrentRequest();

            // Only the notify and stop types are reported. Descriptor writes made for
            // CHARACTERISTIC_INDICATION or CHARACTERISTIC_NOTIFICATION only clear the busy flag.
            if (curr.type == BleRequest.RequestType.NOTIFICATION_RX ||
                    curr.type == BleRequest.RequestType.NOTIFICATION_KEY ||
                    curr.type == BleRequest.RequestType.CHARACTERISTIC_STOP_NOTIFICATION) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mService.requestProcessed(addr,
                            RequestType.CHARACTERISTIC_NOTIFICATION, false);
                } else {
                    mService.mOperationInProgress = false;
                    // The enabled flag reported is true for NOTIFICATION_RX and NOTIFICATION_KEY,
                    // and false for CHARACTERISTIC_STOP_NOTIFICATION.
                    if (curr.type == BleRequest.RequestType.NOTIFICATION_RX) {
                        mService.bleCharacteristicNotification(addr, descriptor.getCharacteristic().getUuid().toString(), true, status);
                    } else {
                        mService.bleCharacteristicNotification(addr, descriptor.getCharacteristic().getUuid().toString(), curr.type == BleRequest.RequestType.NOTIFICATION_KEY, status);
                    }
                }

            }
        }

    };

    @Override
    public boolean requestConnect(String addr) {
        // Clears the busy flag before queuing CONNECT_GATT. Unlike the other request methods, the
        // address is not checked against the map.
        mService.mOperationInProgress = false;
        mService.addBleRequest(new BleRequest(RequestType.CONNECT_GATT, addr));
        return true;
    }

    @Override
    public String getBTAdapterMacAddr() {
        String addr;
        BluetoothAdapter adapter;

        addr = null;
        adapter = mBtAdapter;

        // Null when no adapter was obtained during construction.
        if (null != adapter) {
            addr = adapter.getAddress();
        }

        return addr;
    }

    @Override
    public boolean requestIndication(String address, BleGattCharacteristic c) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        }
        if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;
            if (gatt == null) {
                return false;
            }

            if (gatt == null || c == null)
                return false;

            // characteristicNotification maps this type to the indicate value on the descriptor.
            BleRequest r = new BleRequest(BleRequest.RequestType.CHARACTERISTIC_INDICATION, gatt.getDevice().getAddress(), c);
            mService.addBleRequest(r);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean requestStopNotification(String address, BleGattCharacteristic c) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        }
        if (mBluetoothGatts.get(address) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(address).gatt;
            if (gatt == null) {
                return false;
            }

            if (gatt == null || c == null)
                return false;

            // The stop request is queued as CHARACTERISTIC_NOTIFICATION;
            // characteristicNotification writes the disable value for it, and onDescriptorWrite
            // does not report its completion.
            BleRequest r = new BleRequest(BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION, gatt.getDevice().getAddress(), c);
            mService.addBleRequest(r);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean internalRequestMtu(int mtu, String addr) {
        if (mBluetoothGatts.isEmpty()) {
            return false;
        }
        if (mBluetoothGatts.get(addr) != null) {
            BluetoothGatt gatt = mBluetoothGatts.get(addr).gatt;
            if (gatt == null) {
                return false;
            }
            // Only starts the exchange; onMtuChanged stores the agreed size in the service when it
            // succeeds.
            return gatt.requestMtu(mtu);
        } else {
            return false;
        }

    }

}
