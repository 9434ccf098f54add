package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.DepositStatusBean;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The deposit page of a free deposit whose refund is under way: its progress folds and opens. */
@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    /**
     * No backend is used here. The screen gets everything from the intent extras.
     */
    @Test
    public void theRefundProgressFoldsAndOpens() {
        // as DepositFlowManager opens it for a refund under way (status 17)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositActivity.class)
                .putExtra("intent_deposit_status", 17)
                .putExtra("intent_recharge_deposit", new BigDecimal("500"))
                .putExtra("intent_deposit_apply_time", new DepositStatusBean());
        // An empty DepositStatusBean is enough for the apply time, because only the fold toggle is
        // checked.
        DepositActivity activity = Robolectric.buildActivity(DepositActivity.class, intent).setup().get();
        TextView toggle = activity.findViewById(R.id.tv_checkSchedule);
        toggle.performClick(); // the progress shows at first: the tap folds it
        assertEquals("点击查看", toggle.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_visible).getVisibility());
        // A second tap restores the starting state, so the toggle alternates rather than only
        // hiding.
        toggle.performClick();
        assertEquals("收起进度", toggle.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_visible).getVisibility());
    }
}
