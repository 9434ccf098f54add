/*
 * Opens SearchAddressActivity with a user logged in through OldStandIn, switches its list to
 * cities by clicking the city label, and picks the second city row; the label must then show that
 * city.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choosing a city: the cities come from the shipped asset citys_data.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OldCityChoiceTest {
    private OldStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
        standIn.logIn("13912345678");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void cityChosenFromTheShippedListBecomesTheSearchCity() {
        Robolectric.buildActivity(CityChooseActivity.class).setup(); // reads the same asset
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
        TextView city = (TextView) activity.findViewById(R.id.tv_city_choose);
        city.performClick();
        ListView list = (ListView) activity.findViewById(R.id.xlist_address_poi_info);
        // Row 1 of the wrapped adapter, headers left out, must be the expected city.
        assertEquals("南宁市", ((TextView) OldStandIn.rows(list).getView(1, null, list).findViewById(R.id.tv_item_title)).getText());

        // The header count is added so the click lands on the same row 1 checked above.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        assertEquals("南宁市", city.getText().toString());
    }
}
