/*
 * Encrypts a string with AES/ECB/PKCS5Padding under a fixed key and returns it as Base64 without
 * line breaks. Any failure, including a null content, yields an empty string.
 */
package com.ec.gxt_mem.view;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES/ECB/PKCS5Padding，结果为Base64字符串（服务器用同一密钥解密）
 */
public class AESUtil {

    private static final String KEY = "gxt_mem_app_key1";

    public static String encode(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
