/*
 * Help centre screen with three server-filled sections: a grid of self-service entries, a row of
 * suggested question categories, and the question list for the selected category. initView
 * attaches an adapter to each backing list and then starts the requests. The category response
 * selects its first entry and chains into loadQuestions, and each category tap moves the
 * selection, empties the question list and loads again. The title's right side is either an arrow
 * that toggles a dropdown popup or an icon that starts online chat, chosen by a switch from the
 * server. popupShowing and titleConfig are shared by the title callbacks and the popup's
 * listeners.
 */
package com.pridadex.dorvafen.ui.user_center;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.PhoneServiceBean;
import com.pridadex.dorvafen.bean.QuestionBean;
import com.pridadex.dorvafen.bean.SelfServiceBean;
import com.pridadex.dorvafen.bean.SuggestQuestionBean;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CJWTDialog;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.dialog.DarkPopupWindow2;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.view.NoScrollGridView;
import com.pridadex.dorvafen.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseViewActivity {
    /**
     * Dropdown anchored to the title bar and built in setupContentView; item 0 starts online chat
     * and item 1 opens the call dialog.
     */
    private DarkPopupWindow2 popupWindow;
    /**
     * Tells refreshTitleWithArrow which way to draw the arrow; both the arrow click and the
     * popup's dismiss listener flip it.
     */
    boolean popupShowing = false;
    /**
     * Stays false, which gives the icon mode, unless a phone-service response carries a switch of
     * exactly 1.
     */
    boolean phoneServiceEnabled = false;
    /**
     * The title config captured in configTitle and edited later by refreshServiceEntry and the
     * popup code; those paths depend on configTitle having stored it first.
     */
    private BaseViewActivity.ViewConfig titleConfig;
    /**
     * The three backing lists are final and handed to their adapters, so they are cleared and
     * refilled in place; assigning a new list would not reach the adapters.
     */
    private final List<SelfServiceBean> selfServiceItems = new ArrayList<>();
    private final List<SuggestQuestionBean> suggestItems = new ArrayList<>();
    private final List<QuestionBean> questionItems = new ArrayList<>();
    NoScrollGridView selfServiceGrid, suggestGrid;
    NoScrollListView questionList;
    private SelfServiceAdapter selfServiceAdapter;
    private SuggestQuestionAdapter suggestAdapter;
    private QuestionAdapter questionAdapter;

    /**
     * Replaces the categories, marks the first one as selected and loads its questions, so the
     * question list fills without a tap. A null or empty response leaves both the categories and
     * the questions as they were.
     */
    private void loadSuggestQuestions() {
        new HttpApi().listSuggestQuestions(this,
                new JsonCallback<List<SuggestQuestionBean>>(
                        new TypeToken<List<SuggestQuestionBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(List<SuggestQuestionBean> bean) {
                        if (bean != null && bean.size() > 0) {
                            suggestItems.clear();
                            suggestItems.addAll(bean);
                            suggestAdapter.notifyDataSetChanged();

                            // Index 0 exists here because the size check above guarantees at least
                            // one item.
                            suggestItems.get(0).setSelect(true);
                            loadQuestions(suggestItems.get(0).getId());
                        }
                    }
                });

    }

    /**
     * Switches the title's right side between two modes. With phone service on, it shows an arrow
     * labelled 联系客服 whose direction follows popupShowing; otherwise it shows an icon labelled
     * 极速在线客服 that opens online chat. The two show flags are always set opposite each other, so
     * only one of the two controls is configured at a time.
     */
    private void refreshServiceEntry() {
        if (phoneServiceEnabled) {
            titleConfig.showRightIcon = false;
            titleConfig.showRightArrow = true;
            titleConfig.rightText = "联系客服";
            refreshTitleWithArrow(titleConfig, popupShowing);
        } else {
            titleConfig.showRightArrow = false;
            titleConfig.showRightIcon = true;
            titleConfig.rightText = "极速在线客服";
            refreshTitleWithIcon(titleConfig, R.drawable.icon_call_service);
        }
    }

    /**
     * Starts the chat SDK with the logged-in user's phone and id, turning the id into a string by
     * concatenation; with no user it shows a re-login toast and returns before initSdkChat.
     */
    private void startOnlineService() {
        com.m7.imkfsdk.KfStartHelper controller = new com.m7.imkfsdk.KfStartHelper(context);
        if (null == UserManager.getInstance().getUser()) {
            showToast("请重新登录");
            return;
        }
        controller.initSdkChat("YOUR_IM_ACCESS_ID", UserManager.getInstance().getUser().getPhone(), "" + UserManager.getInstance().getUser().getId());
    }

    /**
     * Rebuilds the title entry in onFinish instead of onSuccess, reading whatever
     * phoneServiceEnabled holds at that moment.
     */
    private void loadPhoneService() {
        new HttpApi().getPhoneService(this,
                new JsonCallback<PhoneServiceBean>(PhoneServiceBean.class) {
                    @Override
                    public void onFinish() {
                        refreshServiceEntry();
                    }

                    @Override
                    public void onSuccess(PhoneServiceBean bean) {
                        // Only a switch of exactly 1 enables phone service; 0 or any other value
                        // keeps the online-chat icon.
                        phoneServiceEnabled = (bean.getSwitch() == 1);
                    }
                });
    }

    /**
     * Appends self-service entries to the grid's list; a null or empty response changes nothing.
     */
    private void loadSelfServices() {
        new HttpApi().listSelfService(this,
                new JsonCallback<List<SelfServiceBean>>(
                        new TypeToken<List<SelfServiceBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(List<SelfServiceBean> bean) {
                        if (bean != null && bean.size() > 0) {
                            selfServiceItems.addAll(bean);
                            selfServiceAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void initView() {
        selfServiceGrid = (NoScrollGridView) findViewById(R.id.gv_selfService);
        suggestGrid = (NoScrollGridView) findViewById(R.id.gv_suggestQuestion);
        questionList = (NoScrollListView) findViewById(R.id.lv_questions);
        selfServiceAdapter = new SelfServiceAdapter(this, selfServiceItems);
        selfServiceGrid.setAdapter(selfServiceAdapter);
        selfServiceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                SelfServiceBean item = (SelfServiceBean) parent.getItemAtPosition(position);
                // When isH5 is exactly "0", the native car list opens; any other value, including
                // null or empty, opens gotoUrl in the web activity. For example, "1" and null both
                // go to the web page.
                if (!TextUtils.isEmpty(item.getIsH5()) && item.getIsH5().equals("0")) {
                    openActivity(CarListActivity.class);
                }else {
                    CommonWebActivity.start(context, item.getGotoUrl());
                }

            }
        });
        suggestAdapter = new SuggestQuestionAdapter(this, suggestItems);
        suggestGrid.setAdapter(suggestAdapter);
        suggestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Rewrites every category's flag so that only the tapped position is selected;
                // SuggestQuestionAdapter reads these flags to choose the colours.
                for (int i = 0; i < suggestItems.size(); i++) {
                    if (position == i) {
                        suggestItems.get(position).setSelect(true);
                    } else {
                        suggestItems.get(i).setSelect(false);
                    }
                }
                suggestAdapter.notifyDataSetChanged();
                // Clears and redraws the previous category's questions before the request, so an
                // empty or failed response leaves the list empty instead of showing stale
                // questions.
                questionItems.clear();
                questionAdapter.notifyDataSetChanged();
                loadQuestions(suggestItems.get(position).getId());
            }
        });
        questionAdapter = new QuestionAdapter(this, questionItems);
        questionList.setAdapter(questionAdapter);
        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Opens a dialog with the tapped row's question and answer; both button callbacks
                // are empty here.
                new CJWTDialog(context, ((QuestionBean) parent.getItemAtPosition(position)).getQuestions(),
                        ((QuestionBean) parent.getItemAtPosition(position)).getAnswers(),
                        new CJWTDialog.CallBack() {
                            @Override
                            public void Left(boolean bl) {
                            }

                            @Override
                            public void Right(boolean bl) {
                            }
                        }).showDialog();
            }
        });
        // The three requests do not depend on each other; only the category request chains a
        // further one, for the first category's questions.
        loadPhoneService();
        loadSelfServices();
        loadSuggestQuestions();
    }


    @Override
    protected void onRightArrowClick() {
        // Flips the state first, then redraws the arrow, then shows or hides the popup to match
        // the new value.
        popupShowing = !popupShowing;
        refreshTitleWithArrow(titleConfig, popupShowing);
        if (popupShowing) {
            popupWindow.showPopup();
        } else {
            popupWindow.dismissPopup();
        }
    }

    @Override
    protected void onRightIconClick() {
        startOnlineService();
    }

    @Override
    public void setupContentView(Bundle bundle) {
        setContentView(R.layout.activity_help);
        // Builds the popup only when it is absent, so a repeated setupContentView reuses it and
        // only replaces its listeners.
        if (popupWindow == null) {
            popupWindow = new DarkPopupWindow2(context, mTitleBar);
        }
        popupWindow.setOnItemClickListener(new DarkPopupWindow2.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 0 opens online chat and 1 opens the call dialog; any other index just
                // closes the popup.
                switch (index) {
                    case 0:
                        startOnlineService();
                        break;
                    case 1:
                        new CallServiceDialog(HelpActivity.this).showDialog();
                        break;
                }
                popupWindow.dismissPopup();
            }
        });
        popupWindow.popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupShowing = !popupShowing;
                        refreshTitleWithArrow(titleConfig, popupShowing);
                    }
                });
    }

    @Override
    protected void configTitle(BaseViewActivity.ViewConfig config) {
        config.title ="帮助中心";
        // Keeps the same config object the title was built from, so later refreshes can edit it.
        titleConfig = config;
    }

    /**
     * Fetches the questions for one category id and replaces the list only when the response has
     * items. A null or empty response keeps the current contents, which after a category tap are
     * already empty.
     */
    private void loadQuestions(long id) {
        new HttpApi().listQuestionsByType(this, id,
                new JsonCallback<List<QuestionBean>>(
                        new TypeToken<List<QuestionBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(List<QuestionBean> bean) {
                        if (bean != null && bean.size() > 0) {
                            questionItems.clear();
                            questionItems.addAll(bean);
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Draws each category as a pill: a selected one gets white text on a red rounded shape, and
     * the others get grey #b0b0b0 text on a white outlined shape.
     */
    public static class SuggestQuestionAdapter extends BaseListAdapter<SuggestQuestionBean, SuggestQuestionAdapter.SuggestQuestionViewHolder> {

        public SuggestQuestionAdapter(Context context, List<SuggestQuestionBean> list) {
            super(context, list, R.layout.item_suggest_question, SuggestQuestionViewHolder.class);
        }

        @Override
        public void bindView(int i, View view, ViewGroup viewGroup) {
            holder.titleText.setText(dataList.get(i).getName());
            if (dataList.get(i).isSelect()) {
                holder.titleText.setTextColor(Color.WHITE);
                holder.titleText.setBackgroundResource(R.drawable.shape_corner_100_red_f0837b);
            } else {
                holder.titleText.setTextColor(Color.parseColor("#b0b0b0"));
                holder.titleText.setBackgroundResource(R.drawable.shape_corner_white_100_stroke_b0b0b0);
            }
        }

        public static class SuggestQuestionViewHolder {
            TextView titleText;

            public SuggestQuestionViewHolder(View view) {
                titleText = (TextView) view.findViewById(R.id.tv_questionTitle);
            }
        }
    }

    /**
     * Shows only each question's text; its answer is read from the bean when the row is tapped.
     */
    public static class QuestionAdapter extends BaseListAdapter<QuestionBean, QuestionAdapter.QuestionViewHolder> {

        public QuestionAdapter(Context context, List<QuestionBean> list) {
            super(context, list, R.layout.item_suggest_question_content, QuestionViewHolder.class);
        }

        @Override
        public void bindView(int i, View view, ViewGroup viewGroup) {
            holder.questionText.setText(dataList.get(i).getQuestions());
        }

        public static class QuestionViewHolder {
            TextView questionText;

            public QuestionViewHolder(View view) {
                questionText = (TextView) view.findViewById(R.id.tv_question);
            }
        }
    }

    /**
     * Each entry shows the image at imageUrl, with icon_help_selfservice_default passed along as
     * the default drawable, and its name as the description.
     */
    public static class SelfServiceAdapter extends BaseListAdapter<SelfServiceBean, SelfServiceAdapter.SelfServiceViewHolder> {

        public SelfServiceAdapter(Context context, List<SelfServiceBean> list) {
            super(context, list, R.layout.item_self_service, SelfServiceViewHolder.class);
        }

        @Override
        public void bindView(int i, View view, ViewGroup viewGroup) {
            ImageLoader.getInstance().displayImage(dataList.get(i).getImageUrl(),
                    R.drawable.icon_help_selfservice_default, holder.iconView);
            holder.descriptionText.setText(dataList.get(i).getName());
        }

        public static class SelfServiceViewHolder {
            ImageView iconView;
            TextView descriptionText;

            public SelfServiceViewHolder(View view) {
                iconView = view.findViewById(R.id.iv_source);
                descriptionText = view.findViewById(R.id.tv_description);
            }
        }
    }

    @Override
    public void initData() {
    }
}
