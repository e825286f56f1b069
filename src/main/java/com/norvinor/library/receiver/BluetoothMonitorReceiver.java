/*
 * Listens for Bluetooth adapter and device broadcasts and forwards the relevant ones to the
 * BluetoothConnectionManager singleton. register attaches this receiver with a four-action filter,
 * and unregister detaches it; both return without effect on a null context. onReceive first maps
 * the action to a small type code and then switches on that code. Adapter power-off triggers
 * onBluetoothOff. Profile connection changes and ACL link events both lead to onDeviceConnected or
 * onDeviceDisconnected. Intermediate states are only logged.
 */
package com.norvinor.library.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvinor.library.BluetoothConnectionManager;
import com.norvinor.library.util.LogUtils;

public class BluetoothMonitorReceiver extends BroadcastReceiver {

    private static final String TAG = BluetoothMonitorReceiver.class.getName();

    public void register(Context context) {
        if (context == null) {
            return;
        }
        context.registerReceiver(this, createIntentFilter());
    }

    public void unregister(Context context) {
        if (context == null) {
            return;
        }
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this must follow a matching register on the same context.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Stays -1 for any action not listed below, and the second switch's default ignores it.
        int type = -1;
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                type = 0;
                break;
            }
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED: {
                type = 1;
                break;
            }
            case BluetoothDevice.ACTION_ACL_CONNECTED: {
                type = 2;
                break;
            }
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                type = 3;
                break;
            }
        }
        switch (type) {
            case 0: {
                // A missing extra yields 0, which matches none of the adapter STATE_ constants, so
                // nothing happens.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        LogUtils.log(TAG, "蓝牙已经关闭");
                        // Only the fully-off state reaches the manager; the other three states are
                        // only logged.
                        BluetoothConnectionManager.getInstance().onBluetoothOff();
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        LogUtils.log(TAG, "蓝牙已经打开");
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        LogUtils.log(TAG, "蓝牙正在打开");
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        LogUtils.log(TAG, "蓝牙正在关闭");
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 1: {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The default 0 equals BluetoothAdapter.STATE_DISCONNECTED, so an intent without
                // this extra takes the disconnect branch.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_CONNECTED: {
                        LogUtils.log(TAG, "蓝牙设备连接状态改变:已连接" + device.getName());
                        // Both this action and ACL_CONNECTED are in the filter, so one device can
                        // reach onDeviceConnected through both this branch and the ACL branch.
                        BluetoothConnectionManager.getInstance().onDeviceConnected(device);
                        break;
                    }
                    case BluetoothAdapter.STATE_CONNECTING: {
                        LogUtils.log(TAG, "蓝牙设备连接状态改变:连接中" + device.getName());
                        break;
                    }
                    case BluetoothAdapter.STATE_DISCONNECTED: {
                        LogUtils.log(TAG, "蓝牙设备连接状态改变:已断开" + device.getName());
                        BluetoothConnectionManager.getInstance().onDeviceDisconnected(device);
                        break;
                    }
                    case BluetoothAdapter.STATE_DISCONNECTING: {
                        LogUtils.log(TAG, "蓝牙设备连接状态改变:断开中" + device.getName());
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.log(TAG, "蓝牙设备已连接:" + device.getName());
                // ACL link events are forwarded without any state check, covering devices that
                // report a link but no profile connection change.
                BluetoothConnectionManager.getInstance().onDeviceConnected(device);
                break;
            }
            case 3: {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.log(TAG, "蓝牙设备已断开:" + device.getName());
                BluetoothConnectionManager.getInstance().onDeviceDisconnected(device);
                break;
            }
            default: {
                break;
            }
        }
    }

    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // These four actions must match the cases in onReceive's first switch. An action added
        // here without a case there maps to -1 and is dropped.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        return intentFilter;
    }
}
