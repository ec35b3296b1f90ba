package com.brabedex.doufu.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text, the form the author-info payload travels in. The key's
 * UTF-8 bytes are zero-padded to the next AES key length (16, 24 or 32; longer keys are cut at
 * 32) and the IV's to 16 bytes, so any key and IV text can be used.
 */
public class AesUtil {

    public static String encrypt(String data, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Decrypts what {@link #encrypt} gives; null when the text is not such a payload. */
    public static String desEncrypt(String data, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int len = k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32;
        byte[] ivBytes = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(k, len), "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
