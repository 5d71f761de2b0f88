/*
 * Declares the connection, transfer and adapter states and an abstract BleStatus hook that
 * subclasses implement to handle them.
 */
package com.sytero.gfit.ble;

import android.bluetooth.BluetoothDevice;

public abstract class BTEvents {

    public enum ConnectionStatus {

        ScanningLe,
        BondingLe,
        BondedLe,
        BondRemovedLe,
        BondingErrorLe,
        ConnectingLe,
        ConnectedLe,
        DisconnectedLe,
        SppDiscoveredLe,
        SppDiscoveredLeUnstable,
        DataInitCompleteLe,
        DataAvailable,
        ConnetionRetryTimeOut,
        Stop,
        OutboundCall,
        BTAdapterOff,
        BTAdapterON,
        BinFileTransOnGo,
        ShowScreens,
        ConnectedSpp,
        FWModeActive,
    }

    /**
     * Each call carries one state plus its free-form info text and the related BluetoothDevice.
     */
    public abstract void BleStatus(ConnectionStatus status, String info, BluetoothDevice device);
}
