package zalvotia.net.cn.thermometer.ble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;

/**
 * desc : resolve the Bluetooth broadcast package data broadcast by the device
 */
public class ParseAdData {
    /**
     * Fills a 16- or 32-bit UUID into the Bluetooth base UUID. A signed short still prints
     * unsigned, e.g. 0xFFB0 gives 0000FFB0-0000-1000-8000-00805F9B34FB.
     */
    private static final String BASE_UUID = "%08X-0000-1000-8000-00805F9B34FB";

    /**
     * Returns null only for null input. Otherwise the UUID list may be empty and the manufacturer
     * bytes may be null.
     */
    public static AdData parseAdData(byte[] advData){
        if (advData == null){
            return null;
        }

        byte[] manufacturerByte = null;
        ArrayList<String> uuids = new ArrayList<>();
        //Encapsulate the  byte array in a ByteBuffer object and specify the byte order of bytebuffer to "little endian mode"
        // mode (low bytes in front and high bytes in back).
        ByteBuffer buf = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);
        /*The data in the broadcast package is resolved according to the broadcast package agreement.
        * Each information is configured according to [length] + [type (hex)] + [data]. Fill in zeros at the end until the length of the broadcast packet is 31.*/
        while (buf.remaining() > 2) {
            //Get the  length of BLE data in the broadcast package
            int length = buf.get() & 0xFF;
            // A zero length marks the padding, so nothing after it is read.
            if (length == 0) break;
            //Stop when the declared length runs past the end of the broadcast package
            if (length > buf.remaining()) break;
            //Get BLE data type in broadcast package
            int type = buf.get() & 0xFF;
            // Length now counts data bytes only, e.g. field 03 03 B0 FF has length 3, which leaves
            // 2 data bytes, one 16-bit UUID.
            length -= 1;                    //Subtract the length of the data minus the location of type
            switch (type) {
                //BLE abbreviated name (shortened)
                case 0x08:
                    //BLE name
                case 0x09:
                    //TODO for now just skip over the name
                    buf.position(buf.position() + length);
                    break;
                //Full list of 16-bit service UUIDs
                case 0x02:
                //Partial list of 16-bit service UUIDs
                case 0x03:
                //List of 16-bit service solicitation UUIDs
                case 0x14:
                    // Each UUID is two bytes, low byte first, so data B0 FF reads as 0xFFB0.
                    while (length >= 2) {
                        uuids.add(String.format(BASE_UUID,buf.getShort()));
                        length -= 2;
                    }
                    buf.position(buf.position() + length);
                    break;
                //Full list of 32 bit Service UUID
                case 0x04:
                //Partial list of 32 bit Service UUID
                case 0x05:
                    while (length >= 4) {
                        uuids.add(String.format(BASE_UUID,buf.getInt()));
                        length -= 4;
                    }
                    buf.position(buf.position() + length);
                    break;
                //Full list of 128-bit Service UUIDs
                case 0x06:
                //Partial list of 128-bit service UUIDs
                case 0x07:
                //List of 128-bit service solicitation UUIDs
                case 0x15:
                    while (length >= 16) {
                        // 128-bit UUIDs arrive least significant byte first, so the first 8 bytes
                        // are the low half.
                        long lsb = buf.getLong();
                        long msb = buf.getLong();
                        uuids.add(new UUID(msb, lsb).toString());
                        length -= 16;
                    }
                    buf.position(buf.position() + length);
                    break;
                //Manufacturer data
                case 0xFF:
                    // If several manufacturer fields appear, only the last one is kept.
                    manufacturerByte = new byte[length];
                    buf.get(manufacturerByte,0,length);
                    break;
                default:
                    buf.position(buf.position() + length);
                    break;
            }
        }
        AdData adData = new AdData();
        adData.setManufacturerByte(manufacturerByte);
        adData.setUuids(uuids);
        return adData;
    }
}
