/*
 * Turns a Base64 text into a string by XOR-ing each decoded byte with the key's bytes, repeated
 * cyclically, then decoding the result in the platform's default charset.
 */
package com.ralvalor.sdk.eventkit;

import android.util.Base64;

final class StringDecoder {
    public static String decodeString() {
        String string = "";
        String key = "";

        byte[] in;
        try {
            in = Base64.decode(string, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 surfaces as an unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
        byte[] key2 = key.getBytes();
        byte[] out = new byte[in.length];

        // Decode by XOR with the repeated key bytes.
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ key2[i % key2.length]);
        }

        return new String(out);
    }

    private StringDecoder() {
    }
}
