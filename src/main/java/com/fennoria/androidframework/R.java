package com.fennoria.androidframework;

public final class R
{
    public static final class anim
    {
        public static final int push_bottom_in = 2130968576;
        public static final int slide_in_from_bottom = 2130968577;
        public static final int slide_in_from_top = 2130968578;
        public static final int slide_out_to_bottom = 2130968579;
        public static final int slide_out_to_top = 2130968580;
    }

    public static final class attr
    {
        public static final int border_inside_color = 2130771999;
        public static final int border_outside_color = 2130772000;
        public static final int border_thickness = 2130771998;
        public static final int dividerColor = 2130771989;
        public static final int dividerPadding = 2130771992;
        public static final int indicatorColor = 2130771987;
        public static final int indicatorHeight = 2130771990;
        public static final int ptrAdapterViewBackground = 2130771984;
        public static final int ptrAnimationStyle = 2130771980;
        public static final int ptrDrawable = 2130771974;
        public static final int ptrDrawableBottom = 2130771986;
        public static final int ptrDrawableEnd = 2130771976;
        public static final int ptrDrawableStart = 2130771975;
        public static final int ptrDrawableTop = 2130771985;
        public static final int ptrHeaderBackground = 2130771969;
        public static final int ptrHeaderSubTextColor = 2130771971;
        public static final int ptrHeaderTextAppearance = 2130771978;
        public static final int ptrHeaderTextColor = 2130771970;
        public static final int ptrListViewExtrasEnabled = 2130771982;
        public static final int ptrMode = 2130771972;
        public static final int ptrOverScroll = 2130771977;
        public static final int ptrRefreshableViewBackground = 2130771968;
        public static final int ptrRotateDrawableWhilePulling = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
        public static final int ptrShowIndicator = 2130771973;
        public static final int ptrSubHeaderTextAppearance = 2130771979;
        public static final int scrollOffset = 2130771994;
        public static final int shouldExpand = 2130771996;
        public static final int tabBackground = 2130771995;
        public static final int tabPaddingLeftRight = 2130771993;
        public static final int textAllCaps = 2130771997;
        public static final int underlineColor = 2130771988;
        public static final int underlineHeight = 2130771991;
    }

