/*
 * Shows the prompt for a location with no vehicles. When the view is created, it binds the views
 * and fills the body text with a message whose minute count, daily count and closing question are
 * coloured. It then forwards button clicks to the hosting MainActivity. The activity reference is
 * taken in createView and dropped in onDestroyView, and each click path checks isActivityAlive
 * first. The set-reminder button is disabled for three seconds after each press.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

public class NotifyFragment extends BaseFragment {

    private MainActivity mActivity;
    @Bind(R.id.text_body)
    TextView mTextBodyTv;

    @Bind(R.id.set_notify)
    TextView mSetNotifyTv;

    public static NotifyFragment newInstance(@Nullable Bundle args) {
        NotifyFragment fragment = new NotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected View createView(LayoutInflater lif, ViewGroup vg) {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mActivity = (MainActivity) getActivity();

        View view = lif.inflate(R.layout.layout_fragment_notify, null);
        ButterKnife.bind(this, view);

        // Fills the text with fixed values of 60 minutes and 3 reminders a day.
        showNotifyTip("60","3");

        return view;
    }

    public void showNotifyTip(String minute, String times) {
        String part1 = "该网点暂无车辆，设置有车提醒后" + minute + "分钟" + "内该网点有车辆上线,会通知到您!(每日可提醒" + times + "次)";
        String part3 = "是否立即设置提醒?";
        String fullDesc = part1 + part3;

        // Highlight the minutes, the daily count and the closing question
        SpannableStringBuilder style = new SpannableStringBuilder(fullDesc);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF0283F1"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF0283F1"));
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#FF0283F1"));
        // Offsets are counted in chars of the literal pieces of part1; the prefix is 15 chars, so
        // with minute "60" this span runs from 15 to 19 and covers "60分钟".
        style.setSpan(span1, "该网点暂无车辆，设置有车提醒后".length(),
                "该网点暂无车辆，设置有车提醒后".length() + minute.length() + "分钟".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts after the 22-char middle text and covers times plus "次" but not the closing ")";
        // with times "3" it spans 41 to 43. These literals must match those in part1 or the
        // colours shift.
        style.setSpan(span2, "该网点暂无车辆，设置有车提醒后".length() + minute.length() + "分钟".length() + "内该网点有车辆上线,会通知到您!(每日可提醒".length(),
                "该网点暂无车辆，设置有车提醒后".length() + minute.length() + "分钟".length() + "内该网点有车辆上线,会通知到您!(每日可提醒".length() + times.length() + "次".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Counted from the end, so it covers exactly part3; in the example part1 is 44 chars and
        // the span is 44 to 53.
        style.setSpan(span3, fullDesc.length() - part3.length(),
                fullDesc.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextBodyTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTextBodyTv.setText(style);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick({R.id.set_notify, R.id.notify_content, R.id.refresh_iv, R.id.to_location, R.id.custom_service})
    public void onClick(View v) {
        // notify_content is wired to this method but has no case, so its clicks reach default and
        // do nothing.
        switch (v.getId()) {
            case R.id.set_notify:
                if (isActivityAlive()) {
                    mSetNotifyTv.setEnabled(false);
                    mActivity.handleOrderStart();

                    // Re-enable the button after a short delay
                    mActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // By then unbind may have set mSetNotifyTv to null, hence both checks.
                            if (isActivityAlive()
                                    && mSetNotifyTv != null) {
                                mSetNotifyTv.setEnabled(true);
                            }
                        }
                    }, 3 * 1000);

                }
                break;
            case R.id.to_location:
                if (isActivityAlive()) {
                    mActivity.reloadNearbyCars();
                }
                break;
            case R.id.refresh_iv:
                if (isActivityAlive()) {
                    mActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.custom_service:
                if (isActivityAlive()) {
                    mActivity.openHelp();
                }
                break;

            default:
                break;
        }
    }
}
