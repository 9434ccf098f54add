/*
 * Shows a notice that a location has no cars and lets the user ask to be told when one appears;
 * each tapped control is passed to the hosting MainActivity, which does the actual work.
 * createView caches the host activity, wires this fragment's click handler to five views and fills
 * the body from setRemindText. onDestroyView drops the activity reference, and every click branch
 * that reaches the activity first checks isFragmentAlive.
 */
package com.pridadex.dorvafen.ui.booking;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.ui.MainActivity;

public class NoCarNotifyFragment extends BaseFragment {
    /**
     * Host activity captured in createView and cleared in onDestroyView, so it is only usable
     * between those two calls.
     */
    private MainActivity activity;
    TextView bodyText;
    TextView setNotifyView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_service:
                if (isFragmentAlive()) {
                    activity.openHelp();
                }
                break;
            case R.id.to_location:
                if (isFragmentAlive()) {
                    activity.reloadNearbyCars();
                }
                break;
            case R.id.refresh_iv:
                if (isFragmentAlive()) {
                    activity.requestRefreshWithThrottle();
                }
                break;
            case R.id.set_notify:
                if (isFragmentAlive()) {
                    // Disabling the button before starting the request stops repeated taps from
                    // starting several; it is re-enabled after 3000 ms through the activity's
                    // handler.
                    setNotifyView.setEnabled(false);
                    activity.handleOrderStart();
                    activity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed task may run after the view is gone, so it checks both
                            // that the fragment is alive and that the button reference is still
                            // set.
                            if (isFragmentAlive()) {
                                if (setNotifyView != null) {
                                    setNotifyView.setEnabled(true);
                                }
                            }
                        }
                    }, 3000);
                }
                break;
            case R.id.notify_content:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    public static NoCarNotifyFragment newInstance(@Nullable Bundle args) {
        NoCarNotifyFragment fragment = new NoCarNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity = (MainActivity) getActivity();
        // Inflated without a parent, so the layout root's layout params are not resolved against
        // container.
        View root = inflater.inflate(R.layout.layout_fragment_notify, null);
        bodyText = root.findViewById(R.id.text_body);
        setNotifyView = root.findViewById(R.id.set_notify);
        setNotifyView.setOnClickListener(this);
        root.findViewById(R.id.notify_content).setOnClickListener(this);
        root.findViewById(R.id.refresh_iv).setOnClickListener(this);
        root.findViewById(R.id.to_location).setOnClickListener(this);
        root.findViewById(R.id.custom_service).setOnClickListener(this);
        // Fills the prompt with 60 minutes and 3 reminders per day until a caller passes other
        // values.
        setRemindText("60", "3");
        return root;
    }

    /**
     * Builds the prompt from fixed sentence pieces around the minute and count values and colours
     * three ranges: the minutes value, the daily count and the closing question. It writes to
     * bodyText, so it can only be called after createView.
     */
    public void setRemindText(String minuteStr, String countStr){
        StringBuilder minuteBuilder = new StringBuilder();
        minuteBuilder.append(minuteStr).append("分钟");
        String minutes=minuteBuilder.toString();
        StringBuilder countBuilder = new StringBuilder();
        countBuilder.append(countStr).append("次");
        String count=countBuilder.toString();
        StringBuilder builder = new StringBuilder();
        builder.append("该网点暂无车辆，设置有车提醒后")
                .append(minutes)
                .append("内该网点有车辆上线,会通知到您!(每日可提醒")
                .append(count).append(")是否立即设置提醒?");
        String str = builder.toString();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        final ForegroundColorSpan greenColor = new ForegroundColorSpan(Color.parseColor("#FF0283F1"));
        final ForegroundColorSpan greenColor2 = new ForegroundColorSpan(Color.parseColor("#FF0283F1"));
        final ForegroundColorSpan greenColor3 = new ForegroundColorSpan(Color.parseColor("#FF0283F1"));
        // Span offsets are character counts of the fixed text: 15 is the length of the clause
        // before the minutes and 22 the length of the text between minutes and count; e.g. with
        // "60", minutes is "60分钟" (4 chars), so the count span starts at 4 + 15 + 22 = 41.
        int index = 15;
        int index2 = minutes.length() + index + 22;
        style.setSpan(greenColor, index, index + minutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(greenColor2, index2, index2 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last 9 characters are the closing question, leaving the bracket before it
        // uncoloured.
        style.setSpan(greenColor3, str.length() - 9, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        bodyText.setText(style);
    }
}
