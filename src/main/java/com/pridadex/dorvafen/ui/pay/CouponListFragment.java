/*
 * Lists the coupons that match this tab's rent type and, when the pay flow has an order, lets a
 * tap return the chosen coupon. The order id comes from a static field on
 * PaySelectAvailableCouponNewActivity. It decides both which request is made and whether rows can
 * be tapped. Results arrive asynchronously; they are filtered into the list the adapter shows, and
 * the empty text is toggled to match.
 */
package com.pridadex.dorvafen.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * One tab of PaySelectAvailableCouponNewActivity: the user's coupons for one rent ("couponType" 1 time-share,
 * 2 short rent). Chosen for an order (the screen's orderId), a coupon goes back to the pay screen as "couponId".
 */
public class CouponListFragment extends Fragment {
    private final List<CouponBean> coupons = new ArrayList<>();
    private PaySelectAvailableCouponAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        ListView listView = view.findViewById(R.id.lv_coupons);
        emptyView = view.findViewById(R.id.tv_no_coupon);
        adapter = new PaySelectAvailableCouponAdapter(getContext(), coupons);
        listView.setAdapter(adapter);
        // With no order (0), no click listener is set, so the list can only be browsed.
        if (PaySelectAvailableCouponNewActivity.orderId != 0) {
            listView.setOnItemClickListener((parent, v, position, id) -> {
                Intent intent = new Intent();
                // Positions index the same filtered list the adapter shows, so the id sent back
                // belongs to the tapped row.
                intent.putExtra("couponId", coupons.get(position).getId());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            });
        }
        loadCoupons();
        return view;
    }

    private void loadCoupons() {
        // Read once from the arguments. If the key is missing, getInt gives 0 and only coupons
        // with use type 0 are kept.
        final int couponType = getArguments().getInt("couponType");
        JsonCallback<List<CouponBean>> callback = new JsonCallback<List<CouponBean>>(new TypeToken<List<CouponBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<CouponBean> list) {
                // The reply can arrive after the fragment is detached. Its views and activity are
                // then no longer usable, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                coupons.clear();
                for (CouponBean coupon : list) {
                    // Example: with couponType 2, a coupon with use type 2 is kept and one with
                    // use type 1 is dropped.
                    if (coupon.getUseType() == couponType) {
                        coupons.add(coupon);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // The same callback serves both requests: with an order the coupons are fetched for that
        // order, otherwise the user's whole list is fetched.
        if (PaySelectAvailableCouponNewActivity.orderId != 0) {
            new HttpApi().listCouponsById(getContext(), PaySelectAvailableCouponNewActivity.orderId, callback);
        } else {
            new HttpApi().listCoupons(getContext(), callback);
        }
    }
}
