/*
 * Loads a native library, ignoring link failure, and declares one native byte-array method.
 */
package pss;

public class Cn {

    static public void initZGCommon() {
        try {
            System.loadLibrary("zg-common");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public native static byte[] doComEnc(byte[] data, String key);
}
