/*
 * Tests two settings flows against the backend that OldStandIn runs. The first opens the
 * build-station request from SettingsActivity, fills in the address and area, sends them, and
 * looks for the matching line in the backend's submissions; the second raises the seeded app
 * version before opening settings and waits for the new-version badge.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendState;

/** The old generation's settings: the request to build a station reaches the stand-in with the address typed; the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OldSettingsTest {
    private OldStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void stationRequestReachesTheServerWithTheAddressTyped() throws Exception {
        BackendState.User user = standIn.logIn("13912345678");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_notifiy_create_station).performClick();
        // Settings only starts the request screen; Robolectric records the intent, and the
        // activity is built from it.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(RushUsBuildStationActivity.class.getName(), opened.getComponent().getClassName());

        final RushUsBuildStationActivity request = Robolectric.buildActivity(RushUsBuildStationActivity.class, opened).setup().get();
        ((EditText) request.findViewById(R.id.et_building_address)).setText("民族大道100号");
        ((EditText) request.findViewById(R.id.et_enclosure)).setText("东盟商务区");
        // The title's right-hand button sends the request, and the screen finishes once the reply
        // arrives.
        request.findViewById(R.id.tv_title_right).performClick();
        OldScreenServer.idleUntil(request::isFinishing);

        assertTrue(request.isFinishing());
        // The backend logs the typed address, then the area in brackets, then the user id.
        assertTrue(standIn.state().submissions.contains("build station at 民族大道100号 (东盟商务区) by user " + user.id));
    }

    @Test
    public void newerVersionOnTheServerShowsTheBadge() throws Exception {
        standIn.logIn("13912345678");
        // Set before the screen is built, so the version check the settings screen makes finds 1.1
        // on the server.
        standIn.state().seed.appVersion.versionName = "1.1";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final View badge = settings.findViewById(R.id.iv_new_version_red);
        OldScreenServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
