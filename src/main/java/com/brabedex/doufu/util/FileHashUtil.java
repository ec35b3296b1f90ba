package com.brabedex.doufu.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/** Content hashes that name uploaded files. */
public final class FileHashUtil {
    private FileHashUtil() {
    }

    /** The SHA-384 of data in hex, with the type's extension: "&lt;hex&gt;.png". */
    public static String getDiabaoFileSHA384(byte[] data, DiaobaoUtil.FileType type) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-384").digest(data);
        StringBuilder sb = new StringBuilder(digest.length * 2 + 4);
        for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
        return sb.append('.').append(type.name().toLowerCase(Locale.ROOT)).toString();
    }
}
