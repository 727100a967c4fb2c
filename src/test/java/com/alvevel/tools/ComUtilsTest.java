/*
 * Pins the layout of the frame that ComUtils.constauctData builds. With a ressn of "0000", the
 * data goes out as plain hex, and the whole frame is compared with a fixed string. With "0003",
 * the data part is encrypted. Decrypting it with Aes.decryptCFBStr and key 3 must give back the
 * plain data, while the CRC-16 is still taken over the key plus the plain data.
 */
package com.alvevel.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The lock command frame: A5, length byte, key, data, CRC-16 over key + plain data, 5A0D0A. */
@RunWith(RobolectricTestRunner.class)
public class ComUtilsTest {
    /**
     * The data is 32 hex characters, or 16 bytes. With the 12-byte key (24 characters) and the
     * 2-byte CRC, that makes 30, which matches the length byte 1E.
     */
    private static final String PLAIN = "0C" + "FFFFFF000000000000" + "31323334" + "0105";

    @Test
    public void zeroRessnSendsThePlainData() {
        // The serial 4711 appears as its decimal digits padded to 12 characters, not converted to
        // hex, and the lowercase a1b2c3d4 comes out in uppercase.
        String key = "0000" + "000000004711" + "A1B2C3D4";
        String frame = new String(ComUtils.constauctData("0C", "0000", 4711, "31323334", "a1b2c3d4", "0105"));
        assertEquals("A51E" + key + PLAIN + CRC16.getCRC16(key + PLAIN) + "5A0D0A", frame);
        assertEquals("A51E0000000000004711A1B2C3D40CFFFFFF0000000000003132333401058A125A0D0A", frame);
    }

    @Test
    public void nonZeroRessnEncryptsTheDataButNotTheCrc() {
        String key = "0003" + "000000004711" + "A1B2C3D4";
        String frame = new String(ComUtils.constauctData("0C", "0003", 4711, "31323334", "a1b2c3d4", "0105"));
        assertEquals("A51E" + key, frame.substring(0, 28));
        // Characters 28 to 60 are the 32 data characters. They follow A5, the length byte and the
        // 24-character key (2 + 2 + 24 = 28). Everything after them is the CRC and the 5A0D0A
        // tail.
        String data = frame.substring(28, 60);
        assertNotEquals(PLAIN, data);
        assertEquals(PLAIN, Aes.decryptCFBStr(data, 3));
        assertEquals(CRC16.getCRC16(key + PLAIN) + "5A0D0A", frame.substring(60));
    }
}
