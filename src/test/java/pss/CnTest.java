/*
 * Checks that Cn.doComEnc with the same key string turns its own output back into the input, so
 * one call both encrypts and decrypts. A key differing in one character does not restore the data.
 * initZGCommon runs first because doComEnc is used only after it.
 */
package pss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Run in the Robolectric sandbox like the rest: a JVM loads the native library for one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class CnTest {

    @Test
    public void doComEncRoundTripAndWrongKey() {
        Cn.initZGCommon();
        byte[] data = "userId=1&pwd=secret".getBytes(StandardCharsets.UTF_8);
        byte[] enc = Cn.doComEnc(data, "1700000000");
        // The encrypted bytes must differ from the input, otherwise the round trip below would
        // prove nothing.
        assertFalse(Arrays.equals(data, enc));
        assertArrayEquals(data, Cn.doComEnc(enc, "1700000000"));
        assertFalse(Arrays.equals(data, Cn.doComEnc(enc, "1700000001")));
    }
}
