package com.solnelio.gallery.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the server's encrypted replies: Base64, then AES/CBC with no padding, so the text ends in
 * zero bytes that the caller trims.
 */
public class Encryption {

    public static final String KEY = "solnelio-gallery";
    public static final String IV = "villas-search-iv";

    public static String desEncrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
