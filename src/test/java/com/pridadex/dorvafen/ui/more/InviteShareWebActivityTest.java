/*
 * Checks that the invitation page's face-to-face QR code encodes the user's invitation link. The
 * test calls the page-started callback with the invite flag appended to the loaded URL, which
 * makes the activity show its share dialog. Pressing the face-to-face item shows a dialog holding
 * the code image. Its pixels are decoded with ZXing and compared with the expected link.
 */
package com.pridadex.dorvafen.ui.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Inviting friends: the page asks to share, the share dialog's face-to-face code carries the user's invitation link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class InviteShareWebActivityTest {
    private BackendServer server;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        user = HomeTestSupport.logIn(server.state(), "13700000023");
        HomeTestSupport.fetchUserInfo();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void theFaceToFaceCodeCarriesTheUsersInvitationLink() throws Exception {
        InviteShareWebActivity activity = Robolectric.buildActivity(InviteShareWebActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.mWebView);
        // Calls the WebViewClient directly because no page really loads. Appending
        // &toInviteFlag=true expects the last loaded URL to already carry a query.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl() + "&toInviteFlag=true", null);
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The face-to-face item opens a second dialog, which then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xcode).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        // Reads the image as a bitmap; the cast requires the ImageView to hold a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_xcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies all pixels row by row, with a stride equal to the width, into the array that
        // RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code with no surrounding scene,
        // so a generated bitmap decodes directly.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();

        // startsWith leaves room for further parameters. The invite code is DF plus the id padded
        // to six digits, so id 42 gives DF000042. The phone keeps its first three and last four
        // digits, turning 13700000023 into 137****0023.
        assertTrue(link, link.startsWith(AppConfig.getInstance().getBaseUrl() + "h5/invite?inviteCode="
                + String.format("DF%06d", user.id) + "&userPhone=137****0023"));
    }
}