    public static final class color
    {
        public static final int allbackground = 2131165198;
        public static final int background_tab_pressed = 2131165200;
        public static final int bg_color = 2131165184;
        public static final int black = 2131165188;
        public static final int bottom_text_selected = 2131165189;
        public static final int bottom_text_unselected = 2131165190;
        public static final int dialog_text = 2131165191;
        public static final int gray = 2131165187;
        public static final int possible_result_points = 2131165197;
        public static final int province_line_border = 2131165185;
        public static final int result_view = 2131165194;
        public static final int select_house_group_bk1_color = 2131165202;
        public static final int select_house_group_bk_color = 2131165201;
        public static final int select_house_group_item_bk_color = 2131165203;
        public static final int titlcolor = 2131165199;
        public static final int transparent = 2131165192;
        public static final int viewfinder_frame = 2131165195;
        public static final int viewfinder_laser = 2131165196;
        public static final int viewfinder_mask = 2131165193;
        public static final int white = 2131165186;
    }

    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int bottom_bar_height = 2131230722;
        public static final int header_footer_internal_padding = 2131230728;
        public static final int header_footer_left_right_padding = 2131230726;
        public static final int header_footer_top_bottom_padding = 2131230727;
        public static final int indicator_corner_radius = 2131230724;
        public static final int indicator_internal_padding = 2131230725;
        public static final int indicator_right_padding = 2131230723;
    }

    public static final class drawable
    {
        public static final int a3 = 2130837504;
        public static final int back = 2130837505;
        public static final int background_tab = 2130837506;
        public static final int bottle_night_bg = 2130837507;
        public static final int bpic = 2130837508;
        public static final int circle_comment = 2130837509;
        public static final int circle_praise = 2130837510;
        public static final int click_choiceimg_bottom = 2130837511;
        public static final int click_choiceimg_top = 2130837512;
        public static final int comment_bg = 2130837513;
        public static final int comment_bg_left = 2130837514;
        public static final int comment_bg_right = 2130837515;
        public static final int comment_popu = 2130837516;
        public static final int custom_bg = 2130837517;
        public static final int default_indicator_arrow = 2130837518;
        public static final int default_indicator_rotate = 2130837519;
        public static final int frame_loading = 2130837520;
        public static final int ic_launcher = 2130837521;
        public static final int icon_home = 2130837522;
        public static final int image = 2130837523;
        public static final int img_frame_background = 2130837524;
        public static final int indicator_bg_bottom = 2130837525;
        public static final int indicator_bg_top = 2130837526;
        public static final int item_contact = 2130837527;
        public static final int item_conversation = 2130837528;
        public static final int item_plugin = 2130837529;
        public static final int item_setup = 2130837530;
        public static final int jubao = 2130837531;
        public static final int listitem_divide = 2130837532;
        public static final int loading_01 = 2130837533;
        public static final int loading_02 = 2130837534;
        public static final int loading_03 = 2130837535;
        public static final int loading_04 = 2130837536;
        public static final int loading_05 = 2130837537;
        public static final int loading_06 = 2130837538;
        public static final int loading_07 = 2130837539;
        public static final int loading_08 = 2130837540;
        public static final int loading_09 = 2130837541;
        public static final int loading_10 = 2130837542;
        public static final int loading_11 = 2130837543;
        public static final int loading_12 = 2130837544;
        public static final int logo_qq = 2130837545;
        public static final int logo_wechat = 2130837546;
        public static final int logo_wechatmoments = 2130837547;
        public static final int roundbottombg_white_normal = 2130837548;
        public static final int roundbottombg_white_pass = 2130837549;
        public static final int roundtopbg_white_normal = 2130837550;
        public static final int roundtopbg_white_pass = 2130837551;
        public static final int select_comment_left = 2130837552;
        public static final int select_comment_right = 2130837553;
        public static final int shadow = 2130837554;
        public static final int shoucang = 2130837555;
        public static final int sidebar_background = 2130837556;
        public static final int start_activity = 2130837557;
        public static final int tab_icon_contact_normal = 2130837558;
        public static final int tab_icon_conversation_normal = 2130837559;
        public static final int tab_icon_plugin_normal = 2130837560;
        public static final int tutu = 2130837561;
        public static final int wheel_bg = 2130837562;
        public static final int wheel_val = 2130837563;
    }

    public static final class id
    {
        public static final int al_bk = 2131099690;
        public static final int auto_focus = 2131099662;
        public static final int both = 2131099651;
        public static final int btn_cancel_scan = 2131099680;
        public static final int btn_confirm = 2131099727;
        public static final int catalog = 2131099703;
        public static final int color_image = 2131099681;
        public static final int color_title = 2131099682;
        public static final int colorlayout = 2131099708;
        public static final int contact_parent = 2131099731;
        public static final int contactbtn = 2131099659;
        public static final int conversation_parent = 2131099732;
        public static final int conversationbtn = 2131099658;
        public static final int customDialog = 2131099688;
        public static final int datepicker = 2131099687;
        public static final int decode = 2131099663;
        public static final int decode_failed = 2131099664;
        public static final int decode_succeeded = 2131099665;
        public static final int disabled = 2131099648;
        public static final int encode_failed = 2131099666;
        public static final int encode_succeeded = 2131099667;
        public static final int fl_inner = 2131099714;
        public static final int flip = 2131099656;
        public static final int gridview = 2131099674;
        public static final int id_city = 2131099725;
        public static final int id_province = 2131099724;
        public static final int id_region = 2131099726;
        public static final int image = 2131099699;
        public static final int imageview = 2131099697;
        public static final int indicator = 2131099702;
        public static final int item_text1 = 2131099706;
        public static final int item_text2 = 2131099707;
        public static final int iv_background = 2131099715;
        public static final int iv_icon = 2131099722;
        public static final int iv_page_cursor = 2131099695;
        public static final int iv_shadow = 2131099716;
        public static final int launch_product_query = 2131099668;
        public static final int layout_left_menu = 2131099719;
        public static final int layout_right_menu = 2131099721;
        public static final int linl1 = 2131099677;
        public static final int listView = 2131099692;
        public static final int ll_doublelist = 2131099691;
        public static final int ll_section_title = 2131099694;
        public static final int loading = 2131099700;
        public static final int lv1 = 2131099728;
        public static final int manualOnly = 2131099652;
        public static final int pager = 2131099701;
        public static final int pic = 2131099704;
        public static final int plugin = 2131099660;
        public static final int plugin_parent = 2131099733;
        public static final int popu_comment = 2131099684;
        public static final int popu_jubao = 2131099685;
        public static final int popu_praise = 2131099683;
        public static final int popu_shoucang = 2131099686;
        public static final int preview_view = 2131099678;
        public static final int pullDownFromTop = 2131099653;
        public static final int pullFromEnd = 2131099650;
        public static final int pullFromStart = 2131099649;
        public static final int pullUpFromBottom = 2131099654;
        public static final int pull_to_refresh_image = 2131099710;
        public static final int pull_to_refresh_progress = 2131099711;
        public static final int pull_to_refresh_sub_text = 2131099713;
        public static final int pull_to_refresh_text = 2131099712;
        public static final int quit = 2131099669;
        public static final int restart_preview = 2131099670;
        public static final int return_scan_result = 2131099671;
        public static final int rotate = 2131099655;
        public static final int scrollview = 2131099676;
        public static final int search_book_contents_failed = 2131099672;
        public static final int search_book_contents_succeeded = 2131099673;
        public static final int section_pager = 2131099696;
        public static final int setup = 2131099661;
        public static final int setup_parent = 2131099734;
        public static final int subListView = 2131099693;
        public static final int sv_left_menu = 2131099718;
        public static final int sv_menu_holder = 2131099717;
        public static final int sv_right_menu = 2131099720;
        public static final int tablayout = 2131099657;
        public static final int textvew1 = 2131099698;
        public static final int textview = 2131099709;
        public static final int textview1 = 2131099729;
        public static final int title = 2131099705;
        public static final int title_list = 2131099730;
        public static final int tvContent = 2131099689;
        public static final int tv_title = 2131099723;
        public static final int viewfinder_view = 2131099679;
        public static final int webview = 2131099675;
    }

    public static final class layout
    {
        public static final int activity_share = 2130903040;
        public static final int camera = 2130903041;
        public static final int colorlist = 2130903042;
        public static final int comment_popu = 2130903043;
        public static final int common_datetime = 2130903044;
        public static final int custom_dialog = 2130903045;
        public static final int double_list_dialog = 2130903046;
        public static final int fragement_tab_section_page = 2130903047;
        public static final int gridview_item = 2130903048;
        public static final int image_detail_fragment = 2130903049;
        public static final int image_detail_pager = 2130903050;
        public static final int item = 2130903051;
        public static final int item_info = 2130903052;
        public static final int mylist_item = 2130903053;
        public static final int pull_to_refresh_header = 2130903054;
        public static final int pull_to_refresh_header_horizontal = 2130903055;
        public static final int pull_to_refresh_header_vertical = 2130903056;
        public static final int residemenu_custom = 2130903057;
        public static final int residemenu_custom_left_scrollview = 2130903058;
        public static final int residemenu_custom_right_scrollview = 2130903059;
        public static final int residemenu_item = 2130903060;
        public static final int select_address_popup_window = 2130903061;
        public static final int slide_popup_window = 2130903062;
        public static final int sublist_item = 2130903063;
        public static final int titl_popueview = 2130903064;
    }

    public static final class raw
    {
        public static final int beep = 2131034112;
        public static final int libarm = 2131034113;
    }

    public static final class string
    {
        public static final int app_name = 2131296262;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131296259;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296261;
        public static final int pull_to_refresh_from_bottom_release_label = 2131296260;
        public static final int pull_to_refresh_pull_label = 2131296256;
        public static final int pull_to_refresh_refreshing_label = 2131296258;
        public static final int pull_to_refresh_release_label = 2131296257;
        public static final int viewpager_indicator = 2131296264;
        public static final int vitamio_demo_name = 2131296263;
    }

    public static final class style
    {
        public static final int CustomDialog = 2131361798;
        public static final int ImageDialog = 2131361793;
        public static final int MyDialog = 2131361799;
        public static final int dialog = 2131361792;
        public static final int main_bottom_bar_image = 2131361795;
        public static final int main_bottom_bar_linear = 2131361794;
        public static final int main_bottom_bar_text = 2131361796;
        public static final int select_address_popup_window = 2131361797;
    }

    public static final class styleable
    {
        public static final int[] PagerSlidingTabStrip = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997};
        public static final int PagerSlidingTabStrip_dividerColor = 2;
        public static final int PagerSlidingTabStrip_dividerPadding = 5;
        public static final int PagerSlidingTabStrip_indicatorColor = 0;
        public static final int PagerSlidingTabStrip_indicatorHeight = 3;
        public static final int PagerSlidingTabStrip_scrollOffset = 7;
        public static final int PagerSlidingTabStrip_shouldExpand = 9;
        public static final int PagerSlidingTabStrip_tabBackground = 8;
        public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_textAllCaps = 10;
        public static final int PagerSlidingTabStrip_underlineColor = 1;
        public static final int PagerSlidingTabStrip_underlineHeight = 4;
        public static final int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] roundedimageview = {2130771998, 2130771999, 2130772000};
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
    }
}
