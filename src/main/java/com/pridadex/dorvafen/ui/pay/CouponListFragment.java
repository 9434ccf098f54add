package com.pridadex.dorvafen.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.CouponBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.adapter.PaySelectAvailableCouponAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of PaySelectAvailableCouponNewActivity: the coupons of its kind ("couponType" 1 time-share, 2 short rent)
 * that the order (PaySelectAvailableCouponNewActivity.orderId) can use; choosing one hands its id back to the pay screen.
 */
public class CouponListFragment extends Fragment {

    private final List<CouponBean> coupons = new ArrayList<>();
    private PaySelectAvailableCouponAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        ListView list = view.findViewById(R.id.coupon_list);
        adapter = new PaySelectAvailableCouponAdapter(getContext(), coupons);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("couponId", coupons.get(position).getId());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        loadCoupons();
        return view;
    }

    private void loadCoupons() {
        final int couponType = getArguments() == null ? 0 : getArguments().getInt("couponType");
        new HttpApi().listCouponsById(getContext(), PaySelectAvailableCouponNewActivity.orderId,
                new JsonCallback<List<CouponBean>>(new TypeToken<List<CouponBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<CouponBean> list) {
                        coupons.clear();
                        if (list != null) {
                            for (CouponBean c : list) {
                                int type = c.getCouponType() == null ? 0 : c.getCouponType().getCouponType();
                                if (type == 0 || type == couponType) {
                                    coupons.add(c);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
