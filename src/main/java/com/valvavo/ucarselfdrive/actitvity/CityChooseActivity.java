/*
 * Activity for choosing a city. On creation it parses citys_data.json through NetworkManager into
 * a CityResponse that is held only in a local variable, and its initViews and initData hooks are
 * empty.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.CityResponse;
import com.android.applibrary.http.NetworkManager;
import com.pridadex.dorvafen.R;

public class CityChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parse runs on every creation, and its result is not stored in a field or passed to
        // any view.
        CityResponse cityResponse = (CityResponse) NetworkManager.getInstance().parseJson("citys_data.json",CityResponse.class);

    }

    @Override
    public int getToolbarTitleRes() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_choose;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_city_choose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action taken; any other item goes to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
