/*
 * Routes clicks from the main side menu to the matching screen by view id. Most ids open an
 * activity through BaseActivity.openActivity or a static starter, and the long-rent id does
 * nothing. The auth_status id first turns the user's audit status into an internal type, then
 * picks a screen by that type.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.more.InviteActivity;
import com.pridadex.dorvafen.ui.more.MoreActivity;
import com.pridadex.dorvafen.ui.more.ScoreCenterActivity;
import com.pridadex.dorvafen.ui.more.ScoreWebActivity;
import com.pridadex.dorvafen.ui.personal_center.PersonalCenterActivity;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.vip_center.VipCenterActivity;
import com.pridadex.dorvafen.ui.wallet.MyWalletActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.ui.web.FullPowerWebActivity;
import com.pridadex.dorvafen.utils.AppUtils;

public class MainSidePresenter extends BasePresenter<MainSidePresenter.SideView>{


    public MainSidePresenter(SideView view) {
        super(view);
    }

    public void handleClick(View view){
        // A null view is ignored; every branch assumes getContext() is a BaseActivity, as the
        // casts require.
        if(view==null)return;
        int id = view.getId();
        if(id == R.id.layout_wallet){
            ((BaseActivity) getContext()).openActivity(MyWalletActivity.class);
        }else if(id == R.id.tv_trip){
            TripListActivity.start(getContext(),0);
        }else if(id == R.id.tv_inv_reward){
            ((BaseActivity) getContext()).openActivity(InviteActivity.class);
        }else if(id == R.id.tv_long_rent){
        }else if(id == R.id.tv_help){
            ((BaseActivity) getContext()).openActivity(HelpActivity.class);
        }else if(id == R.id.tv_more){
            ((BaseActivity) getContext()).openActivity(MoreActivity.class);
        }else if(id == R.id.layout_score_center){
            ((BaseActivity) getContext()).openActivity(ScoreCenterActivity.class);
        }else if(id == R.id.layout_score_mall){
            // The score mall and about screens are web pages opened with URLs held in ApiUrls.
            ScoreWebActivity.Companion.start(getContext(), ApiUrls.SCORE_MALL_URL);
        }else if(id == R.id.other_app){
            AppUtils.openOtherApp(getContext());
        }else if(id == R.id.phone_service){
            new CallServiceDialog((BaseActivity) getContext()).showDialog();
        }else if(id == R.id.tv_peccancy){
            ((BaseActivity) getContext()).openActivity(ViolationAndPayoutActivity.class);
        }else if(id == R.id.tv_about){
            CommonWebActivity.start(getContext(), ApiUrls.ABOUT_URL);
        }else if(id == R.id.tv_full_power){
            FullPowerWebActivity.Companion.startActivity(getContext());
        }else if (id == R.id.auth_status) {
            // Starts at 0, so status "3", which assigns nothing, keeps type 0 and shares the
            // falseMessage screen with type 1.
            int type = 0;
            User user = UserManager.getInstance().getUser();
            // map the audit status to the screen that handles it
            switch (user.getAuditStatus()) {
                case "0":
                    type = 2;
                    break;
                case "1":
                    type = 4;
                    break;
                case "2":
                    type = 6;
                    break;
                case "3":
                    break;
                case "4":
                    type = 5;
                    break;
                case "5":
                    type = 1;
                    break;
                case "6":
                    type = 3;
                    break;
                default:
                    type = -1;
                    break;
            }

            // Worked cases: status "5" gives type 1 and opens PayDepositSuccessActivity with 3 and
            // the user's falseMessage. "0" gives 2 and "6" gives 3, and both open
            // AuthenticationActivity. "1" gives 4 and starts with 2. "4" and "2" give 5 and 6 and
            // start with 1.
            switch (type) {
                case 0:
                case 1:
                    PayDepositSuccessActivity.startWithMessage(getContext(), 3, user.getFalseMessage());
                    break;
                case 2:
                case 3:
                    ((BaseActivity) getContext()).openActivity(AuthenticationActivity.class);
                    break;
                case 4:
                    PayDepositSuccessActivity.start(getContext(), 2);
                    break;
                case 5:
                case 6:
                    PayDepositSuccessActivity.start(getContext(), 1);
                    break;
                default:
                    break;
            }
        }else if(id == R.id.head_img || id == R.id.user_name){
            ((BaseActivity) getContext()).openActivity(PersonalCenterActivity.class);
        }else if(id == R.id.goto_vip){
            ((BaseActivity) getContext()).openActivity(VipCenterActivity.class);
        }
    }


    /**
     * Declares no methods of its own, so the presenter uses only getContext() from its base rather
     * than calling back into the view.
     */
    public interface SideView extends IBaseView{

    }
}
