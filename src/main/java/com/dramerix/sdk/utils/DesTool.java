/*
 * Decrypts Base64 text with DES in ECB mode with PKCS5 padding, keyed by the first 8 UTF-8 bytes
 * of the saved app key.
 */
package com.dramerix.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密登录接口返回的密码：Base64 的 DES(ECB, PKCS5Padding) 密文，密钥为渠道密钥的前 8 字节
 */
public class DesTool {

    private DesTool() {
    }

    /**
     * 解密失败时返回 null
     */
    public static String decrypt(String data) {
        try {
            byte[] key = new byte[8];
            byte[] appKey = SpUtil.getAppKey().getBytes("UTF-8");
            // Longer keys are cut to 8 bytes, and a 5-byte key leaves the last 3 key bytes zero.
            System.arraycopy(appKey, 0, key, 0, Math.min(appKey.length, key.length));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            LogUtil.e("DesTool decrypt error: " + e.getMessage());
        }
        return null;
    }
}
