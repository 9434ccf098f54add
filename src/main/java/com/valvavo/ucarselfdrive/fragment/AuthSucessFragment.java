/*
 * Shows the screen that follows a successful authentication. It inflates the layout, loads the
 * current user's head image into the avatar, and chooses the message text and icon from the
 * deposit-type fragment argument. A pending certificate review replaces that message. Clicking the
 * trip button notifies AppManager's start-trip listener if one is set, then returns to
 * MainActivity. initView must run before initData because the click listener is attached to a view
 * found in initView.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.http.ImageShape;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UserManager;

public class AuthSucessFragment extends BaseFragment {
    // 用户权限提示
    private TextView authInfoText;
    // 现在去用车
    private TextView tripNowButton;
    // 认证状态显示
    private TextView certStatusText;
    // 押金类型icon
    private ImageView depositIcon;
    // 头像
    private ImageView headImage;

    @Override
    public View createContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_auth_sucess_layout, null);
        return view;
    }

    @Override
    public void initView(View contentView) {
        authInfoText = (TextView) contentView.findViewById(R.id.tv_auth_info);
        tripNowButton = (TextView) contentView.findViewById(R.id.tv_trip_right_now);
        certStatusText = (TextView) contentView.findViewById(R.id.tv_cert_auth_status);
        depositIcon = (ImageView) contentView.findViewById(R.id.iv_auth_sucess_desposit_type_icon);
        headImage = (ImageView) contentView.findViewById(R.id.iv_user_header);

        // 加载头像
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (!StringUtils.isEmpty(user.getHeadImg())) {
            // Loads only when the URL is non-empty; otherwise the layout's own image stays. The
            // default head drawable serves as both placeholder and error image, and the image is
            // shaped round.
            NetworkManager.getInstance().loadImage(user.getHeadImg(), R.drawable.user_default_head_cion,
                    R.drawable.user_default_head_cion, headImage, ImageShape.ROUND);
        }
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which matches neither branch, so the text
            // and icon keep their layout defaults.
            int depositType = getArguments().getInt("cert_desposit_type_key");
            String depositInfo = getArguments().getString("cert_desposit_info");
            if (depositType == 2) {
                authInfoText.setText(String.format(getResources().getString(R.string.auth_alizhim_free_desposit_pass_str),
                        depositInfo));
                depositIcon.setImageResource(R.drawable.user_auth_sucess_by_alipay_zhima_icon);
            }
            if (depositType == 1) {
                authInfoText.setText(R.string.auth_desposit_money_charge_str);
                depositIcon.setImageResource(R.drawable.user_auth_sucess_icon);
            }
        }
        // This runs after the deposit branches, so a pending review overwrites the message they
        // set, hides the status text and shows the trip button.
        if (UserManager.getInstance().getUserInfo().isCertAuthInJustmenting()) {
            authInfoText.setText(R.string.cert_upload_sucess_wait_for_justment_str);
            certStatusText.setVisibility(View.GONE);
            tripNowButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        tripNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the null check lets the click still navigate when none
                // is registered.
                if (AppManager.getInstance().getStartTripListener() != null) {
                    AppManager.getInstance().getStartTripListener().onStartTrip();
                }
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task
                // instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
