/*
 * Tests OssManager's photo upload against the object storage that BackendServer runs. setUp uses
 * reflection to replace the private OSS client of the OssUploader singleton with one aimed at this
 * run's storage port. tearDown clears the static instance so the next getInstance builds a fresh
 * uploader. The test signs in, writes a small temp file and uploads it with PATH_TYPE_8, then
 * checks the object key and the backend's record of the stored object.
 */
package com.pridadex.dorvafen.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorvafen.frame.oss.OssUploadCallback;
import com.dorvafen.frame.oss.OssUploader;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** A photo of the older return and authentication screens: its object key from the server, the file put to storage. */
@RunWith(RobolectricTestRunner.class)
public class OssManagerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        // the storage endpoint setting names the stand-in's default port; this run's object storage listens elsewhere
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader("127.0.0.1");
        Field oss = OssUploader.class.getDeclaredField("oss");
        oss.setAccessible(true);
        // The endpoint is the backend's object storage port for this run, with fixed plain-text
        // credentials.
        oss.set(OssUploader.getInstance(), new OSSClient(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.objectStorePort() + "/", new OSSPlainTextAKSKCredentialProvider("local", "local"),
                conf));
    }

    @After
    public void tearDown() throws Exception {
        Field instance = OssUploader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton discards the replaced client, so no other test inherits
        // it.
        instance.set(null, null);
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void uploadsThePhotoUnderTheKeyTheServerGave() throws Exception {
        BackendState.User user = HomeTestSupport.logIn(server.state(), "13700000017");
        File photo = File.createTempFile("car", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set the result; null means no answer
        // yet.
        final String[] key = {null};
        new OssManager().uploadFile(activity, OssManager.PATH_TYPE_8, photo.getPath(), new OssUploadCallback(activity) {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                key[0] = request.getObjectKey();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                // Any non-null value ends the wait, and the prefix assertion then fails with
                // "failed" as its message.
                key[0] = "failed";
            }
        });
        HomeTestSupport.idleUntil(() -> key[0] != null);
        // The key the server gave starts with the path type 8 and the signed-in user's id.
        assertTrue(key[0], key[0].startsWith("uploads/8/" + user.id + "/"));
        // The 5 bytes are the size of the file written above, so the stored object is that file.
        assertTrue(server.state().submissions.contains("oss object " + key[0] + " (5 bytes)"));
    }
}
