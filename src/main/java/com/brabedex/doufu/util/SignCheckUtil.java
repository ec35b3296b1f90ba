package com.brabedex.doufu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Checks the installed package's signing certificate against the expected digest. No expected
 * digest is held here, so check() fails.
 */
public class SignCheckUtil {

    private final Context context;
    private final String algorithm;
    private String expected;

    public SignCheckUtil(Context context, String algorithm) {
        this.context = context;
        this.algorithm = algorithm;
    }

    /** The digest of the signing certificate as colon-separated upper-case hex, or null. */
    public String getCertificateFingerprint() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** True only when the certificate's digest equals the expected one. */
    public boolean check() {
        if (expected == null || expected.length() == 0) {
            return false;
        }
        String actual = getCertificateFingerprint();
        return actual != null && actual.equalsIgnoreCase(expected.trim());
    }
}
