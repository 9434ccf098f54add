/*
 * Drives updateIdentifyStatus on a layout built in code with no attributes. Status 2 with
 * HttpError code 1603 shows the error's own message and the status icon. Status 2 with code 500
 * falls back to the generic failure text. Status 1 shows the success text.
 */
package com.pridadex.dorvafen.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.pridadex.dorvafen.base.http.HttpError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadPicForAuthenticationConstraintLayoutTest {

    @Test
    public void failedRecognitionShowsTheServersReasonOnlyForItsOcrCodes() {
        // Built with a null AttributeSet, so it uses no XML attributes.
        UploadPicForAuthenticationConstraintLayout layout =
                new UploadPicForAuthenticationConstraintLayout(RuntimeEnvironment.getApplication(), null);

        layout.updateIdentifyStatus(2, new HttpError(1603, "证件已过期"));
        assertEquals("证件已过期", layout.statusText.getText().toString());
        assertEquals(View.VISIBLE, layout.statusIcon.getVisibility());

        // The same layout is reused. Each call replaces the previous status text, and here the
        // server's message is not shown.
        layout.updateIdentifyStatus(2, new HttpError(500, "server down"));
        assertEquals("识别失败，请再次上传", layout.statusText.getText().toString());

        // No error is passed with the success status.
        layout.updateIdentifyStatus(1, null);
        assertEquals("识别成功", layout.statusText.getText().toString());
    }
}
