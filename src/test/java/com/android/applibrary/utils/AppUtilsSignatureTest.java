/*
 * Tests AppUtils.isSignatureValid by writing arbitrary byte arrays into Robolectric's package info
 * for this app as its signatures, and building the expected SignatureInfo from the same bytes with
 * MessageDigest. Acceptance requires both the MD5 and the SHA-1 fingerprint to match. Either one
 * taken from another certificate, another installed certificate or no signatures at all must be
 * refused, while colons and letter case in the given fingerprints are expected not to matter.
 */
package com.android.applibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;

import com.android.applibrary.bean.SignatureInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signing check compares the installed certificate with both fingerprints of SignatureInfo. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsSignatureTest {
    /**
     * Only the digests of these bytes matter here; the two arrays differ, so each gives its own
     * pair of fingerprints.
     */
    private static final byte[] OWN_CERT = "test certificate: own key".getBytes();
    private static final byte[] OTHER_CERT = "test certificate: another key".getBytes();

    private Application app;
    private PackageInfo installed;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable record of this package; each test assigns its signatures directly
        // before checking.
        installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    /** Fingerprint as keytool prints it: upper-case hex pairs joined by colons. */
    private static String fingerprint(byte[] cert, String algorithm) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(cert)) {
            // Example: digest bytes 0x0A and 0xFF give 0A:FF; no colon comes before the first pair
            // because the builder is still empty then.
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static SignatureInfo fingerprintsOf(byte[] cert) throws Exception {
        // MD5 first and SHA-1 second, the same order in which the tests rebuild SignatureInfo from
        // getMd5 and getSha1.
        return new SignatureInfo(fingerprint(cert, "MD5"), fingerprint(cert, "SHA-1"));
    }

    @Test
    public void acceptsOnlyWhenBothFingerprintsMatchTheInstalledCertificate() throws Exception {
        installed.signatures = new Signature[]{new Signature(OWN_CERT)};
        SignatureInfo own = fingerprintsOf(OWN_CERT);
        SignatureInfo other = fingerprintsOf(OTHER_CERT);

        assertTrue(AppUtils.isSignatureValid(app, own));
        // written without colons and in lower case, as a fingerprint is often pasted
        assertTrue(AppUtils.isSignatureValid(app, new SignatureInfo(
                own.getMd5().replace(":", "").toLowerCase(), own.getSha1().toLowerCase())));
        // Mixed pairs, one fingerprint from each certificate, must fail in both arrangements, so a
        // single match is not enough.
        assertFalse(AppUtils.isSignatureValid(app, new SignatureInfo(own.getMd5(), other.getSha1())));
        assertFalse(AppUtils.isSignatureValid(app, new SignatureInfo(other.getMd5(), own.getSha1())));
    }

    @Test
    public void refusesAnotherCertificateOrNone() throws Exception {
        SignatureInfo own = fingerprintsOf(OWN_CERT);

        installed.signatures = new Signature[]{new Signature(OTHER_CERT)};
        assertFalse(AppUtils.isSignatureValid(app, own));

        // With no signatures at all the check must return false rather than throw.
        installed.signatures = null;
        assertFalse(AppUtils.isSignatureValid(app, own));
    }
}
