package com.ishumei.mirror.util;

/**
 * Stand-in for the SDK's string decoder: returns its argument unchanged. The project writes no
 * working decoder for the SDK's hidden strings.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
