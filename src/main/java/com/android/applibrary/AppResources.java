/*
 * Library code reads resource ids through these nested classes instead of using R directly. Each
 * class groups one resource type, and each field takes its value from R when that class is first
 * loaded. A resource that is renamed or removed in the app breaks the matching line here. Nothing
 * is computed; these are plain copies of ids.
 */
package com.android.applibrary;

/**
 * 库内使用的资源索引，指向应用的资源（R）。
 * 类名只用一种大小写（layout、styleable），以免在不区分大小写的文件系统上类文件同名。
 */
public final class AppResources {

    /**
     * Only a namespace; it has no instances.
     */
    private AppResources() {
    }

    /**
     * String resource ids. The first four are network and server error texts, the next three are
     * share results, and the rest are per-app values read under the names they have.
     */
    public static final class string {
        public static final int network_error_message = R.string.network_error_message;
        public static final int service_error_str = R.string.service_error_str;
        public static final int service_time_out_error_str = R.string.service_time_out_error_str;
        public static final int data_not_right_for_network_str = R.string.data_not_right_for_network_str;
        public static final int share_sucess_str = R.string.share_sucess_str;
        public static final int share_faild_str = R.string.share_faild_str;
        public static final int share_cancle_str = R.string.share_cancle_str;
        public static final int WINXIN_ID = R.string.WINXIN_ID;
        public static final int WINXIN_SECERT = R.string.WINXIN_SECERT;
        public static final int SINA_KEY = R.string.SINA_KEY;
        public static final int SINA_SECERT = R.string.SINA_SECERT;
        public static final int SINA_REDIRECT_URL = R.string.SINA_REDIRECT_URL;
        public static final int QQ_ZOOM_ID = R.string.QQ_ZOOM_ID;
        public static final int QQ_ZOOM_SECERT = R.string.QQ_ZOOM_SECERT;
    }

    /**
     * Bool resource ids; code that reads them gets the switch value from resources.
     */
    public static final class bool {
        public static final int umeng_debug_able = R.bool.umeng_debug_able;
        public static final int is_share_open = R.bool.is_share_open;
    }

    /**
     * Style ids for a dialog theme and a popup animation.
     */
    public static final class Style {
        public static final int custom_dialog = R.style.custom_dialog;
        public static final int NavigatePopupBottomAnimation = R.style.NavigatePopupBottomAnimation;
    }

    /**
     * View ids, looked up inside the layouts below.
     */
    public static final class Id {
        public static final int tx_left = R.id.tx_left;
        public static final int tx_right = R.id.tx_right;
        public static final int tx_move_background = R.id.tx_move_background;
        public static final int img_move_tink = R.id.img_move_tink;
    }

    /**
     * Holds dialog layouts under a name distinct from layout below.
     */
    public static final class Layout2 {
        public static final int time_pick_wheel_dialog_layout = R.layout.time_pick_wheel_dialog_layout;
        public static final int city_pick_dialog_layout = R.layout.city_pick_dialog_layout;
    }

    /**
     * Layouts for the slide button and the letter index list.
     */
    public static final class layout {
        public static final int slide_chose_layout = R.layout.slide_chose_layout;
        public static final int letter_list_container = R.layout.letter_list_container;
        public static final int letter_list_view = R.layout.letter_list_view;
        public static final int letter_list_position = R.layout.letter_list_position;
    }

    /**
     * Each int[] is an attribute set to pass to obtainStyledAttributes. Each int beside it is an
     * index into that set: mySlideButton_text_left reads one value out of the array obtained for
     * mySlideButton.
     */
    public static final class styleable {
        public static final int[] mySlideButton = R.styleable.mySlideButton;
        public static final int mySlideButton_text_left = R.styleable.mySlideButton_text_left;
        public static final int mySlideButton_text_right = R.styleable.mySlideButton_text_right;
        public static final int mySlideButton_textcolor_left = R.styleable.mySlideButton_textcolor_left;
        public static final int mySlideButton_textcolor_right = R.styleable.mySlideButton_textcolor_right;
        public static final int mySlideButton_text_size = R.styleable.mySlideButton_text_size;
        public static final int[] max_relative_syte = R.styleable.max_relative_syte;
        public static final int max_relative_syte_max_height = R.styleable.max_relative_syte_max_height;
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        public static final int FlowLayout_width_space = R.styleable.FlowLayout_width_space;
        public static final int FlowLayout_height_space = R.styleable.FlowLayout_height_space;
        public static final int[] CustomGifView = R.styleable.CustomGifView;
        public static final int CustomGifView_gif_path = R.styleable.CustomGifView_gif_path;
        public static final int CustomGifView_during_time = R.styleable.CustomGifView_during_time;
        public static final int[] view_page_style = R.styleable.view_page_style;
        public static final int view_page_style_auto_scollor = R.styleable.view_page_style_auto_scollor;
        public static final int view_page_style_select_background = R.styleable.view_page_style_select_background;
        public static final int view_page_style_un_select_background = R.styleable.view_page_style_un_select_background;
        public static final int view_page_style_dot_width = R.styleable.view_page_style_dot_width;
        public static final int view_page_style_dot_height = R.styleable.view_page_style_dot_height;
        public static final int view_page_style_margin_bottom = R.styleable.view_page_style_margin_bottom;
        public static final int view_page_style_margin_top = R.styleable.view_page_style_margin_top;
        public static final int view_page_style_margin_left = R.styleable.view_page_style_margin_left;
        public static final int view_page_style_margin_right = R.styleable.view_page_style_margin_right;
    }
}
