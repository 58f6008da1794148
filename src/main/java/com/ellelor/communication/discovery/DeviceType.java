/*
 * Maps a discovered device to a DeviceType, which ties together a DeviceModel, a display name and
 * a numeric code; UNNKOWN is returned whenever nothing matches. fromName decides by substrings of
 * the advertised name alone. fromNameAndService decides mainly by the advertised service UUID, and
 * falls back to the name or advertisement data only where one UUID is shared by several models.
 * Both methods are static, keep no state, and test their cases in a fixed order where the first
 * match wins, so reordering branches changes the results.
 */
package com.ellelor.communication.discovery;

import static com.ellelor.communication.discovery.DeviceModel.*;

import com.ellelor.communication.discovery.DiscoveryUtil.TransportType;

import java.util.Map;

enum DeviceType {
    /**
     * Its code is 0, and every other code is a distinct single bit. For example, DAM3S is 0x2 (bit
     * 1) and DBG5 is 0x100000000 (bit 32), so no two codes overlap when combined with a bitwise
     * OR.
     */
    UNNKOWN(All, "", 0),
    DAM3(AM3, "AM3", 1),
    DAM3S(AM3S, "AM3S", 0x00000002),
    DAM4(AM4, "AM4", 0x00000004),
    DHS4(HS4, "HS4", 0x00000010),
    DHS4S(HS4S, "HS4S", 0x10000000),
    DHS2(HS2, "HS2", 0x00020000),
    DHS3(HS3, "HS3", 0x08000000),
    DHS5_WIFI(HS5_WIFI, "HS5", 0x40000000),
    DHS5_BT(HS5_BT, "HS5BT", 0x20000000),
    DBP3L(BP3L, "BP3L", 0x00000020),
    DFDIR_V3(FDIR_V3, "FDIR-V3", 0x00000040),
    DBP550BT(BP550BT, "KN-550BT", 0x00000080),
    DKD926(KD926, "KD-926", 0x00000100),
    DKD723(KD723, "KD-723", 0x00000200),
    DABPM(ABPM, "ABP100", 0x000000400),
    DBP5S(BP5S, "BP5S", 0x040000),
    DBP3M(BP3M, "BP3M", 0x800000),
    DBP7S(BP7S, "BP7S", 0x01000000),
    DBP5(BP5, "BP5", 0x2000000),
    DBP7(BP7, "BP7", 0x4000000),
    /**
     * The l suffix makes this a long literal, because bit 32 lies beyond the int range; the code
     * field is long for the same reason.
     */
    DBG5(BG5, "BG5", 0x100000000l),
    DBG5S(BG5S, "BG5S", 0x00001000),
    DCBP(CBP, "CBP", 0x00000800),
    DCBG(CBG, "CBG", 0x00002000),
    DCPO(CPO, "CPO", 0x00004000),
    DCHS(CHS, "CHS", 0x00008000),
    DCBS(CBS, "CBS", 0x00010000),
    DTS28B(TS28B, "TS28B", 0x080000),
    DPO3(PO3, "PO3", 0x00000008),
    DECG3(ECG3, "ECG3", 0x00100000),
    DECG3_USB(ECG3USB, "ECGUSB", 0x00200000);

    DeviceModel model;
    String displayName;
    long code;
    /**
     * Copied from model.connection in the constructor, so it always equals the model's transport.
     */
    TransportType connection;

    DeviceType(DeviceModel model, String name, long code) {
        this.model = model;
        this.connection = model.connection;
        displayName = name;
        this.code = code;
    }

    public static DeviceType fromName(String deviceName) {
        if (deviceName == null) {
            return UNNKOWN;
        }
        // && binds tighter than ||, so this reads "Activity Monitor" OR ("AM3" but not "AM3S"). A
        // name such as "AM3S 123" therefore skips this branch and reaches the AM3S test below.
        if (deviceName.contains("Activity Monitor") || deviceName.contains("AM3")
                && !deviceName.contains("AM3S")) {// am3
            return DAM3;
        } else if (deviceName.contains("AM3S")) {// am3s
            return DAM3S;
        } else if (deviceName.contains("AM4")) {// am4
            return DAM4;
        } else if (deviceName.contains("BP3L")) {// bp3l
            return DBP3L;
        } else if (deviceName.contains("BP5S")) {// bp5s
            return DBP5S;
        } else if (deviceName.contains("Body Scale")
                || deviceName.contains("HS4") && !deviceName.contains("HS4S")) {// hs4
            return DHS4;
        } else if (deviceName.contains("Pulse Oximeter") || deviceName.contains("PO3")) {// po3
            return DPO3;
        } else if (deviceName.contains("550")) {// bp550bt
            return DBP550BT;
        } else if (deviceName.contains("FDTH")) {// fdir
            return DFDIR_V3;
        } else if (deviceName.contains("926")) {// kd926
            return DKD926;
        } else if (deviceName.contains("723")) {// kd723
            return DKD723;
        } else if (deviceName.contains("BP Monitor")) {// abpm
            return DABPM;
        } else if (deviceName.contains("BG5S")) {// bg5s
            return DBG5S;
        } else if (deviceName.contains("HS2")) {// hs2
            return DHS2;
        } else if (deviceName.contains("BG5")) {// bg5
            return DBG5;
        } else if (deviceName.contains("BP5")) {// bp5
            return DBP5;
        } else if (deviceName.contains("BP7S")) {// bp7s
            return DBP7S;
        } else if (deviceName.contains("BP7")) {// bp7
            return DBP7;
        } else if (deviceName.contains("iHealth HS3")) {// hs3
            return DHS3;
        } else if (deviceName.contains("HS4S")) {// hs4s
            return DHS4S;
        } else if (deviceName.contains("iHealth HS5")) {// hs5 bt
            return DHS5_BT;
        } else if(deviceName.contains("926")){
            return DKD926;
        } else if(deviceName.contains("723")){
            return DKD723;
        } else if(deviceName.contains("BP Monitor")){
            return DABPM;
        } else if(deviceName.contains("ECG3")) {
            return DECG3;
         } else {
            return UNNKOWN;
        }
    }

