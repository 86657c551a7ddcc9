package com.bririvan.shopService;

public final class R {
    public static final class anim {
        public static final int center_alpha=0x7f040000;
        public static final int center_alpha_2=0x7f040001;
        public static final int center_scale=0x7f040002;
        public static final int center_scale_2=0x7f040003;
        public static final int center_translate=0x7f040004;
        public static final int center_translate_2=0x7f040005;
        public static final int main_new=0x7f040006;
        public static final int slide_in_from_bottom=0x7f040007;
        public static final int slide_in_from_top=0x7f040008;
        public static final int slide_out_to_bottom=0x7f040009;
        public static final int slide_out_to_top=0x7f04000a;
        public static final int umeng_socialize_fade_in=0x7f04000b;
        public static final int umeng_socialize_fade_out=0x7f04000c;
        public static final int umeng_socialize_shareboard_animation_in=0x7f04000d;
        public static final int umeng_socialize_shareboard_animation_out=0x7f04000e;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f04000f;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040010;
        public static final int welcome_alpha=0x7f040011;
        public static final int welcome_scale=0x7f040012;
        public static final int welcome_scale_2=0x7f040013;
        public static final int welcome_translate=0x7f040014;
        public static final int welcome_translate3=0x7f040015;
        public static final int welcome_translate_2=0x7f040016;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
        public static final int ptrMode=0x7f010004;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
    }
    public static final class color {
        public static final int possible_result_points=0x7f070002;
        public static final int result_view=0x7f070000;
        public static final int viewfinder_mask=0x7f070001;
        public static final int umeng_socialize_color_group=0x7f070004;
        public static final int umeng_socialize_comments_bg=0x7f070003;
        public static final int umeng_socialize_divider=0x7f070007;
        public static final int umeng_socialize_edit_bg=0x7f07000e;
        public static final int umeng_socialize_grid_divider_line=0x7f07000f;
        public static final int umeng_socialize_list_item_bgcolor=0x7f070006;
        public static final int umeng_socialize_list_item_textcolor=0x7f070005;
        public static final int umeng_socialize_text_friends_list=0x7f07000a;
        public static final int umeng_socialize_text_share_content=0x7f07000b;
        public static final int umeng_socialize_text_time=0x7f070008;
        public static final int umeng_socialize_text_title=0x7f070009;
        public static final int umeng_socialize_text_ucenter=0x7f07000d;
        public static final int umeng_socialize_ucenter_bg=0x7f07000c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080005;
        public static final int alphabet_size=0x7f080006;
        public static final int header_footer_left_right_padding=0x7f080003;
        public static final int header_footer_top_bottom_padding=0x7f080004;
        public static final int indicator_corner_radius=0x7f080001;
        public static final int indicator_internal_padding=0x7f080002;
        public static final int indicator_right_padding=0x7f080000;
        public static final int umeng_socialize_pad_window_height=0x7f080007;
        public static final int umeng_socialize_pad_window_width=0x7f080008;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int account_date=0x7f020001;
        public static final int account_money=0x7f020002;
        public static final int accounts=0x7f020003;
        public static final int add_hidden=0x7f020004;
        public static final int add_show=0x7f020005;
        public static final int ads=0x7f020006;
        public static final int agree=0x7f020007;
        public static final int all_select_item=0x7f020008;
        public static final int appointment_arrow_left=0x7f020009;
        public static final int appointment_arrow_right=0x7f02000a;
        public static final int appointment_bg=0x7f02000b;
        public static final int appointment_btn1=0x7f02000c;
        public static final int appointment_btn2=0x7f02000d;
        public static final int appointment_btn3=0x7f02000e;
        public static final int appointment_date_arrow=0x7f02000f;
        public static final int appointment_date_bg=0x7f020010;
        public static final int appointment_date_bg2=0x7f020011;
        public static final int appointment_date_line=0x7f020012;
        public static final int appointment_icon=0x7f020013;
        public static final int appointment_icon_del=0x7f020014;
        public static final int appointment_item=0x7f020015;
        public static final int appointment_line_grey=0x7f020016;
        public static final int appointment_line_pink=0x7f020017;
        public static final int appointment_point_grey=0x7f020018;
        public static final int appointment_point_pink=0x7f020019;
        public static final int appointment_search=0x7f02001a;
        public static final int bar=0x7f02001b;
        public static final int base_price_bg=0x7f02001c;
        public static final int base_price_radio=0x7f02001d;
        public static final int base_price_radio_press=0x7f02001e;
        public static final int base_price_selected=0x7f02001f;
        public static final int bg=0x7f020020;
        public static final int bg_photo=0x7f020021;
        public static final int bg_pic=0x7f020022;
        public static final int body_icon=0x7f020023;
        public static final int border=0x7f020024;
        public static final int border2=0x7f020025;
        public static final int bou_add_img=0x7f020026;
        public static final int bou_back=0x7f020027;
        public static final int bou_delete=0x7f020028;
        public static final int bou_detail_evaluation=0x7f020029;
        public static final int bou_detail_lable_bg=0x7f02002a;
        public static final int bou_detail_line=0x7f02002b;
        public static final int bou_edit=0x7f02002c;
        public static final int bou_lable=0x7f02002d;
        public static final int bou_left_btn=0x7f02002e;
        public static final int bou_left_btn_click=0x7f02002f;
        public static final int bou_right_btn=0x7f020030;
        public static final int bou_right_btn_click=0x7f020031;
        public static final int boutique_test=0x7f020032;
        public static final int btn=0x7f020033;
        public static final int btn_coupon=0x7f020034;
        public static final int btn_gone=0x7f020035;
        public static final int busy=0x7f020036;
        public static final int ca=0x7f020037;
        public static final int center_icon1=0x7f020038;
        public static final int center_icon10=0x7f020039;
        public static final int center_icon11=0x7f02003a;
        public static final int center_icon12=0x7f02003b;
        public static final int center_icon2=0x7f02003c;
        public static final int center_icon3=0x7f02003d;
        public static final int center_icon4=0x7f02003e;
        public static final int center_icon5=0x7f02003f;
        public static final int center_icon6=0x7f020040;
        public static final int center_icon7=0x7f020041;
        public static final int center_icon8=0x7f020042;
        public static final int center_icon9=0x7f020043;
        public static final int choose=0x7f020044;
        public static final int choose_click=0x7f020045;
        public static final int choose_normal=0x7f020046;
        public static final int city_item=0x7f020047;
        public static final int config_bt=0x7f020048;
        public static final int config_feekback=0x7f020049;
        public static final int config_item=0x7f02004a;
        public static final int config_switch_off=0x7f02004b;
        public static final int config_switch_on=0x7f02004c;
        public static final int coupon_item=0x7f02004d;
        public static final int coupon_line=0x7f02004e;
        public static final int default_bg=0x7f02004f;
        public static final int default_ptr_flip=0x7f020050;
        public static final int default_ptr_rotate=0x7f020051;
        public static final int detail_bg=0x7f020052;
        public static final int detail_bg_selected=0x7f020053;
        public static final int detail_item=0x7f020054;
        public static final int detail_keep=0x7f020055;
        public static final int detail_label=0x7f020056;
        public static final int detail_label_press=0x7f020057;
        public static final int detail_time=0x7f020058;
        public static final int discount_mj_1=0x7f020059;
        public static final int discount_mj_2=0x7f02005a;
        public static final int discount_mr_1=0x7f02005b;
        public static final int discount_mr_2=0x7f02005c;
        public static final int diy_search=0x7f02005d;
        public static final int diy_small_search=0x7f02005e;
        public static final int do_the_math=0x7f02005f;
        public static final int do_the_math_icon=0x7f020060;
        public static final int dsa001=0x7f020061;
        public static final int dsa002=0x7f020062;
        public static final int edittext_focused=0x7f020063;
        public static final int edittext_normal=0x7f020064;
        public static final int edittext_selector=0x7f020065;
        public static final int evaluation_bg=0x7f020066;
        public static final int evaluation_over=0x7f020067;
        public static final int evaluation_rating_bar=0x7f020068;
        public static final int evaluation_star=0x7f020069;
        public static final int evaluation_star_selected=0x7f02006a;
        public static final int free=0x7f02006b;
        public static final int go_to=0x7f02006c;
        public static final int grab_a_single=0x7f02006d;
        public static final int grab_a_single_icon=0x7f02006e;
        public static final int have_orders_content=0x7f02006f;
        public static final int have_orders_phone=0x7f020070;
        public static final int head=0x7f020071;
        public static final int head_bg2=0x7f020072;
        public static final int head_bg_bar=0x7f020073;
        public static final int head_btn=0x7f020074;
        public static final int head_btn_gone=0x7f020075;
        public static final int head_edg=0x7f020076;
        public static final int head_shop=0x7f020077;
        public static final int heart=0x7f020078;
        public static final int home=0x7f020079;
        public static final int home_click=0x7f02007a;
        public static final int ic_launcher=0x7f02007b;
        public static final int icon_alert=0x7f02007c;
        public static final int icon_del=0x7f02007d;
        public static final int icon_gcoding=0x7f02007e;
        public static final int icon_perview=0x7f02007f;
        public static final int indicator_arrow=0x7f020080;
        public static final int indicator_bg_bottom=0x7f020081;
        public static final int indicator_bg_top=0x7f020082;
        public static final int lable=0x7f020083;
        public static final int later=0x7f020084;
        public static final int line_dotted=0x7f020085;
        public static final int list_arrow=0x7f020086;
        public static final int load001=0x7f020087;
        public static final int load002=0x7f020088;
        public static final int load003=0x7f020089;
        public static final int load004=0x7f02008a;
        public static final int load_end001=0x7f02008b;
        public static final int load_end002=0x7f02008c;
        public static final int load_end003=0x7f02008d;
        public static final int load_end004=0x7f02008e;
        public static final int loading=0x7f02008f;
        public static final int location=0x7f020090;
        public static final int manicure_goto=0x7f020091;
        public static final int manicure_location=0x7f020092;
        public static final int manicure_location_2=0x7f020093;
        public static final int manicure_order=0x7f020094;
        public static final int manicure_phone=0x7f020095;
        public static final int manicurist=0x7f020096;
        public static final int manicurist_icon=0x7f020097;
        public static final int menu_bottom=0x7f020098;
        public static final int mine_1=0x7f020099;
        public static final int mine_11=0x7f02009a;
        public static final int mine_2=0x7f02009b;
        public static final int mine_3=0x7f02009c;
        public static final int mine_4=0x7f02009d;
        public static final int mine_5=0x7f02009e;
        public static final int mine_6=0x7f02009f;
        public static final int mine_7=0x7f0200a0;
        public static final int mine_8=0x7f0200a1;
        public static final int mine_9=0x7f0200a2;
        public static final int mine_bg=0x7f0200a3;
        public static final int minus_add=0x7f0200a4;
        public static final int mr_item=0x7f0200a5;
        public static final int my=0x7f0200a6;
        public static final int my_click=0x7f0200a7;
        public static final int new001=0x7f0200a8;
        public static final int new002=0x7f0200a9;
        public static final int new003=0x7f0200aa;
        public static final int new004=0x7f0200ab;
        public static final int no_result=0x7f0200ac;
        public static final int no_web=0x7f0200ad;
        public static final int notify=0x7f0200ae;
        public static final int open_body=0x7f0200af;
        public static final int open_body_ing=0x7f0200b0;
        public static final int open_manicure=0x7f0200b1;
        public static final int open_manicure_ing=0x7f0200b2;
        public static final int open_normal=0x7f0200b3;
        public static final int order=0x7f0200b4;
        public static final int order_bg=0x7f0200b5;
        public static final int order_btn_left=0x7f0200b6;
        public static final int order_btn_right=0x7f0200b7;
        public static final int order_click=0x7f0200b8;
        public static final int order_evaluation=0x7f0200b9;
        public static final int order_point=0x7f0200ba;
        public static final int order_preferential=0x7f0200bb;
        public static final int order_price=0x7f0200bc;
        public static final int order_server_time=0x7f0200bd;
        public static final int order_shadow=0x7f0200be;
        public static final int order_shop=0x7f0200bf;
        public static final int order_status=0x7f0200c0;
        public static final int order_style=0x7f0200c1;
        public static final int order_time=0x7f0200c2;
        public static final int order_timing=0x7f0200c3;
        public static final int order_title=0x7f0200c4;
        public static final int paopao=0x7f0200c5;
        public static final int phone=0x7f0200c6;
        public static final int phone_main=0x7f0200c7;
        public static final int photo=0x7f0200c8;
        public static final int piccolor=0x7f0200c9;
        public static final int plus=0x7f0200ca;
        public static final int plus_add=0x7f0200cb;
        public static final int point=0x7f0200cc;
        public static final int point_select=0x7f0200cd;
        public static final int price=0x7f0200ce;
        public static final int price_high=0x7f0200cf;
        public static final int price_low=0x7f0200d0;
        public static final int price_normal=0x7f0200d1;
        public static final int radio=0x7f0200d2;
        public static final int radio_check=0x7f0200d3;
        public static final int radio_item=0x7f0200d4;
        public static final int radio_line=0x7f0200d5;
        public static final int rating_bar=0x7f0200d6;
        public static final int reading__color_view__button=0x7f0200d7;
        public static final int reading__color_view__button_press=0x7f0200d8;
        public static final int reading__color_view__saturation=0x7f0200d9;
        public static final int reading__color_view__saturation_press=0x7f0200da;
        public static final int reg_item=0x7f0200db;
        public static final int reg_select_item=0x7f0200dc;
        public static final int reg_select_item2=0x7f0200dd;
        public static final int rob=0x7f0200de;
        public static final int rob_detail=0x7f0200df;
        public static final int rob_down=0x7f0200e0;
        public static final int rob_drop=0x7f0200e1;
        public static final int rob_item=0x7f0200e2;
        public static final int rob_item_normal=0x7f0200e3;
        public static final int rob_item_normal2=0x7f0200e4;
        public static final int rob_menu=0x7f0200e5;
        public static final int rob_menu_select=0x7f0200e6;
        public static final int rob_new=0x7f0200e7;
        public static final int rob_test=0x7f0200e8;
        public static final int selected=0x7f0200e9;
        public static final int send=0x7f0200ea;
        public static final int send_bg=0x7f0200eb;
        public static final int send_cam=0x7f0200ec;
        public static final int send_flag=0x7f0200ed;
        public static final int set=0x7f0200ee;
        public static final int set_detail=0x7f0200ef;
        public static final int set_out=0x7f0200f0;
        public static final int set_out_press=0x7f0200f1;
        public static final int shop_manager=0x7f0200f2;
        public static final int shop_manager_bg=0x7f0200f3;
        public static final int shop_manager_icon=0x7f0200f4;
        public static final int shop_manager_info=0x7f0200f5;
        public static final int shop_manager_price=0x7f0200f6;
        public static final int slide_one=0x7f0200f7;
        public static final int slide_three=0x7f0200f8;
        public static final int slide_two=0x7f0200f9;
        public static final int star=0x7f0200fa;
        public static final int star1=0x7f0200fb;
        public static final int star2=0x7f0200fc;
        public static final int star_selected=0x7f0200fd;
        public static final int style_item=0x7f0200fe;
        public static final int style_item2=0x7f0200ff;
        public static final int tick=0x7f020100;
        public static final int time=0x7f020101;
        public static final int top_bnt_back=0x7f020102;
        public static final int track=0x7f020103;
        public static final int treasure=0x7f020104;
        public static final int treasure_icon=0x7f020105;
        public static final int umeng_socialize_action_back=0x7f020106;
        public static final int umeng_socialize_action_back_normal=0x7f020107;
        public static final int umeng_socialize_action_back_selected=0x7f020108;
        public static final int umeng_socialize_at_button=0x7f020109;
        public static final int umeng_socialize_at_normal=0x7f02010a;
        public static final int umeng_socialize_at_selected=0x7f02010b;
        public static final int umeng_socialize_bind_bg=0x7f02010c;
        public static final int umeng_socialize_button_blue=0x7f02010d;
        public static final int umeng_socialize_button_grey=0x7f02010e;
        public static final int umeng_socialize_button_grey_blue=0x7f02010f;
        public static final int umeng_socialize_button_login=0x7f020110;
        public static final int umeng_socialize_button_login_normal=0x7f020111;
        public static final int umeng_socialize_button_login_pressed=0x7f020112;
        public static final int umeng_socialize_button_red=0x7f020113;
        public static final int umeng_socialize_button_red_blue=0x7f020114;
        public static final int umeng_socialize_button_white=0x7f020115;
        public static final int umeng_socialize_button_white_blue=0x7f020116;
        public static final int umeng_socialize_default_avatar=0x7f020117;
        public static final int umeng_socialize_douban_off=0x7f020118;
        public static final int umeng_socialize_douban_on=0x7f020119;
        public static final int umeng_socialize_facebook=0x7f02011a;
        public static final int umeng_socialize_fetch_image=0x7f02011b;
        public static final int umeng_socialize_follow_check=0x7f02011c;
        public static final int umeng_socialize_follow_off=0x7f02011d;
        public static final int umeng_socialize_follow_on=0x7f02011e;
        public static final int umeng_socialize_google=0x7f02011f;
        public static final int umeng_socialize_light_bar_bg=0x7f020120;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f020121;
        public static final int umeng_socialize_location_ic=0x7f020122;
        public static final int umeng_socialize_location_off=0x7f020123;
        public static final int umeng_socialize_location_on=0x7f020124;
        public static final int umeng_socialize_nav_bar_bg=0x7f020125;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f020126;
        public static final int umeng_socialize_oauth_check=0x7f020127;
        public static final int umeng_socialize_oauth_check_off=0x7f020128;
        public static final int umeng_socialize_oauth_check_on=0x7f020129;
        public static final int umeng_socialize_qq_off=0x7f02012a;
        public static final int umeng_socialize_qq_on=0x7f02012b;
        public static final int umeng_socialize_qzone_off=0x7f02012c;
        public static final int umeng_socialize_qzone_on=0x7f02012d;
        public static final int umeng_socialize_refersh=0x7f02012e;
        public static final int umeng_socialize_renren_off=0x7f02012f;
        public static final int umeng_socialize_renren_on=0x7f020130;
        public static final int umeng_socialize_search_icon=0x7f020131;
        public static final int umeng_socialize_shape_solid_black=0x7f020132;
        public static final int umeng_socialize_shape_solid_grey=0x7f020133;
        public static final int umeng_socialize_share_music=0x7f020134;
        public static final int umeng_socialize_share_pic=0x7f020135;
        public static final int umeng_socialize_share_to_button=0x7f020136;
        public static final int umeng_socialize_share_transparent_corner=0x7f020137;
        public static final int umeng_socialize_share_video=0x7f020138;
        public static final int umeng_socialize_shareboard_item_background=0x7f020139;
        public static final int umeng_socialize_sidebar_normal=0x7f02013a;
        public static final int umeng_socialize_sidebar_selected=0x7f02013b;
        public static final int umeng_socialize_sidebar_selector=0x7f02013c;
        public static final int umeng_socialize_sina_off=0x7f02013d;
        public static final int umeng_socialize_sina_on=0x7f02013e;
        public static final int umeng_socialize_title_back_bt=0x7f02013f;
        public static final int umeng_socialize_title_back_bt_normal=0x7f020140;
        public static final int umeng_socialize_title_back_bt_selected=0x7f020141;
        public static final int umeng_socialize_title_right_bt=0x7f020142;
        public static final int umeng_socialize_title_right_bt_normal=0x7f020143;
        public static final int umeng_socialize_title_right_bt_selected=0x7f020144;
        public static final int umeng_socialize_title_tab_button_left=0x7f020145;
        public static final int umeng_socialize_title_tab_button_right=0x7f020146;
        public static final int umeng_socialize_title_tab_left_normal=0x7f020147;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f020148;
        public static final int umeng_socialize_title_tab_right_normal=0x7f020149;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f02014a;
        public static final int umeng_socialize_twitter=0x7f02014b;
        public static final int umeng_socialize_tx_off=0x7f02014c;
        public static final int umeng_socialize_tx_on=0x7f02014d;
        public static final int umeng_socialize_wechat=0x7f02014e;
        public static final int umeng_socialize_wechat_gray=0x7f02014f;
        public static final int umeng_socialize_window_shadow_pad=0x7f020150;
        public static final int umeng_socialize_wxcircle=0x7f020151;
        public static final int umeng_socialize_wxcircle_gray=0x7f020152;
        public static final int umeng_socialize_x_button=0x7f020153;
        public static final int user=0x7f020154;
        public static final int wait_shop=0x7f020155;
        public static final int welcome=0x7f020156;
        public static final int welcome_content=0x7f020157;
        public static final int welcome_content1=0x7f020158;
        public static final int welcome_content2=0x7f020159;
        public static final int welcome_name=0x7f02015a;
        public static final int wish=0x7f02015b;
    }
    public static final class id {
        public static final int about_iv=0x7f06001b;
        public static final int about_tv=0x7f0600fe;
        public static final int about_version_code=0x7f060018;
        public static final int accessories_tv=0x7f0600b6;
        public static final int accounts_ib=0x7f06010f;
        public static final int activity_group_layout=0x7f06016a;
        public static final int add_bt=0x7f060089;
        public static final int add_iv=0x7f0600bb;
        public static final int add_layout=0x7f06008b;
        public static final int add_list_bt=0x7f0600b7;
        public static final int add_to_shop_bt=0x7f0600c2;
        public static final int address_et=0x7f0600dd;
        public static final int address_title_tv=0x7f0601c5;
        public static final int address_tv=0x7f060169;
        public static final int agree_bt=0x7f0601a7;
        public static final int alert_bt=0x7f060127;
        public static final int alert_content_tv=0x7f0601bb;
        public static final int alert_iv=0x7f0601ba;
        public static final int all_bt=0x7f060100;
        public static final int all_layout=0x7f060071;
        public static final int all_track_bt=0x7f060150;
        public static final int all_tv=0x7f060067;
        public static final int all_type1_selected_iv=0x7f060117;
        public static final int all_type1_selected_tv=0x7f060073;
        public static final int all_type1_tv=0x7f060072;
        public static final int all_type2_selected_iv=0x7f060118;
        public static final int all_type2_selected_tv=0x7f060075;
        public static final int all_type2_tv=0x7f060074;
        public static final int all_type3_selected_iv=0x7f060119;
        public static final int all_type3_selected_tv=0x7f060077;
        public static final int all_type3_tv=0x7f060076;
        public static final int all_type4_selected_iv=0x7f06011b;
        public static final int all_type4_tv=0x7f06011a;
        public static final int all_type5_selected_iv=0x7f06011d;
        public static final int all_type5_tv=0x7f06011c;
        public static final int all_type6_selected_iv=0x7f06011f;
        public static final int all_type6_tv=0x7f06011e;
        public static final int amount_money_tv=0x7f06002c;
        public static final int appointment_bt=0x7f0601dd;
        public static final int assign_bt=0x7f0601d3;
        public static final int auto_focus=0x7f06000a;
        public static final int back_bt=0x7f0600b9;
        public static final int back_iv=0x7f0600a2;
        public static final int bar=0x7f060094;
        public static final int bar_layout=0x7f060093;
        public static final int bg_photo_layout=0x7f06008f;
        public static final int bg_photo_tv=0x7f060090;
        public static final int bmapView=0x7f060035;
        public static final int body_desc_tv=0x7f0600d5;
        public static final int both=0x7f060003;
        public static final int bottom=0x7f060027;
        public static final int bottom_layout=0x7f06003e;
        public static final int bou_detail_lable_hv=0x7f0600ca;
        public static final int bou_detail_lable_layout=0x7f0600cb;
        public static final int bou_detail_layout=0x7f0600c4;
        public static final int bou_lable_icon_iv=0x7f0600cc;
        public static final int bou_layout=0x7f060068;
        public static final int bou_left_tv=0x7f06005d;
        public static final int bou_right_tv=0x7f06005e;
        public static final int btnColor=0x7f0600f5;
        public static final int button1=0x7f060039;
        public static final int button_back=0x7f06003c;
        public static final int cache_num_tv=0x7f0600fb;
        public static final int cache_tv=0x7f0600fa;
        public static final int cam_layout=0x7f060130;
        public static final int camera_bt=0x7f0600ab;
        public static final int cancel_bt=0x7f0600a9;
        public static final int card1_rb=0x7f0601ce;
        public static final int card2_rb=0x7f0601cf;
        public static final int card_layout=0x7f0601cd;
        public static final int cb=0x7f0601d0;
        public static final int center_config_et=0x7f0600ee;
        public static final int center_config_iv=0x7f0600f0;
        public static final int center_config_title_tv=0x7f0600ef;
        public static final int center_coupon_et=0x7f0600e8;
        public static final int center_coupon_iv=0x7f0600ea;
        public static final int center_coupon_title_tv=0x7f0600e9;
        public static final int center_information_et=0x7f0600eb;
        public static final int center_information_iv=0x7f0600ed;
        public static final int center_information_title_tv=0x7f0600ec;
        public static final int center_order_et=0x7f0600e5;
        public static final int center_order_iv=0x7f0600e7;
        public static final int center_order_title_tv=0x7f0600e6;
        public static final int choose_gv=0x7f060070;
        public static final int choose_layout=0x7f06006f;
        public static final int circles_et=0x7f060156;
        public static final int circles_title_tv=0x7f060157;
        public static final int city_bt=0x7f060163;
        public static final int city_et=0x7f0601ca;
        public static final int city_layout=0x7f060162;
        public static final int city_location_name_tv=0x7f0601e3;
        public static final int city_location_tv=0x7f0601e2;
        public static final int city_lv=0x7f060164;
        public static final int city_title_tv=0x7f0601c4;
        public static final int city_tv=0x7f0601c3;
        public static final int clip=0x7f06010b;
        public static final int code_bt=0x7f060155;
        public static final int code_et=0x7f060153;
        public static final int code_title_tv=0x7f060154;
        public static final int collection_title_tv=0x7f0601e1;
        public static final int collection_tv=0x7f0601e0;
        public static final int colorDisk=0x7f0600f4;
        public static final int color_choose_title_tv=0x7f0600f6;
        public static final int color_et=0x7f0600f7;
        public static final int color_iv=0x7f0600b4;
        public static final int color_layout=0x7f0600b2;
        public static final int color_tv=0x7f0600b3;
        public static final int comprehensive_tv=0x7f060069;
        public static final int contact_et=0x7f06016d;
        public static final int content=0x7f0600da;
        public static final int content2_layout=0x7f060167;
        public static final int content_layout=0x7f060144;
        public static final int content_tv=0x7f06001c;
        public static final int coupon_content_tv=0x7f060107;
        public static final int coupon_date_layout=0x7f060102;
        public static final int coupon_date_sv=0x7f060101;
        public static final int coupon_date_tv=0x7f060108;
        public static final int coupon_day_tv=0x7f060103;
        public static final int coupon_flag_tv=0x7f06010a;
        public static final int coupon_layout=0x7f0600ff;
        public static final int coupon_month_tv=0x7f060105;
        public static final int coupon_name_tv=0x7f060106;
        public static final int coupon_num_tv=0x7f060109;
        public static final int coupon_week_tv=0x7f060104;
        public static final int customer_tv=0x7f06002f;
        public static final int customicon=0x7f060038;
        public static final int date_tv=0x7f06022c;
        public static final int datetime_tv=0x7f060030;
        public static final int decode=0x7f06000b;
        public static final int decode_failed=0x7f06000c;
        public static final int decode_succeeded=0x7f06000d;
        public static final int defaulticon=0x7f060037;
        public static final int del_iv=0x7f060137;
        public static final int delete_iv=0x7f0600a3;
        public static final int desc_et=0x7f060096;
        public static final int desc_title_tv=0x7f060097;
        public static final int desc_tv=0x7f0600c6;
        public static final int detail_choose_layout=0x7f0600b8;
        public static final int detail_choose_title_layout=0x7f0600b5;
        public static final int detail_content_layout=0x7f06017d;
        public static final int detail_et=0x7f060088;
        public static final int detail_id=0x7f060063;
        public static final int detail_keep_iv=0x7f0600c9;
        public static final int detail_label_id=0x7f060064;
        public static final int detail_layout=0x7f0600d3;
        public static final int detail_time_iv=0x7f0600c7;
        public static final int detail_title_tv=0x7f0600d4;
        public static final int detail_tv=0x7f06008a;
        public static final int disabled=0x7f060000;
        public static final int distance_tv=0x7f060115;
        public static final int diy_search=0x7f060061;
        public static final int diy_search_icon=0x7f060062;
        public static final int do_the_math_bt=0x7f060141;
        public static final int drop_bt=0x7f060180;
        public static final int edit_iv=0x7f0600d8;
        public static final int edit_layout=0x7f060086;
        public static final int effect_layout=0x7f0600d0;
        public static final int effect_title_tv=0x7f0600d1;
        public static final int effect_tv=0x7f0600d2;
        public static final int encode_failed=0x7f06000e;
        public static final int encode_succeeded=0x7f06000f;
        public static final int enter_bt=0x7f06016f;
        public static final int evaluation_amount_payable_tv=0x7f060129;
        public static final int evaluation_bg_layout=0x7f060128;
        public static final int evaluation_content_img_iv=0x7f0601a9;
        public static final int evaluation_content_img_layout=0x7f06019c;
        public static final int evaluation_content_img_layout2=0x7f0601a6;
        public static final int evaluation_content_img_sv=0x7f06022b;
        public static final int evaluation_content_tv=0x7f06019b;
        public static final int evaluation_custom_tv=0x7f06012b;
        public static final int evaluation_finish_bt=0x7f060131;
        public static final int evaluation_layout=0x7f060197;
        public static final int evaluation_num_attitude_tv=0x7f06015b;
        public static final int evaluation_num_layout=0x7f060159;
        public static final int evaluation_num_skill_tv=0x7f06015c;
        public static final int evaluation_num_time_tv=0x7f06015a;
        public static final int evaluation_num_tv=0x7f0600d7;
        public static final int evaluation_over=0x7f060125;
        public static final int evaluation_pay_tv=0x7f06012a;
        public static final int evaluation_praise_bad_tv=0x7f060160;
        public static final int evaluation_praise_comments_tv=0x7f06015f;
        public static final int evaluation_praise_good_tv=0x7f06015e;
        public static final int evaluation_praise_layout=0x7f06015d;
        public static final int evaluation_praise_title_tv=0x7f060161;
        public static final int evaluation_title_img_iv=0x7f060199;
        public static final int evaluation_title_layout=0x7f060198;
        public static final int evaluation_title_name_tv=0x7f06019a;
        public static final int evaluation_title_tv=0x7f0600d6;
        public static final int evaluation_tv=0x7f060126;
        public static final int exit_bt=0x7f0600ac;
        public static final int feedback_et=0x7f060132;
        public static final int find_password_tv=0x7f06013b;
        public static final int finish_bt=0x7f0600df;
        public static final int finish_bt2=0x7f060085;
        public static final int finish_tv=0x7f060123;
        public static final int fl_inner=0x7f0601b7;
        public static final int flag_tv=0x7f0601db;
        public static final int flip=0x7f060008;
        public static final int floor_tv=0x7f06022d;
        public static final int french_tv=0x7f060168;
        public static final int go_iv=0x7f06022e;
        public static final int gotta_bt=0x7f060112;
        public static final int grab_a_single_bt=0x7f06013c;
        public static final int gridview=0x7f060016;
        public static final int guest_tv=0x7f06013a;
        public static final int gv=0x7f06006b;
        public static final int have_orders_content_layout=0x7f060171;
        public static final int head_bg_iv=0x7f0600c3;
        public static final int head_bg_layout=0x7f0600f1;
        public static final int head_big_iv=0x7f0600f3;
        public static final int head_iv=0x7f0600f2;
        public static final int head_layout=0x7f06008e;
        public static final int header=0x7f060205;
        public static final int home_iv=0x7f060040;
        public static final int home_layout=0x7f06003f;
        public static final int home_tv=0x7f060041;
        public static final int homemaking_id=0x7f060135;
        public static final int icon_iv=0x7f060170;
        public static final int img_big_layout=0x7f0601a8;
        public static final int img_iv=0x7f0600d9;
        public static final int img_layout=0x7f060166;
        public static final int img_tv=0x7f06002e;
        public static final int include1=0x7f060034;
        public static final int itemname_tv=0x7f0600db;
        public static final int lable_bt=0x7f0600a6;
        public static final int lable_et=0x7f0600a5;
        public static final int lable_gv=0x7f0600a0;
        public static final int lable_layout=0x7f0600a4;
        public static final int lable_lv=0x7f0600a7;
        public static final int lable_title_tv=0x7f0600a1;
        public static final int lable_tv=0x7f06009f;
        public static final int later_bt=0x7f060151;
        public static final int later_tv=0x7f0601b3;
        public static final int launch_product_query=0x7f060010;
        public static final int layout=0x7f060028;
        public static final int layout1=0x7f060020;
        public static final int layout2=0x7f060022;
        public static final int layout21=0x7f06013d;
        public static final int layout3=0x7f060025;
        public static final int line=0x7f060158;
        public static final int line2=0x7f0601a1;
        public static final int line_dotted_tv=0x7f060173;
        public static final int line_tv=0x7f060175;
        public static final int line_tv2=0x7f060176;
        public static final int line_tv3=0x7f060178;
        public static final int line_tv4=0x7f06017c;
        public static final int listView=0x7f0601f7;
        public static final int list_arrow_iv=0x7f0601c2;
        public static final int list_item_tv=0x7f0600dc;
        public static final int location_tv=0x7f0601d2;
        public static final int look_business_bt=0x7f06014f;
        public static final int look_tv=0x7f0601b4;
        public static final int lv=0x7f06002d;
        public static final int manicure_et=0x7f0600e2;
        public static final int manicure_evaluation_layout=0x7f06019d;
        public static final int manicure_evaluation_title_img_iv=0x7f0601a4;
        public static final int manicure_evaluation_title_layout=0x7f0601a3;
        public static final int manicure_evaluation_title_name_tv=0x7f0601a5;
        public static final int manicure_head_iv=0x7f06019e;
        public static final int manicure_id=0x7f060134;
        public static final int manicure_iv=0x7f0600e4;
        public static final int manicure_layout=0x7f060174;
        public static final int manicure_name_tv=0x7f060143;
        public static final int manicure_order_tv=0x7f0601a0;
        public static final int manicure_parent_layout=0x7f060142;
        public static final int manicure_phone_iv=0x7f06019f;
        public static final int manicure_title_tv=0x7f0600e3;
        public static final int manicurist_bt=0x7f06013f;
        public static final int manualOnly=0x7f060004;
        public static final int maricure_num_attitude_tv=0x7f060147;
        public static final int maricure_num_layout=0x7f060145;
        public static final int maricure_num_skill_tv=0x7f060148;
        public static final int maricure_num_time_tv=0x7f060146;
        public static final int maricure_praise_bad_tv=0x7f06014c;
        public static final int maricure_praise_comments_tv=0x7f06014b;
        public static final int maricure_praise_good_tv=0x7f06014a;
        public static final int maricure_praise_layout=0x7f060149;
        public static final int material_tv=0x7f0601aa;
        public static final int message_switch_iv=0x7f0600f9;
        public static final int message_tv=0x7f0600f8;
        public static final int minus_iv=0x7f0600ba;
        public static final int my_iv=0x7f060047;
        public static final int my_layout=0x7f060046;
        public static final int my_tv=0x7f060048;
        public static final int name_et=0x7f060087;
        public static final int name_layout=0x7f0600ad;
        public static final int name_tv=0x7f06002a;
        public static final int new_iv=0x7f060045;
        public static final int next_bt=0x7f0601c6;
        public static final int no_result_iv=0x7f06006e;
        public static final int num_et=0x7f0600bc;
        public static final int num_tv=0x7f0600c5;
        public static final int ok_bt=0x7f060133;
        public static final int open_ib=0x7f06010e;
        public static final int order1_bt=0x7f0601ab;
        public static final int order2_bt=0x7f0601ac;
        public static final int order3_bt=0x7f0601ad;
        public static final int order4_bt=0x7f0601ae;
        public static final int order5_bt=0x7f0601af;
        public static final int order6_bt=0x7f0601b0;
        public static final int order_discount_tv=0x7f06018d;
        public static final int order_gv=0x7f060165;
        public static final int order_img_iv=0x7f06014d;
        public static final int order_iv=0x7f060043;
        public static final int order_layout=0x7f060042;
        public static final int order_name_tv=0x7f06014e;
        public static final int order_num_tv=0x7f060023;
        public static final int order_preferential_tv=0x7f060121;
        public static final int order_price_tv=0x7f060120;
        public static final int order_shop_tv=0x7f060066;
        public static final int order_statu_img_iv=0x7f06018b;
        public static final int order_statu_layout=0x7f06018a;
        public static final int order_statu_name_tv=0x7f06018c;
        public static final int order_time_tv=0x7f060122;
        public static final int order_tv=0x7f060044;
        public static final int order_type1_selected_tv=0x7f060079;
        public static final int order_type1_tv=0x7f060078;
        public static final int order_type2_selected_tv=0x7f06007b;
        public static final int order_type2_tv=0x7f06007a;
        public static final int order_type3_selected_tv=0x7f06007d;
        public static final int order_type3_tv=0x7f06007c;
        public static final int parent_item_layout=0x7f0600c0;
        public static final int parent_iv=0x7f0600bf;
        public static final int parent_title_layout=0x7f0600bd;
        public static final int parent_title_tv=0x7f0600be;
        public static final int password_et=0x7f060138;
        public static final int people_layout=0x7f0600cd;
        public static final int people_title_tv=0x7f0600ce;
        public static final int people_tv=0x7f0600cf;
        public static final int perview_iv=0x7f060139;
        public static final int phone_bt=0x7f06022f;
        public static final int phone_et=0x7f0600de;
        public static final int phone_iv=0x7f0600e1;
        public static final int phone_title_tv=0x7f0600e0;
        public static final int phone_tv=0x7f06001d;
        public static final int photo2_iv=0x7f060091;
        public static final int photo_iv=0x7f060092;
        public static final int photo_layout=0x7f0600a8;
        public static final int pic_bt=0x7f0600aa;
        public static final int pic_tv=0x7f06016b;
        public static final int point_iv=0x7f060124;
        public static final int point_layout=0x7f060110;
        public static final int popularity_tv=0x7f06006a;
        public static final int preview_view=0x7f060032;
        public static final int price1_content_layout=0x7f06004c;
        public static final int price1_iv=0x7f06007f;
        public static final int price1_layout=0x7f06004a;
        public static final int price1_tv=0x7f06004b;
        public static final int price2_content_layout=0x7f06004f;
        public static final int price2_iv=0x7f060080;
        public static final int price2_layout=0x7f06004d;
        public static final int price2_tv=0x7f06004e;
        public static final int price3_content_layout=0x7f060052;
        public static final int price3_iv=0x7f060081;
        public static final int price3_layout=0x7f060050;
        public static final int price3_tv=0x7f060051;
        public static final int price4_content_layout=0x7f060055;
        public static final int price4_iv=0x7f060082;
        public static final int price4_layout=0x7f060053;
        public static final int price4_tv=0x7f060054;
        public static final int price5_iv=0x7f060084;
        public static final int price5_tv=0x7f060083;
        public static final int price_et=0x7f060058;
        public static final int price_icon_cb=0x7f060056;
        public static final int price_iv=0x7f0600c1;
        public static final int price_layout=0x7f06007e;
        public static final int price_name_tv=0x7f060057;
        public static final int price_title_tv=0x7f060098;
        public static final int price_tv=0x7f060031;
        public static final int progress_bar_parent=0x7f060210;
        public static final int protocol_tv=0x7f0601be;
        public static final int publish_bt=0x7f06008c;
        public static final int pullDownFromTop=0x7f060005;
        public static final int pullFromEnd=0x7f060002;
        public static final int pullFromStart=0x7f060001;
        public static final int pullUpFromBottom=0x7f060006;
        public static final int pull_to_refresh_image=0x7f0601b8;
        public static final int pull_to_refresh_progress=0x7f0601b9;
        public static final int qrcode_bitmap=0x7f06003b;
        public static final int question_tv=0x7f0600fd;
        public static final int quit=0x7f060011;
        public static final int radioGroup=0x7f060036;
        public static final int rb=0x7f06012c;
        public static final int remind_layout=0x7f0601b1;
        public static final int remind_tv=0x7f0601b2;
        public static final int reportview=0x7f060026;
        public static final int restart_preview=0x7f060012;
        public static final int result=0x7f06003a;
        public static final int return_scan_result=0x7f060013;
        public static final int rob_bt=0x7f06017f;
        public static final int rob_down_iv=0x7f06017e;
        public static final int rob_iv=0x7f0601d4;
        public static final int rob_layout=0x7f060116;
        public static final int rob_parent_layout=0x7f0601d1;
        public static final int rotate=0x7f060007;
        public static final int save_bt=0x7f06008d;
        public static final int save_day_num_et=0x7f06009d;
        public static final int save_day_num_title_tv=0x7f06009e;
        public static final int save_day_num_tv=0x7f0600c8;
        public static final int save_day_num_unit_tv=0x7f0600b1;
        public static final int scrollview=0x7f060009;
        public static final int search_book_contents_failed=0x7f060014;
        public static final int search_book_contents_succeeded=0x7f060015;
        public static final int search_gv=0x7f0601b6;
        public static final int search_layout=0x7f0601b5;
        public static final int search_text=0x7f0601f6;
        public static final int section=0x7f0601f4;
        public static final int self_bt=0x7f0601da;
        public static final int send_bt=0x7f0601dc;
        public static final int send_cam_bt=0x7f06012e;
        public static final int send_gv=0x7f0601d6;
        public static final int send_message_et=0x7f06012f;
        public static final int send_message_layout=0x7f06012d;
        public static final int server_address_tv=0x7f060192;
        public static final int server_circle_title_tv=0x7f0601cc;
        public static final int server_circle_tv=0x7f0601cb;
        public static final int server_desc_tv=0x7f060196;
        public static final int server_pay_img_iv=0x7f060193;
        public static final int server_pay_layout=0x7f060194;
        public static final int server_pay_method_tv=0x7f060195;
        public static final int server_time_content_layout=0x7f06018f;
        public static final int server_time_finish_tv=0x7f060191;
        public static final int server_time_img_iv=0x7f06018e;
        public static final int server_time_layout=0x7f060189;
        public static final int server_time_server_tv=0x7f060190;
        public static final int set_iv=0x7f060113;
        public static final int share_tv=0x7f0600fc;
        public static final int shop_bt=0x7f06016c;
        public static final int shop_img_iv=0x7f0601a2;
        public static final int shop_layout=0x7f060065;
        public static final int shop_manager_bt=0x7f060140;
        public static final int shop_manager_info_tv=0x7f0601e4;
        public static final int shop_manager_price_tv=0x7f0601e5;
        public static final int shop_name_et=0x7f0601bf;
        public static final int shop_name_title_tv=0x7f060095;
        public static final int shop_name_tv=0x7f060172;
        public static final int shop_price_et=0x7f060099;
        public static final int shop_price_layout=0x7f0600ae;
        public static final int shop_price_title_tv=0x7f06009a;
        public static final int shop_price_tv=0x7f0600af;
        public static final int shop_tv=0x7f060029;
        public static final int shop_type_layout=0x7f0601c7;
        public static final int shop_type_title_tv=0x7f0601c1;
        public static final int shop_type_tv=0x7f0601c0;
        public static final int slideBar=0x7f0601f8;
        public static final int split=0x7f060019;
        public static final int style_img_iv=0x7f060187;
        public static final int style_layout=0x7f060186;
        public static final int style_name_tv=0x7f060188;
        public static final int sv=0x7f060049;
        public static final int textview_title=0x7f06003d;
        public static final int the_public_et=0x7f06016e;
        public static final int time_et=0x7f06009b;
        public static final int time_iv=0x7f060177;
        public static final int time_layout=0x7f060111;
        public static final int time_title_tv=0x7f06009c;
        public static final int time_tv=0x7f06002b;
        public static final int time_unit_tv=0x7f0600b0;
        public static final int title=0x7f06001a;
        public static final int title_end_iv=0x7f06005f;
        public static final int title_end_tv=0x7f060060;
        public static final int title_iv=0x7f06005a;
        public static final int title_layout=0x7f060059;
        public static final int title_middle_layout=0x7f06005c;
        public static final int title_tv=0x7f06005b;
        public static final int today_account_tv=0x7f060021;
        public static final int total_account_tv=0x7f060024;
        public static final int track_bt=0x7f060152;
        public static final int treasure_bt=0x7f06013e;
        public static final int type1_selected_tv=0x7f0601c9;
        public static final int type1_tv=0x7f0601c8;
        public static final int type_iv=0x7f06017a;
        public static final int type_layout=0x7f060179;
        public static final int type_tv=0x7f06017b;
        public static final int umeng_socialize_alert_body=0x7f0601fb;
        public static final int umeng_socialize_alert_button=0x7f0601fd;
        public static final int umeng_socialize_alert_footer=0x7f0601fc;
        public static final int umeng_socialize_avatar_imv=0x7f0601eb;
        public static final int umeng_socialize_bind_cancel=0x7f060204;
        public static final int umeng_socialize_bind_douban=0x7f060202;
        public static final int umeng_socialize_bind_no_tip=0x7f060203;
        public static final int umeng_socialize_bind_qzone=0x7f0601fe;
        public static final int umeng_socialize_bind_renren=0x7f060201;
        public static final int umeng_socialize_bind_sina=0x7f060200;
        public static final int umeng_socialize_bind_tel=0x7f0601ff;
        public static final int umeng_socialize_first_area=0x7f060208;
        public static final int umeng_socialize_first_area_title=0x7f060207;
        public static final int umeng_socialize_follow=0x7f06020d;
        public static final int umeng_socialize_follow_check=0x7f06020e;
        public static final int umeng_socialize_follow_layout=0x7f060214;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f06020b;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0601ed;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0601ef;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0601ee;
        public static final int umeng_socialize_line_serach=0x7f0601f5;
        public static final int umeng_socialize_list_fds=0x7f0601e8;
        public static final int umeng_socialize_list_fds_root=0x7f0601ea;
        public static final int umeng_socialize_list_progress=0x7f0601e9;
        public static final int umeng_socialize_list_recently_fds_root=0x7f0601e7;
        public static final int umeng_socialize_location_ic=0x7f060216;
        public static final int umeng_socialize_location_progressbar=0x7f060217;
        public static final int umeng_socialize_platforms_lv=0x7f0601f2;
        public static final int umeng_socialize_platforms_lv_second=0x7f0601f3;
        public static final int umeng_socialize_post_fetch_image=0x7f06021e;
        public static final int umeng_socialize_progress=0x7f0601f9;
        public static final int umeng_socialize_second_area=0x7f06020a;
        public static final int umeng_socialize_second_area_title=0x7f060209;
        public static final int umeng_socialize_share_at=0x7f060218;
        public static final int umeng_socialize_share_bottom_area=0x7f060213;
        public static final int umeng_socialize_share_edittext=0x7f06021c;
        public static final int umeng_socialize_share_info=0x7f0601f1;
        public static final int umeng_socialize_share_location=0x7f060215;
        public static final int umeng_socialize_share_previewImg=0x7f060219;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f06021b;
        public static final int umeng_socialize_share_previewImg_remove=0x7f06021a;
        public static final int umeng_socialize_share_root=0x7f060211;
        public static final int umeng_socialize_share_titlebar=0x7f060212;
        public static final int umeng_socialize_share_word_num=0x7f06021d;
        public static final int umeng_socialize_shareboard_image=0x7f06021f;
        public static final int umeng_socialize_shareboard_pltform_name=0x7f060220;
        public static final int umeng_socialize_spinner_img=0x7f060221;
        public static final int umeng_socialize_spinner_txt=0x7f060222;
        public static final int umeng_socialize_switcher=0x7f0601e6;
        public static final int umeng_socialize_text_view=0x7f0601ec;
        public static final int umeng_socialize_tipinfo=0x7f0601fa;
        public static final int umeng_socialize_title=0x7f0601f0;
        public static final int umeng_socialize_title_bar_leftBt=0x7f060223;
        public static final int umeng_socialize_title_bar_middleTv=0x7f060224;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f060225;
        public static final int umeng_socialize_title_bar_rightBt=0x7f060228;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f060229;
        public static final int umeng_socialize_title_middle_left=0x7f060226;
        public static final int umeng_socialize_title_middle_right=0x7f060227;
        public static final int umeng_socialize_titlebar=0x7f06020c;
        public static final int umeng_xp_ScrollView=0x7f060206;
        public static final int user_address_tv=0x7f0601d7;
        public static final int user_head_iv=0x7f060183;
        public static final int user_layout=0x7f060182;
        public static final int user_name_tv=0x7f060184;
        public static final int user_phone_iv=0x7f060185;
        public static final int user_service_desc_tv=0x7f0601d9;
        public static final int user_service_time_tv=0x7f0601d8;
        public static final int user_style_layout=0x7f060181;
        public static final int username_et=0x7f060136;
        public static final int username_tv=0x7f060114;
        public static final int vail_bt=0x7f0601bc;
        public static final int vail_et=0x7f0601bd;
        public static final int version_tv=0x7f06001e;
        public static final int viewPager=0x7f06010d;
        public static final int viewfinder_view=0x7f060033;
        public static final int vp=0x7f06010c;
        public static final int wait_iv=0x7f06006d;
        public static final int wait_layout=0x7f06006c;
        public static final int wait_shop_iv=0x7f0601de;
        public static final int wait_shop_tv=0x7f0601df;
        public static final int waiting_for_verify_tv=0x7f06022a;
        public static final int webView=0x7f06020f;
        public static final int webview=0x7f060017;
        public static final int welcome_content1=0x7f060231;
        public static final int welcome_content2=0x7f060232;
        public static final int welcome_name=0x7f060230;
        public static final int wish_iv=0x7f0601d5;
        public static final int wv=0x7f06001f;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int abs_page=0x7f030001;
        public static final int account=0x7f030002;
        public static final int account_1=0x7f030003;
        public static final int account_1_item=0x7f030004;
        public static final int activity_capture=0x7f030005;
        public static final int activity_location=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_title=0x7f030008;
        public static final int base=0x7f030009;
        public static final int base_bottom=0x7f03000a;
        public static final int base_price=0x7f03000b;
        public static final int base_price_item=0x7f03000c;
        public static final int base_title=0x7f03000d;
        public static final int bou_detail_item=0x7f03000e;
        public static final int bou_detail_label_item=0x7f03000f;
        public static final int boutique=0x7f030010;
        public static final int boutique_1_2_detail=0x7f030011;
        public static final int boutique_1_2_item=0x7f030012;
        public static final int boutique_add=0x7f030013;
        public static final int boutique_add_detail_item=0x7f030014;
        public static final int boutique_add_edit_detail=0x7f030015;
        public static final int boutique_add_edit_detail_child_item=0x7f030016;
        public static final int boutique_add_edit_detail_parent_item=0x7f030017;
        public static final int boutique_add_lable_item=0x7f030018;
        public static final int boutique_body=0x7f030019;
        public static final int boutique_choose_item=0x7f03001a;
        public static final int boutique_detail=0x7f03001b;
        public static final int boutique_detail_choose_item=0x7f03001c;
        public static final int boutique_detail_color=0x7f03001d;
        public static final int boutique_detail_item=0x7f03001e;
        public static final int boutique_item=0x7f03001f;
        public static final int boutique_list_item=0x7f030020;
        public static final int boutique_search_item=0x7f030021;
        public static final int branch=0x7f030022;
        public static final int branch_1=0x7f030023;
        public static final int branch_item=0x7f030024;
        public static final int center=0x7f030025;
        public static final int center_nick=0x7f030026;
        public static final int color=0x7f030027;
        public static final int config=0x7f030028;
        public static final int coupon=0x7f030029;
        public static final int coupon_date_item=0x7f03002a;
        public static final int coupon_item=0x7f03002b;
        public static final int crop_image=0x7f03002c;
        public static final int employee_main=0x7f03002d;
        public static final int employee_open=0x7f03002e;
        public static final int employee_open_item=0x7f03002f;
        public static final int employee_order=0x7f030030;
        public static final int employee_order_item=0x7f030031;
        public static final int evaluation=0x7f030032;
        public static final int feedback=0x7f030033;
        public static final int information=0x7f030034;
        public static final int login=0x7f030035;
        public static final int login1=0x7f030036;
        public static final int main=0x7f030037;
        public static final int manicure_boutique_head=0x7f030038;
        public static final int manicure_division=0x7f030039;
        public static final int manicure_division_1=0x7f03003a;
        public static final int manicure_division_all_track=0x7f03003b;
        public static final int manicure_division_business=0x7f03003c;
        public static final int manicure_division_item=0x7f03003d;
        public static final int manicure_division_track=0x7f03003e;
        public static final int manicure_order_head=0x7f03003f;
        public static final int manicure_track_paopao=0x7f030040;
        public static final int menu=0x7f030041;
        public static final int mine=0x7f030042;
        public static final int mine_1=0x7f030043;
        public static final int mine_2=0x7f030044;
        public static final int mine_3=0x7f030045;
        public static final int mine_item=0x7f030046;
        public static final int mine_order=0x7f030047;
        public static final int open_detail=0x7f030048;
        public static final int order=0x7f030049;
        public static final int order_detail=0x7f03004a;
        public static final int order_detail_evaluation_img_item=0x7f03004b;
        public static final int order_detail_material_item=0x7f03004c;
        public static final int order_item=0x7f03004d;
        public static final int order_new=0x7f03004e;
        public static final int order_oper=0x7f03004f;
        public static final int order_remind=0x7f030050;
        public static final int preferential=0x7f030051;
        public static final int preferential_item=0x7f030052;
        public static final int pull_to_refresh_header_horizontal=0x7f030053;
        public static final int pull_to_refresh_header_vertical=0x7f030054;
        public static final int register=0x7f030055;
        public static final int registerd=0x7f030056;
        public static final int registerd_2=0x7f030057;
        public static final int registerd_2_item=0x7f030058;
        public static final int registerd_item=0x7f030059;
        public static final int rob_order=0x7f03005a;
        public static final int rob_order_1_dialog=0x7f03005b;
        public static final int rob_order_4=0x7f03005c;
        public static final int rob_order_4_item=0x7f03005d;
        public static final int rob_order_detail=0x7f03005e;
        public static final int rob_order_detail_item=0x7f03005f;
        public static final int rob_order_item=0x7f030060;
        public static final int send=0x7f030061;
        public static final int send_head=0x7f030062;
        public static final int send_item=0x7f030063;
        public static final int shop_appointment=0x7f030064;
        public static final int shop_manager=0x7f030065;
        public static final int shop_manager_menu=0x7f030066;
        public static final int slide=0x7f030067;
        public static final int umeng_bak_at_list=0x7f030068;
        public static final int umeng_bak_at_list_item=0x7f030069;
        public static final int umeng_bak_platform_item_simple=0x7f03006a;
        public static final int umeng_bak_platform_selector_dialog=0x7f03006b;
        public static final int umeng_socialize_at_item=0x7f03006c;
        public static final int umeng_socialize_at_overlay=0x7f03006d;
        public static final int umeng_socialize_at_view=0x7f03006e;
        public static final int umeng_socialize_base_alert_dialog=0x7f03006f;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f030070;
        public static final int umeng_socialize_bind_select_dialog=0x7f030071;
        public static final int umeng_socialize_composer_header=0x7f030072;
        public static final int umeng_socialize_failed_load_page=0x7f030073;
        public static final int umeng_socialize_full_alert_dialog=0x7f030074;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f030075;
        public static final int umeng_socialize_full_curtain=0x7f030076;
        public static final int umeng_socialize_oauth_dialog=0x7f030077;
        public static final int umeng_socialize_post_share=0x7f030078;
        public static final int umeng_socialize_shareboard_item=0x7f030079;
        public static final int umeng_socialize_simple_spinner_item=0x7f03007a;
        public static final int umeng_socialize_titile_bar=0x7f03007b;
        public static final int unregister=0x7f03007c;
        public static final int user_evaluation=0x7f03007d;
        public static final int user_evaluation_item=0x7f03007e;
        public static final int wait_order_detail=0x7f03007f;
        public static final int wait_order_detail_user_map=0x7f030080;
        public static final int welcome=0x7f030081;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int about=0x7f0900a4;
        public static final int about_content=0x7f09007b;
        public static final int abs_position=0x7f09001f;
        public static final int add=0x7f09002f;
        public static final int add_to=0x7f090032;
        public static final int add_to_shop=0x7f09005d;
        public static final int address=0x7f090015;
        public static final int all=0x7f09004d;
        public static final int all_enter=0x7f090060;
        public static final int all_finish=0x7f09005f;
        public static final int all_new=0x7f090062;
        public static final int all_order=0x7f090042;
        public static final int all_release=0x7f09004e;
        public static final int all_send=0x7f090061;
        public static final int all_track=0x7f090031;
        public static final int all_unpublished=0x7f09004f;
        public static final int all_wait_employee=0x7f090064;
        public static final int all_wait_evaluation=0x7f090063;
        public static final int alter=0x7f090096;
        public static final int app_name=0x7f090003;
        public static final int assign=0x7f090029;
        public static final int back=0x7f09006f;
        public static final int base_price=0x7f090097;
        public static final int bou_left=0x7f090047;
        public static final int bou_right=0x7f090048;
        public static final int branch=0x7f090020;
        public static final int cache=0x7f09007f;
        public static final int camera=0x7f09002c;
        public static final int cancel=0x7f09002d;
        public static final int cancel_order=0x7f090067;
        public static final int card1=0x7f09003a;
        public static final int card2=0x7f09003b;
        public static final int center_config=0x7f0900a2;
        public static final int center_coupon=0x7f09009f;
        public static final int center_information=0x7f0900a1;
        public static final int center_name=0x7f09007a;
        public static final int center_order=0x7f0900a0;
        public static final int circles=0x7f090019;
        public static final int city=0x7f090014;
        public static final int collection=0x7f09001a;
        public static final int color=0x7f090053;
        public static final int com_facebook_loading=0x7f0900dd;
        public static final int comprehensive_order=0x7f090049;
        public static final int confirm=0x7f09000c;
        public static final int content=0x7f090025;
        public static final int custom=0x7f09006e;
        public static final int custom_order=0x7f09006a;
        public static final int custom_phone=0x7f090088;
        public static final int date_order=0x7f090040;
        public static final int day=0x7f09005c;
        public static final int desc=0x7f090018;
        public static final int detail=0x7f090057;
        public static final int detail6=0x7f090099;
        public static final int detail_infomation=0x7f090011;
        public static final int do_the_math=0x7f090021;
        public static final int effect=0x7f090059;
        public static final int enter=0x7f090035;
        public static final int evaluation=0x7f09005e;
        public static final int evaluation_amount_payable=0x7f09008e;
        public static final int evaluation_custom=0x7f09008f;
        public static final int evaluation_num=0x7f090076;
        public static final int evaluation_over=0x7f09008d;
        public static final int evaluation_praise=0x7f090077;
        public static final int exit=0x7f09006b;
        public static final int exit_login=0x7f090080;
        public static final int feedback=0x7f090079;
        public static final int find_password=0x7f09003d;
        public static final int finish=0x7f09002b;
        public static final int give_up=0x7f090028;
        public static final int gotta=0x7f090090;
        public static final int grab_a_single=0x7f090022;
        public static final int guest=0x7f09003c;
        public static final int home=0x7f090004;
        public static final int homemaking=0x7f090009;
        public static final int id=0x7f09001c;
        public static final int item_order=0x7f090044;
        public static final int lable=0x7f090056;
        public static final int later=0x7f09001d;
        public static final int like=0x7f09007d;
        public static final int list=0x7f09006c;
        public static final int location_city=0x7f090010;
        public static final int location_order=0x7f09003f;
        public static final int login=0x7f09003e;
        public static final int look_business=0x7f090078;
        public static final int look_ness=0x7f090073;
        public static final int manicure=0x7f090008;
        public static final int manicure_edit=0x7f090072;
        public static final int manicure_location=0x7f090085;
        public static final int manicure_order=0x7f090069;
        public static final int manicure_phone=0x7f090087;
        public static final int manicurist=0x7f090024;
        public static final int message=0x7f09007c;
        public static final int minute=0x7f09005b;
        public static final int modify=0x7f090033;
        public static final int modify_pic=0x7f09002a;
        public static final int my=0x7f090006;
        public static final int name=0x7f090050;
        public static final int new_order=0x7f090089;
        public static final int next=0x7f09001e;
        public static final int ok=0x7f09000f;
        public static final int oper=0x7f090036;
        public static final int order=0x7f090005;
        public static final int order_later=0x7f09008a;
        public static final int order_look=0x7f09008b;
        public static final int own_shop=0x7f090070;
        public static final int password=0x7f09000b;
        public static final int people=0x7f090058;
        public static final int phone=0x7f090016;
        public static final int phone2=0x7f090017;
        public static final int phone_num=0x7f090074;
        public static final int pic=0x7f09002e;
        public static final int popularity_order=0x7f09004a;
        public static final int price=0x7f090051;
        public static final int price1=0x7f09009a;
        public static final int price2=0x7f09009b;
        public static final int price3=0x7f09009c;
        public static final int price4=0x7f09009d;
        public static final int price5=0x7f09009e;
        public static final int price_bou_order=0x7f09004b;
        public static final int price_order=0x7f090041;
        public static final int publish=0x7f09005a;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f090000;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f090002;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f090001;
        public static final int pull_to_refresh_pull_label=0x7f090081;
        public static final int pull_to_refresh_refreshing_label=0x7f090083;
        public static final int pull_to_refresh_release_label=0x7f090082;
        public static final int pull_to_refresh_tap_label=0x7f0900a5;
        public static final int question=0x7f0900a3;
        public static final int register_now=0x7f09000d;
        public static final int rmb_code=0x7f090091;
        public static final int rob=0x7f090026;
        public static final int rob2=0x7f090027;
        public static final int role=0x7f090071;
        public static final int save=0x7f090045;
        public static final int save_day_num=0x7f090055;
        public static final int scan_text=0x7f090095;
        public static final int search_city=0x7f090038;
        public static final int search_lable=0x7f090065;
        public static final int search_server_circle=0x7f090046;
        public static final int select_color=0x7f09006d;
        public static final int select_lable=0x7f090066;
        public static final int self=0x7f09008c;
        public static final int server_circle=0x7f090039;
        public static final int service_finish=0x7f090084;
        public static final int seven_account=0x7f090094;
        public static final int share=0x7f090034;
        public static final int shop_name=0x7f090012;
        public static final int shop_price=0x7f090052;
        public static final int shop_type=0x7f090013;
        public static final int star_order=0x7f090043;
        public static final int style=0x7f090086;
        public static final int time=0x7f090054;
        public static final int time_order=0x7f09004c;
        public static final int today_account=0x7f090092;
        public static final int total_account=0x7f090093;
        public static final int track=0x7f090030;
        public static final int track_order=0x7f090068;
        public static final int treasure=0x7f090023;
        public static final int umeng_example_home_btn_plus=0x7f0900d6;
        public static final int umeng_socialize_back=0x7f0900a9;
        public static final int umeng_socialize_cancel_btn_str=0x7f0900d9;
        public static final int umeng_socialize_comment=0x7f0900a7;
        public static final int umeng_socialize_comment_detail=0x7f0900a8;
        public static final int umeng_socialize_content_hint=0x7f0900d8;
        public static final int umeng_socialize_friends=0x7f0900ab;
        public static final int umeng_socialize_img_des=0x7f0900db;
        public static final int umeng_socialize_login=0x7f0900b6;
        public static final int umeng_socialize_login_qq=0x7f0900b5;
        public static final int umeng_socialize_msg_hor=0x7f0900b1;
        public static final int umeng_socialize_msg_min=0x7f0900b0;
        public static final int umeng_socialize_msg_sec=0x7f0900af;
        public static final int umeng_socialize_near_At=0x7f0900aa;
        public static final int umeng_socialize_network_break_alert=0x7f0900a6;
        public static final int umeng_socialize_send=0x7f0900ac;
        public static final int umeng_socialize_send_btn_str=0x7f0900da;
        public static final int umeng_socialize_share=0x7f0900dc;
        public static final int umeng_socialize_share_content=0x7f0900b4;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0900d5;
        public static final int umeng_socialize_text_authorize=0x7f0900b8;
        public static final int umeng_socialize_text_choose_account=0x7f0900b7;
        public static final int umeng_socialize_text_comment_hint=0x7f0900bc;
        public static final int umeng_socialize_text_douban_key=0x7f0900d2;
        public static final int umeng_socialize_text_friend_list=0x7f0900bd;
        public static final int umeng_socialize_text_loading_message=0x7f0900cc;
        public static final int umeng_socialize_text_login_fail=0x7f0900bb;
        public static final int umeng_socialize_text_qq_key=0x7f0900cf;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0900d0;
        public static final int umeng_socialize_text_renren_key=0x7f0900d1;
        public static final int umeng_socialize_text_sina_key=0x7f0900ce;
        public static final int umeng_socialize_text_tencent_key=0x7f0900cd;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0900bf;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0900c2;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0900c0;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0900c1;
        public static final int umeng_socialize_text_ucenter=0x7f0900ba;
        public static final int umeng_socialize_text_unauthorize=0x7f0900b9;
        public static final int umeng_socialize_text_visitor=0x7f0900be;
        public static final int umeng_socialize_text_waitting=0x7f0900c3;
        public static final int umeng_socialize_text_waitting_message=0x7f0900cb;
        public static final int umeng_socialize_text_waitting_qq=0x7f0900c8;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0900c9;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0900ca;
        public static final int umeng_socialize_text_waitting_share=0x7f0900d7;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0900c4;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0900c5;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0900c6;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0900c7;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0900d4;
        public static final int umeng_socialize_text_weixin_key=0x7f0900d3;
        public static final int umeng_socialize_tip_blacklist=0x7f0900ad;
        public static final int umeng_socialize_tip_loginfailed=0x7f0900ae;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0900b2;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0900b3;
        public static final int username=0x7f09000a;
        public static final int vail=0x7f090037;
        public static final int vail_num=0x7f090075;
        public static final int verification_code=0x7f09001b;
        public static final int version=0x7f09007e;
        public static final int wait_shop=0x7f090098;
        public static final int waiting_for_verify=0x7f09000e;
        public static final int welcome=0x7f090007;
    }
    public static final class style {
        public static final int CustomCheckboxTheme=0x7f0a0002;
        public static final int Theme_UMDefault=0x7f0a000c;
        public static final int Theme_UMDialog=0x7f0a000b;
        public static final int evaluation_rating_bar=0x7f0a0001;
        public static final int rating_bar=0x7f0a0000;
        public static final int umeng_socialize_action_bar_item_im=0x7f0a0004;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0a0005;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0a0003;
        public static final int umeng_socialize_dialog_anim_fade=0x7f0a0009;
        public static final int umeng_socialize_dialog_animations=0x7f0a0008;
        public static final int umeng_socialize_divider=0x7f0a000d;
        public static final int umeng_socialize_edit_padding=0x7f0a000f;
        public static final int umeng_socialize_list_item=0x7f0a000e;
        public static final int umeng_socialize_popup_dialog=0x7f0a0007;
        public static final int umeng_socialize_popup_dialog_anim=0x7f0a0006;
        public static final int umeng_socialize_shareboard_animation=0x7f0a000a;
    }
    public static final class styleable {
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.bririvan.shopService:ptrAdapterViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.bririvan.shopService:ptrAnimationStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawable com.bririvan.shopService:ptrDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.bririvan.shopService:ptrDrawableBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.bririvan.shopService:ptrDrawableEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.bririvan.shopService:ptrDrawableStart}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.bririvan.shopService:ptrDrawableTop}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.bririvan.shopService:ptrHeaderBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.bririvan.shopService:ptrHeaderSubTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.bririvan.shopService:ptrHeaderTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.bririvan.shopService:ptrHeaderTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.bririvan.shopService:ptrListViewExtrasEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrMode com.bririvan.shopService:ptrMode}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.bririvan.shopService:ptrOverScroll}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.bririvan.shopService:ptrRefreshableViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.bririvan.shopService:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.bririvan.shopService:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.bririvan.shopService:ptrShowIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.bririvan.shopService:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrAnimationStyle}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrDrawableBottom}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrDrawableEnd}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrDrawableStart}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrDrawableTop}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrListViewExtrasEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrOverScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrRefreshableViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrRotateDrawableWhilePulling}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrScrollingWhileRefreshingEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
          <p>This symbol is the offset where the {@link com.bririvan.shopService.R.attr#ptrSubHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
        */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    };
}
