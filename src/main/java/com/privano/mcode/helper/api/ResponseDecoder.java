package com.privano.mcode.helper.api;

import android.util.Base64;

import java.nio.charset.Charset;

/** Decodes the "data" field of the config response: Base64 of the config JSON. */
public class ResponseDecoder {
    /**
     * Decodes the Base64 text and reads the bytes as UTF-8. Android's decoder throws
     * IllegalArgumentException on text that is not valid Base64.
     */
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
