/*
 * Symmetric DES/ECB encryption of strings kept on the device. encode encrypts the UTF-8 bytes and
 * Base64-encodes them without line breaks, and decode undoes both steps with the same fixed key.
 * Empty input and any failure both yield an empty string, so a caller cannot tell the two apart.
 */
package com.ec.gxt_mem.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码的加解密（DES，Base64）
 */
public class CyptoUtils {

    private static final String KEY = "gxt_mem!";

    public static String encode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A fresh Cipher is created and initialised for the requested mode on every call; none is
     * shared between calls.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
        return cipher;
    }
}
