/*
 * Robolectric test of the photo step for a car booked at a station whose photoTake is 1, run
 * against a local BackendServer. It books such a car and fetches the order's pre-check through
 * HttpApi, then asserts that PreCheckHelper asks for auth. It opens UseCarAuthActivity with that
 * pre-check and feeds a camera result back to it. The backend must then hold one upload and the
 * submit button must be enabled. Submitting must finish the screen with RESULT_OK and isSlideHere
 * set to true.
 */
package com.pridadex.dorvafen.ui.usecar.before_usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.PreCheck;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** A car taken at a station that asks for photos first: the photo goes up to the stand-in, then the screen lets the trip start. */
@RunWith(RobolectricTestRunner.class)
public class UseCarAuthActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void thePhotoIsUploadedAndTheTripMayStart() throws Exception {
        BackendState st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13700000019");
        // findFirst().get() throws if the seed has no station with photoTake 1, which fails the
        // test before anything is booked.
        BackendState.Station photoStation = st.seed.stations.stream().filter(s -> s.photoTake == 1).findFirst().get();
        BackendState.Car car = st.bookableCars(photoStation.stationId).get(0);
        long orderId = st.book(user, car.id, car.stationId, 0, 0).id;

        // A one-element array lets the callback pass the reply out; it stays null until the reply
        // arrives.
        PreCheck[] preCheck = new PreCheck[1];
        // The "0" order type matches the orderType extra given to the screen below.
        new HttpApi().preCheck(RuntimeEnvironment.getApplication(), orderId, "0", new JsonCallback<PreCheck>(PreCheck.class) {
            @Override
            public void onSuccess(PreCheck data) {
                preCheck[0] = data;
            }
        });
        HomeTestSupport.idleUntil(() -> preCheck[0] != null);
        assertTrue(PreCheckHelper.needAuth(preCheck[0]));

        // CAMERA is granted before the screen is built, so the permission is already held when the
        // take-photo click runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseCarAuthActivity.class)
                .putExtra("PreCheck", preCheck[0]).putExtra("orderId", orderId).putExtra("orderType", "0");
        UseCarAuthActivity activity = Robolectric.buildActivity(UseCarAuthActivity.class, intent).setup().get();
        // The fragment is found by its simple class name used as tag; isVisible confirms that the
        // screen opened on the photo step.
        PhotoAuthFragment photos = (PhotoAuthFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoAuthFragment.class.getSimpleName());
        assertTrue(photos.isVisible());

        photos.getView().findViewById(R.id.take_photo).performClick();
        // The camera intent is taken from the started-for-result record so the result below
        // answers that same request.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A 64x40 green bitmap under the "data" extra has the shape of the thumbnail a camera app
        // returns; its content does not matter.
        Bitmap picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        HomeTestSupport.idleUntil(() -> photos.getView().findViewById(R.id.submit_photo).isEnabled());
        // The upload must have happened by the time submit is enabled, and exactly one must be
        // recorded.
        assertEquals(1, st.uploads.size());

        photos.getView().findViewById(R.id.submit_photo).performClick();
        HomeTestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isSlideHere", false));
    }
}
