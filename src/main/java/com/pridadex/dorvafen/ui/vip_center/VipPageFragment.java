/*
 * Builds one page of the VIP centre from a serialized VipInfo passed in the arguments. newInstance
 * attaches the bundle, and onCreateView reads it back to fill in the level name, an exp/maxExp
 * count, a hint for the growth still needed, and a progress bar.
 */
package com.pridadex.dorvafen.ui.vip_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.VipInfo;

/** One page of the VIP centre: a level (the "vip_info" argument), its name and the growth needed to reach it. */
public class VipPageFragment extends Fragment {

    /**
     * The bundle must carry a VipInfo under "vip_info", because onCreateView reads it without a
     * null check.
     */
    public static VipPageFragment newInstance(Bundle bundle) {
        VipPageFragment fragment = new VipPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_page, container, false);
        // A fragment made without newInstance has no arguments, and a bundle without the key
        // yields a null info; either way the first setText below fails.
        VipInfo info = (VipInfo) getArguments().getSerializable("vip_info");
        ((TextView) view.findViewById(R.id.tv_level_name)).setText(info.getLevelName());
        ((TextView) view.findViewById(R.id.tv_exp)).setText(info.getExp() + "/" + info.getMaxExp());
        ((TextView) view.findViewById(R.id.tv_diff_exp)).setText(info.getDiffExp() > 0 ? "还差" + info.getDiffExp() + "成长值升级" : "");
        ProgressBar progress = view.findViewById(R.id.pb_exp);
        // The max is at least 1, so a level with maxExp 0 still gets a valid bar: maxExp 0 and exp
        // 0 give max 1 and progress 0. The growth hint above shows only when diffExp is positive
        // and is otherwise emptied.
        progress.setMax(Math.max(info.getMaxExp(), 1));
        progress.setProgress(info.getExp());
        return view;
    }
}
