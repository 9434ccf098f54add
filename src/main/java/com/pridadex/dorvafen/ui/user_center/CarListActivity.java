/*
 * Shows a grid of car types fetched from the server, each cell with an image and a name, and opens
 * that type's web page in CommonWebActivity when a cell is tapped. The activity owns the brands
 * list, and the inner adapter reads it directly for count, items and binding. Because of that, the
 * grid refreshes by adding to the list and calling notifyDataSetChanged. loadBrands runs once,
 * from initView, after the adapter is attached.
 */
package com.pridadex.dorvafen.ui.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.CarBrand;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.util.ArrayList;
import java.util.List;

public class CarListActivity extends BaseViewActivity {
    GridView gridView;
    /**
     * The adapter and the click listener share this list, and grid positions index straight into
     * it, so it should change only on the UI thread, followed by notifyDataSetChanged.
     */
    List<CarBrand> brands = new ArrayList<>();
    CarBrandAdapter brandAdapter;

    @Override
    public void initView() {
        gridView = (GridView) findViewById(R.id.m_grid_view);
        brandAdapter = new CarBrandAdapter();
        gridView.setAdapter(brandAdapter);
        loadBrands();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A grid position maps directly to a brands index, which holds because the
                // adapter's count is brands.size().
                CommonWebActivity.start(context,brands.get(i).getCarTypeUrl());
            }
        });
    }

    public void loadBrands() {
        HttpApi httpApi = new HttpApi();
        httpApi.listCarBrands(context, new JsonCallback<List<CarBrand>>(new TypeToken<List<CarBrand>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<CarBrand> carBrands) {
                // The guard stops the callback from touching the list and the grid once the
                // activity is no longer active, because the response can arrive after the screen
                // has closed.
                if (isActive()) {
                    // Results are appended to the current list, not swapped in for it; loadBrands
                    // is called only from initView.
                    brands.addAll(carBrands);
                    brandAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setupContentView(Bundle bundle) {
        setContentView(R.layout.activity_car_list);

    }

    @Override
    protected void configTitle(ViewConfig viewConfig) {
        viewConfig.title ="车型列表";
    }

    @Override
    public void initData() {

    }

    public class CarBrandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return brands.size();
        }

        @Override
        public Object getItem(int i) {
            return brands.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CarBrandHolder holder;
            // Uses the usual convertView reuse: a holder is created and tagged only for a newly
            // inflated cell, and otherwise it is read back from the tag, so the findViewById
            // lookups run once per cell view.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_car_brand, null);
                holder = new CarBrandHolder(view);
                view.setTag(holder);
            } else {
                holder = (CarBrandHolder) view.getTag();
            }

            ImageLoader.getInstance().displayImage(brands.get(i).getCarTypeImg(), R.drawable.car_hint, holder.logo);
            holder.name.setText(brands.get(i).getCarTypeName());
            return view;

        }
    }

    /**
     * Caches the logo and name views of one grid cell, so rebinding a recycled cell needs no
     * lookups.
     */
    class CarBrandHolder {
        ImageView logo;
        TextView name;

        public CarBrandHolder(View view) {
            logo = (ImageView) view.findViewById(R.id.img);
            name = (TextView) view.findViewById(R.id.tv);
        }

    }
}
