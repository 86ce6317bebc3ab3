package ru.teltera.app;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int accent = 2131034137;

    public static int bgLight = 2131034146;

    public static int bg_light = 2131034147;

    public static int cardDark = 2131034158;

    public static int card_dark = 2131034159;

    public static int danger = 2131034164;

    public static int dark = 2131034165;

    public static int error = 2131034208;

    public static int green = 2131034213;

    public static int muted = 2131034867;

    public static int nav_grey = 2131034868;

    public static int nav_item = 2131034869;

    public static int primary = 2131034872;

    public static int primaryDark = 2131034873;

    public static int primary_dark = 2131034874;

    public static int red = 2131034883;

    public static int success = 2131034890;

    public static int textGrey = 2131034897;

    public static int textHint = 2131034898;

    public static int textMain = 2131034899;

    public static int textSecondary = 2131034900;

    public static int text_main = 2131034901;

    public static int text_secondary = 2131034902;

    public static int white = 2131034905;
  }

  public static final class drawable {

    private drawable() {}

    public static int bg_badge = 2131165305;

    public static int bg_card = 2131165306;

    public static int bg_input = 2131165307;

    public static int bg_spinner = 2131165308;

    public static int bg_spinner_dark = 2131165309;

    public static int ic_home = 2131165332;

    public static int ic_launcher = 2131165334;

    public static int ic_more = 2131165338;

    public static int ic_news = 2131165343;

    public static int logo = 2131165345;
  }

  public static final class id {

    private id() {}

    public static int bell_badge = 2131230811;

    public static int bell_container = 2131230812;

    public static int bell_icon = 2131230813;

    public static int btn_camp_create = 2131230821;

    public static int btn_check_promo = 2131230822;

    public static int btn_copy_banner = 2131230823;

    public static int btn_copy_text = 2131230824;

    public static int btn_deposit = 2131230825;

    public static int btn_forgot = 2131230826;

    public static int btn_login = 2131230827;

    public static int btn_logout = 2131230828;

    public static int btn_mark_all = 2131230829;

    public static int btn_pick_banner = 2131230830;

    public static int btn_register = 2131230831;

    public static int btn_share = 2131230832;

    public static int btn_site_add = 2131230833;

    public static int btn_withdraw = 2131230834;

    public static int campaigns_list = 2131230838;

    public static int cats_box = 2131230841;

    public static int cb_agree_terms = 2131230842;

    public static int cb_camp_blink = 2131230843;

    public static int cb_camp_usecolor = 2131230844;

    public static int container = 2131230866;

    public static int dep_list = 2131230885;

    public static int dot1 = 2131230900;

    public static int dot2 = 2131230901;

    public static int dot3 = 2131230902;

    public static int dot4 = 2131230903;

    public static int et_bank_other = 2131230926;

    public static int et_camp_color = 2131230927;

    public static int et_camp_days = 2131230928;

    public static int et_camp_link = 2131230929;

    public static int et_camp_text = 2131230930;

    public static int et_camp_title = 2131230931;

    public static int et_dep_amount = 2131230932;

    public static int et_email = 2131230933;

    public static int et_html_code = 2131230934;

    public static int et_password = 2131230935;

    public static int et_pin = 2131230936;

    public static int et_promo = 2131230937;

    public static int et_site_name = 2131230938;

    public static int et_site_url = 2131230939;

    public static int et_wd_amount = 2131230940;

    public static int et_wd_details = 2131230941;

    public static int et_wd_phone = 2131230942;

    public static int lay_banner_fields = 2131230995;

    public static int lay_dep_card = 2131230996;

    public static int lay_fk_manual = 2131230997;

    public static int lay_fk_method = 2131230998;

    public static int lay_text_fields = 2131230999;

    public static int lay_wd_card = 2131231000;

    public static int lbl_wd_details = 2131231002;

    public static int nav_home = 2131231071;

    public static int nav_home_icon = 2131231072;

    public static int nav_home_label = 2131231073;

    public static int nav_more = 2131231074;

    public static int nav_more_badge = 2131231075;

    public static int nav_more_icon = 2131231076;

    public static int nav_more_label = 2131231077;

    public static int nav_news = 2131231078;

    public static int nav_news_icon = 2131231079;

    public static int nav_news_label = 2131231080;

    public static int nav_panel = 2131231081;

    public static int nav_wallet = 2131231082;

    public static int nav_wallet_btn = 2131231083;

    public static int nav_wallet_icon = 2131231084;

    public static int nav_wallet_label = 2131231085;

    public static int notif_list = 2131231101;

    public static int row_about = 2131231152;

    public static int row_campaigns = 2131231153;

    public static int row_cpm_order = 2131231154;

    public static int row_deposit = 2131231155;

    public static int row_my_banners = 2131231157;

    public static int row_notif = 2131231158;

    public static int row_ref = 2131231159;

    public static int row_showcase = 2131231160;

    public static int row_site_banners = 2131231161;

    public static int row_sites = 2131231162;

    public static int row_stats = 2131231163;

    public static int row_support = 2131231164;

    public static int row_text_ads = 2131231165;

    public static int row_withdraw = 2131231166;

    public static int showcase_catalog = 2131231196;

    public static int sites_list = 2131231198;

    public static int sp_bank = 2131231207;

    public static int sp_camp_type = 2131231208;

    public static int sp_dep_gateway = 2131231209;

    public static int sp_fk_method = 2131231210;

    public static int sp_show_site = 2131231211;

    public static int sp_wd_gateway = 2131231212;

    public static int splash_logo = 2131231215;

    public static int splash_name = 2131231216;

    public static int splash_tagline = 2131231217;

    public static int tv_balance = 2131231285;

    public static int tv_banner_file = 2131231286;

    public static int tv_camp_back = 2131231287;

    public static int tv_camp_status = 2131231288;

    public static int tv_code_banner = 2131231289;

    public static int tv_code_text = 2131231290;

    public static int tv_days_note = 2131231291;

    public static int tv_dep_gw_info = 2131231292;

    public static int tv_dep_status = 2131231293;

    public static int tv_final_calc = 2131231294;

    public static int tv_forgot = 2131231295;

    public static int tv_hold = 2131231296;

    public static int tv_info = 2131231297;

    public static int tv_link_preview = 2131231298;

    public static int tv_news = 2131231299;

    public static int tv_notif_back = 2131231300;

    public static int tv_notif_status = 2131231301;

    public static int tv_pin_status = 2131231302;

    public static int tv_pin_title = 2131231303;

    public static int tv_promo_info = 2131231304;

    public static int tv_referral = 2131231305;

    public static int tv_show_back = 2131231306;

    public static int tv_show_hint = 2131231307;

    public static int tv_show_price = 2131231308;

    public static int tv_show_stats = 2131231309;

    public static int tv_site_cat = 2131231310;

    public static int tv_site_status = 2131231311;

    public static int tv_sites_back = 2131231312;

    public static int tv_status = 2131231313;

    public static int tv_wallet_back = 2131231314;

    public static int tv_wallet_balances = 2131231315;

    public static int tv_wallet_title = 2131231316;

    public static int tv_wd_gw_info = 2131231317;

    public static int tv_wd_info = 2131231318;

    public static int tv_wd_status = 2131231319;

    public static int tv_wd_summary = 2131231320;

    public static int wd_list = 2131231335;
  }

  public static final class layout {

    private layout() {}

    public static int activity_login = 2131427356;

    public static int activity_main = 2131427357;

    public static int activity_pin = 2131427358;

    public static int activity_splash = 2131427359;

    public static int fragment_campaigns = 2131427376;

    public static int fragment_dashboard = 2131427377;

    public static int fragment_more = 2131427378;

    public static int fragment_news = 2131427379;

    public static int fragment_notifications = 2131427380;

    public static int fragment_showcase = 2131427381;

    public static int fragment_sites = 2131427382;

    public static int fragment_wallet = 2131427383;

    public static int spinner_dropdown_item = 2131427446;

    public static int spinner_item = 2131427447;
  }

  public static final class menu {

    private menu() {}

    public static int bottom_nav = 2131558400;
  }

  public static final class string {

    private string() {}

    public static int app_name = 2131689500;

    public static int balance = 2131689502;

    public static int email = 2131689520;

    public static int hold_empty = 2131689527;

    public static int loading = 2131689530;

    public static int login = 2131689531;

    public static int logout = 2131689532;

    public static int password = 2131689633;

    public static int referral = 2131689639;

    public static int register = 2131689640;

    public static int share = 2131689645;

    public static int tab_home = 2131689649;

    public static int tab_more = 2131689650;

    public static int tab_news = 2131689651;

    public static int tagline = 2131689652;

    public static int welcome = 2131689653;
  }

  public static final class style {

    private style() {}

    public static int Theme_TelteRa = 2131755531;
  }
}
