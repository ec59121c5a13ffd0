/*
 * Checks ParseAdData.parseAdData against hand-built advertising payloads made of
 * [length][type][data] fields. It must collect service UUIDs from 16-, 32- and 128-bit lists and
 * keep the manufacturer data bytes. Parsing must stop at a zero length or at a length that runs
 * past the end, and null input must give null.
 */
package zalvotia.net.cn.thermometer.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;

public class ParseAdDataTest {

    /**
     * Takes ints so the hex literals above 0x7F need no casts; each is narrowed to its low byte.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void readsUuidListsOfEachWidthAndTheManufacturerData() {
        // Lists are little-endian: B0 FF gives FFB0 and 78 56 34 12 gives 12345678, both set into
        // the Bluetooth base UUID in upper case, while the 16-byte list is reversed whole and
        // printed in lower case.
        AdData ad = ParseAdData.parseAdData(bytes(
                0x02, 0x01, 0x06,
                0x05, 0x03, 0xB0, 0xFF, 0x0F, 0x18,
                0x05, 0x05, 0x78, 0x56, 0x34, 0x12,
                0x11, 0x07, 0x10, 0x0F, 0x0E, 0x0D, 0x0C, 0x0B, 0x0A, 0x09, 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01,
                0x04, 0xFF, 0xAC, 0xFF, 0x01));
        assertEquals(Arrays.asList("0000FFB0-0000-1000-8000-00805F9B34FB", "0000180F-0000-1000-8000-00805F9B34FB",
                "12345678-0000-1000-8000-00805F9B34FB", "01020304-0506-0708-090a-0b0c0d0e0f10"), ad.getUuids());
        assertArrayEquals(bytes(0xAC, 0xFF, 0x01), ad.getManufacturerByte());
    }

    @Test
    public void stopsAtPaddingAndAtALengthPastTheEnd() {
        // The zero length byte ends parsing, so the manufacturer field after it is never read.
        AdData padded = ParseAdData.parseAdData(bytes(0x03, 0x03, 0xB0, 0xFF, 0x00, 0x03, 0xFF, 0xAC, 0xFF));
        assertEquals(Arrays.asList("0000FFB0-0000-1000-8000-00805F9B34FB"), padded.getUuids());
        assertNull(padded.getManufacturerByte());

        // Length 9 claims eight bytes where three remain, so that field is dropped and the UUID
        // read before it is kept.
        AdData cut = ParseAdData.parseAdData(bytes(0x03, 0x03, 0xB0, 0xFF, 0x09, 0xFF, 0xAC, 0xFF));
        assertEquals(1, cut.getUuids().size());
        assertNull(cut.getManufacturerByte());
        assertNull(ParseAdData.parseAdData(null));
    }
}
