/*
 * JUnit checks of two static overloads of e.a against fixed expected strings.
 */
package com.baidu.frontia.base.d;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HexMd5Test {

    @Test
    public void hexPutsTheSeparatorAfterEveryByte() {
        byte[] bytes = {(byte) 0xAB, 0x0C, (byte) 0xFF};
        // Expected: two hex digits per byte with the separator after every byte, the last one
        // included. The boolean selects upper case.
        assertEquals("ab:0c:ff:", e.a(bytes, ":", false));
        assertEquals("AB-0C-FF-", e.a(bytes, "-", true));
    }

    @Test
    public void md5OfAKnownInput() {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", e.a(abc, false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", e.a(abc, true));
    }
}
