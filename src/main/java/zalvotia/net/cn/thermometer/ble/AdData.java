/*
 * Carries the result of parsing one advertising packet: the manufacturer-specific bytes and the
 * service UUID strings. ParseAdData fills it, leaving the manufacturer bytes null when the packet
 * has none.
 */
package zalvotia.net.cn.thermometer.ble;

import java.util.ArrayList;

/**
 * desc : used to store broadcast package data broadcast by devices
 */
public class AdData {
    private byte[] manufacturerByte;
    private ArrayList<String> uuids;

    public void setUuids(ArrayList<String> uuids) {
        this.uuids = uuids;
    }

    public void setManufacturerByte(byte[] manufacturerByte) {
        this.manufacturerByte = manufacturerByte;
    }

    public ArrayList<String> getUuids() {
        return uuids;
    }

    public byte[] getManufacturerByte() {
        return manufacturerByte;
    }
}