    /**
     * Returns UNNKOWN if either the name or the UUID is null; otherwise the first matching UUID
     * branch wins. advData is dereferenced only in the branch for the 00001810 UUID.
     */
    public static DeviceType fromNameAndService(String deviceName, String serviceuuid, Map<String, Object> advData) {
        if (deviceName == null || serviceuuid == null) {
            return UNNKOWN;
        }

        // Tested first, and needs both this UUID and one of the two name markers; a name with
        // "TS28B" but another UUID falls through to the chain below.
        if (serviceuuid.contains("00001809-0000-1000-8000-00805f9b34fb")
                && (deviceName.contains("TS28B") || deviceName.contains("AViTA_Device"))) {// ts28b
            return DTS28B;
        }

        // Two names share this UUID; a name containing neither "Body Scale" nor "HS4S" leaves the
        // chain and ends at UNNKOWN.
        if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-425753563031")) {
            if (deviceName.contains("Body Scale")) {
                return DHS4;
            }
            if(deviceName.contains("HS4S")){
                return DHS4S;
            }
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-425753563032")){
            return DHS2;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-425042563130")) {// abpm
            return DABPM;
        } else if (serviceuuid.contains("0000ff70-0000-1000-8000-00805f9b34fb")
                || serviceuuid.contains("636f6d2e-6a69-7561-6e2e-504f56313100")) {// po3
            return DPO3;
        } else if (serviceuuid.contains("0000180d-0000-1000-8000-00805f9b34fb")
                || serviceuuid.contains("636f6d2e-6a69-7561-6e2e-414d56313000")) {// am3
            return DAM3;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-414d56313100")) {// am3s
            return DAM3S;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-414d56313200")) {// am4
            return DAM4;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-425056323400")) {// bp3l
            return DBP3L;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-425056323500")) {// bp5s
            return DBP5S;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-425041563231")) {// bp550bt
            return DBP550BT;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-425041563130")) {// kd926, kd723, bp550bt or bp7s
            if (deviceName != null){
                if (deviceName.contains("926")) {
                    return DKD926;
                } else if (deviceName.contains("723")) {
                    return DKD723;
                } else if (deviceName.contains("550")){
                    return DBP550BT;
                } else if (deviceName.contains("BP7S")){
                    return DBP7S;
                }
            }
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-424c45303100")) {// fdir
            return DFDIR_V3;
        } else if (serviceuuid.contains("00001810-0000-1000-8000-00805f9b34fb")) {// cbp 926 cbp 723
            if (deviceName != null) {
                if (deviceName.contains("926")) {
                    return DKD926;
                } else if (deviceName.contains("723")) {
                    return DKD723;
                }
            }
            if (advData.get("modenumber") != null){
                if (advData.get("modenumber").toString().contains("926")){
                    return DKD926;
                } else if (advData.get("modenumber").toString().contains("723")){
                    return DKD723;
                } else {
                    return DCBP;
                }
            }
            return DCBP;
        } else if (serviceuuid.contains("636f6d2e-6a69-7561-6e2e-424756343200")) {// bg5s
            return DBG5S;
        } else if (serviceuuid.contains("00001808-0000-1000-8000-00805f9b34fb")) {// cbg
            return DCBG;
        } else if (serviceuuid.contains("00001822-0000-1000-8000-00805f9b34fb")) {// cpo
            return DCPO;
        } else if (serviceuuid.contains("0000181d-0000-1000-8000-00805f9b34fb")) {// chs
            return DCHS;
        } else if (serviceuuid.contains("0000181b-0000-1000-8000-00805f9b34fb")) {// cbs
            return DCBS;
        } else if(serviceuuid.contains("636f6d2e-6a69-7561-6e2e-454347563130")){
            return DECG3;
        }
        // Reached when no UUID branch matched, or when a name-dependent branch found no name
        // match.
        return UNNKOWN;
    }


}
