/*
 * Tests of the VIP centre and the score list. setUp logs a user in and gives it two score records
 * totalling 105, then fetches user info, so both screens read that total from their first load.
 * One test checks the pager page, the privilege title and the first privilege. The other checks
 * the score total and that the record added last comes first.
 */
package com.pridadex.dorvafen.ui.vip_center;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Exp;
import com.pridadex.dorvafen.bean.VipInfo;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The VIP centre and the score records of a user whose growth the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VipCenterActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13700000021");
        // The scores must be added before fetchUserInfo, or the fetched info would not include the
        // 105 points.
        st.addScore(user, "完成首次用车", 100);
        st.addScore(user, "评价订单", 5);
        HomeTestSupport.fetchUserInfo();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheUsersLevelAndItsPrivileges() throws Exception {
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        ListView privileges = activity.findViewById(R.id.tequan_listview);
        // The privilege list fills after a reply, so the assertions wait until it has rows.
        HomeTestSupport.idleUntil(() -> privileges.getAdapter().getCount() > 0);

        // ViewPager indices start at 0, so item 1 is the second page.
        assertEquals("105 growth is the second level", 1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("白银会员专享1项特权", ((TextView) activity.findViewById(R.id.tequan_title)).getText().toString());
        assertEquals("会员折扣", ((VipInfo.VipInfoItem) privileges.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theScoreListShowsTheUsersRecordsNewestFirst() throws Exception {
        JiFenListActivity activity = Robolectric.buildActivity(JiFenListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xlv_couponList);
        // Waits for exactly two data rows, with header and footer rows subtracted from the adapter
        // count.
        HomeTestSupport.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        // The total is 100 + 5 = 105.
        assertEquals("105", ((TextView) activity.findViewById(R.id.curr_score)).getText().toString());
        // The first data row sits at getHeaderViewsCount(); it holds the record added last in
        // setUp.
        Exp newest = (Exp) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("评价订单", newest.getDesc());
        assertEquals(5, newest.getExp());
    }
}
