package com.android.applibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import com.android.applibrary.bean.SignatureInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signing check compares the installed certificate with both fingerprints of SignatureInfo. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsSignatureTest {
    private static final byte[] OWN_CERT = "test certificate: own key".getBytes();
    private static final byte[] OTHER_CERT = "test certificate: another key".getBytes();

    private Application app;
    private PackageInfo installed;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private static SignatureInfo fingerprintsOf(byte[] cert) {
        return new SignatureInfo(AppUtils.fingerprint(cert, "MD5"), AppUtils.fingerprint(cert, "SHA1"));
    }

    @Test
    public void acceptsOnlyWhenBothFingerprintsMatchTheInstalledCertificate() {
        installed.signatures = new Signature[]{new Signature(OWN_CERT)};
        SignatureInfo own = fingerprintsOf(OWN_CERT);
        SignatureInfo other = fingerprintsOf(OTHER_CERT);

        assertTrue(AppUtils.isSignatureValid(app, own));
        // written without colons and in lower case, as a fingerprint is often pasted
        assertTrue(AppUtils.isSignatureValid(app, new SignatureInfo(
                own.getMd5().replace(":", "").toLowerCase(), own.getSha1().toLowerCase())));
        assertFalse(AppUtils.isSignatureValid(app, new SignatureInfo(own.getMd5(), other.getSha1())));
        assertFalse(AppUtils.isSignatureValid(app, new SignatureInfo(other.getMd5(), own.getSha1())));
    }

    @Test
    public void refusesAnotherCertificateOrNone() {
        SignatureInfo own = fingerprintsOf(OWN_CERT);

        installed.signatures = new Signature[]{new Signature(OTHER_CERT)};
        assertFalse(AppUtils.isSignatureValid(app, own));

        installed.signatures = null;
        assertFalse(AppUtils.isSignatureValid(app, own));
    }
}
