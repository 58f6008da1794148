/*
 * Lists each supported device model together with the transport it connects over, with All as a
 * catch-all that carries MIX. Each constant stores its transport in connection when the enum is
 * initialised.
 */
package com.ellelor.communication.discovery;

import static com.ellelor.communication.discovery.DiscoveryUtil.TransportType.*;

import com.ellelor.communication.discovery.DiscoveryUtil.TransportType;

public enum DeviceModel {

    All(MIX),
    AM3(BLE), AM3S(BLE), AM4(BLE),
    HS4(BLE), HS4S(BLE_IF_SUPPORT), HS2(BLE), HS3(BT), HS5_WIFI(WIFI), HS5_BT(BT),
    BP3L(BLE), FDIR_V3(BLE), BP550BT(BLE),
    KD926(BLE), KD723(BLE), ABPM(BLE),
    BP5S(BLE), BP3M(USB), BP7S(BLE_IF_SUPPORT), BP5(BT), BP7(BT),
    BG5(BT), BG5S(BLE),
    CBP(BLE), CBG(BLE), CPO(BLE), CHS(BLE), CBS(BLE),
    TS28B(BLE), PO3(BLE),
    ECG3(BLE), ECG3USB(USB);

    /**
     * Package-private and set only by the constructor; DeviceType copies it into its own
     * connection field.
     */
    TransportType connection;

    DeviceModel(TransportType type) {
        this.connection = type;
    }
}
