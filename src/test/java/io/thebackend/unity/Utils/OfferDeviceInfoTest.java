/*
 * Checks OfferDeviceInfo against Robolectric's package manager and Build values: the signing-key
 * hash, device and package facts, the fixed AAR version, and the push token, which is read only
 * off the main thread. setUp clears the singleton so that each test's new application is the one
 * that gets read.
 */
package io.thebackend.unity.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class OfferDeviceInfoTest {
    /**
     * This is the same application whose package info the hash test edits, so changes there are
     * seen by info.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private OfferDeviceInfo info;

    @Before
    public void setUp() {
        // The singleton keeps the first context it is given; each test has a new application.
        ReflectionHelpers.setStaticField(OfferDeviceInfo.class, "Instance", null);
        info = OfferDeviceInfo.getInstance(Robolectric.setupActivity(UnityPlayerActivity.class));
    }

    @Test
    public void hashIsBase64Sha1OfTheFirstSignature() throws Exception {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With no signatures installed, the hash is null rather than an exception.
        installed.signatures = null;
        assertNull(info.getHashString());

        byte[] certificate = {48, -126, 1, 10};
        // Only the first of the two signatures is hashed; the second one must not change the
        // result.
        installed.signatures = new Signature[]{new Signature(certificate), new Signature(new byte[]{1})};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate);
        // The expected value is Base64 of the SHA-1 of the certificate bytes, followed by a line
        // break.
        assertEquals(Base64.getEncoder().encodeToString(sha1) + "\n", info.getHashString());
    }

    @Test
    public void deviceFacts() {
        ShadowBuild.setModel("Pixel 9");
        assertEquals("Pixel 9", info.getDeviceModel());
        // This comes from the SDK Robolectric runs by default; a different @Config sdk would
        // change the expected release.
        assertEquals("15", info.getOsVersion());
        assertEquals(app.getPackageName(), info.returnPackageName());
        assertEquals("1.0.9", info.getAARVersion());
    }

    @Test
    public void pushTokenComesFromTheGameThreadNotTheMainOne() throws Exception {
        ExecutorService gameThread = Executors.newSingleThreadExecutor();
        try {
            String token = gameThread.submit(info::ccem).get();
            assertNotNull(token);
            // A second call returns the same token, so it is fetched rather than made new each
            // time.
            assertEquals(token, gameThread.submit(info::ccem).get());
        } finally {
            gameThread.shutdown();
        }
        // On the test thread, which is Robolectric's main thread, ccem gives null.
        assertNull(info.ccem());
    }
}
