package com.DradaRo;

public final class R {
	
	private R() {
		// neveer can be instanciated
	}

	public static final class anim {
		private anim() {
			// neveer can be instanciated
		}
		
		// general animations
		public static int enter_from_bottom = 0x7f02001c;
		public static int enter_from_left = 0x7f02001d;
		public static int enter_from_right = 0x7f02001e;
		public static int exit_to_bottom = 0x7f02001f;
		public static int exit_to_left = 0x7f020020;
		public static int exit_to_right = 0x7f020021;

		// counter animations
		public static int slide_in_top = 0x7f020032;
        public static int slide_out_top = 0x7f020033;

		// stars animations
		public static int stars_fading = 0x7f020034;
		public static int stars_fading_delay_1 = 0x7f020035;
		public static int stars_fading_delay_2 = 0x7f020036;
		public static int stars_fading_delay_3 = 0x7f020037;
		public static int stars_fading_delay_4 = 0x7f020038;
		public static int stars_fading_delay_5 = 0x7f020039;
		public static int stars_fading_delay_6 = 0x7f02003a;
	}
	public static final class array {
		private array() {
			// neveer can be instanciated
		}

		// number gallery strings
		public static int numbers_10_ar = 0x7f030008;
		public static int numbers_10_en = 0x7f030009;
		
		// date pickers strings
		public static int gregorianMonthNames = 0x7f030001;
		public static int gregorianMonthShortNames = 0x7f030002;
		public static int hijriMonthNames = 0x7f030003;
		public static int hijriMonthShortNames = 0x7f030004;

		// triggering time string
		public static int muteTriggerTimeOptions = 0x7f030007;

		// languages
		public static int languageOptions = 0x7f030005;

		// prayer colors
		public static int light_prayer_colors = 0x7f030006;
		public static int dark_prayer_colors = 0x7f030000;
		public static int prayers_without_shuruq = 0x7f03000a;
	}
	public static final class attr {
		private attr() {
			// neveer can be instanciated
		}
		
		// kpt text view
		public static int font_type = 0x7f01022f;

		// kpt number gallery values
		public static int Increment = 0x7f010000;
		public static int MaxValue = 0x7f010001;
		public static int MinValue = 0x7f010002;
		public static int YearsCount = 0x7f010005;
	}
	public static final class color {
		private color() {
			// neveer can be instanciated
		}
		
		// dark colours
		public static int dark_fjr = 0x7f06003d;
		public static int dark_shrq = 0x7f06003f;
		public static int dark_dhr = 0x7f06003b;
		public static int dark_asr = 0x7f06003a;
		public static int dark_mgrb = 0x7f06003e;
		public static int dark_esha = 0x7f06003c;

		public static int dim_gray = 0x7f06006a;

		// light colours
		public static int light_fjr = 0x7f060074;
		public static int light_shrq = 0x7f060076;
		public static int light_dhr = 0x7f060072;
		public static int light_asr = 0x7f060071;
		public static int light_mgrb = 0x7f060075;
		public static int light_esha = 0x7f060073;

		public static int transparent_0Per_black = 0x7f06031b;
		public static int transparent_10Per_white = 0x7f06031c;
		public static int transparent_15Per_white = 0x7f06031d;
		public static int transparent_20Per_white = 0x7f06031e;
		public static int transparent_70Per_white = 0x7f06031f;
		public static int transparent_80Per_black = 0x7f060320;
		public static int transparent_80Per_light_gray = 0x7f060321;
		public static int transparent_80Per_white = 0x7f060322;
		public static int transparent_90Per_white = 0x7f060323;

		public static int white = 0x7f060326;
	}
	public static final class dimen {
		private dimen() {
			// neveer can be instanciated
		}

		public static int about_app_title_text_size = 0x7f070051;
		public static int about_link_text_size = 0x7f070052;

		public static int appwidget_1b1_text_size = 0x7f070054;

		public static int appwidget_current_prayer_2b2_info_ar_textView_size = 0x7f070055;
		public static int appwidget_current_prayer_2b2_info_small_textView_size = 0x7f070056;
		public static int appwidget_current_prayer_2b2_info_textView_size = 0x7f070057;

		public static int appwidget_current_prayer_2b2_prayerTime_ar_textView_size = 0x7f070058;
		public static int appwidget_current_prayer_2b2_prayerTime_textView_size = 0x7f070059;

		public static int appwidget_current_prayer_2b2_prayertime_ar_big_padding = 0x7f07005a;
		public static int appwidget_current_prayer_2b2_prayertime_ar_padding = 0x7f07005b;
		public static int appwidget_current_prayer_2b2_prayertime_padding = 0x7f07005c;

		public static int appwidget_prayer_1b1_prayertime_padding = 0x7f07005d;

		public static int counter_time_details_text_size = 0x7f070069;
		
		public static int counter_time_left_small_text_size = 0x7f07006a;
		public static int counter_time_left_text_size = 0x7f07006b;

		public static int date_app_widget_date_hijri_text_size = 0x7f07006c;
		public static int date_app_widget_day_text_size = 0x7f07006d;

		public static int header_title_text_size = 0x7f0700a4;

		public static int ic_nav_padding = 0x7f0700ac;

		public static int month_layout_prayer_text_size = 0x7f070253;

		public static int numbergallery_text_padding = 0x7f070328;
		public static int numbergallery_text_size = 0x7f070329;

		public static int prayer_Cell_Prayer_Name_Size = 0x7f07032a;
		public static int prayer_Cell_Prayer_Time_Size = 0x7f07032b;

		public static int prayer_cell_appwidget_2b2_name_text_size = 0x7f07032c;
		public static int prayer_cell_appwidget_2b2_time_text_size = 0x7f07032d;
		public static int prayer_cell_divider_height = 0x7f07032e;
		public static int prayer_cell_month_text_size = 0x7f07032f;
		public static int prayer_layout_date_text_size = 0x7f070330;

		public static int settings_cell_height = 0x7f070338;
		public static int settings_cell_margin_bottom = 0x7f070339;
		public static int settings_detail_text_margin = 0x7f07033a;
		public static int settings_detail_text_size = 0x7f07033b;
		public static int settings_number_picker_view_pager_height = 0x7f07033c;
		public static int settings_status_sub_title_text_size = 0x7f07033d;
		public static int settings_sub_title_text_size = 0x7f07033e;
		public static int settings_title_padding_top = 0x7f07033f;
		public static int settings_title_text_size = 0x7f070340;

		public static int widget_margin = 0x7f070349;
	}
	public static final class drawable {
		private drawable() {
			// neveer can be instanciated
		}
		
		public static int app_sc = 0x7f080077;

		public static int appwidget_1b1_preview = 0x7f080078;
		public static int appwidget_2b2_current_preview = 0x7f080079;
		public static int appwidget_2b2_preview = 0x7f08007a;
		public static int appwidget_3b3_preview = 0x7f08007b;

		public static int bg_esha = 0x7f080080;
		public static int bg_mgrb = 0x7f080082;
		public static int bg_fjr = 0x7f080081;
		public static int bg_shrq = 0x7f080083;
		public static int bg_dhr = 0x7f08007f;
		public static int bg_asr = 0x7f08007e;

		public static int circle_animated_vector_drawable = 0x7f08008c;
		public static int circle_bg = 0x7f08008d;

		public static int cloud_animated_vector_drawable = 0x7f08008e;
		public static int cloud_bg = 0x7f08008f;

		public static int diamond_star_animated_vector_drawable = 0x7f0800a8;
		public static int diamond_star_bg = 0x7f0800a9;

		public static int divider_month_recycler_view = 0x7f0800aa;

		public static int ic_about_mosque_esha = 0x7f0800af;
		public static int ic_about_mosque_mgrb = 0x7f0800b1;
		public static int ic_about_mosque_fjr = 0x7f0800b0;
		public static int ic_about_mosque_shrq = 0x7f0800b2;
		public static int ic_about_mosque_dhr = 0x7f0800ae;
		public static int ic_about_mosque_asr = 0x7f0800ad;

		public static int ic_arrow_left = 0x7f0800b5;
		public static int ic_arrow_right_dark = 0x7f0800b7;
		public static int ic_arrow_right = 0x7f0800b6;

		public static int ic_back_arrow = 0x7f0800b8;

		public static int ic_check = 0x7f0800bf;
		public static int ic_close = 0x7f0800c2;

		public static int ic_qibla_white = 0x7f0800cb;

		public static int ic_settings_white = 0x7f0800cd;
		public static int ic_stat_mosque = 0x7f0800ce;

		public static int number_picker_oval = 0x7f080117;
		public static int number_picker_oval_esha = 0x7f08011a;
		public static int number_picker_oval_mgrb = 0x7f08011c;
		public static int number_picker_oval_fjr = 0x7f08011b;
		public static int number_picker_oval_shrq = 0x7f08011d;
		public static int number_picker_oval_dhr = 0x7f080119;
		public static int number_picker_oval_asr = 0x7f080118;

		public static int prayer_cells_divider = 0x7f08011e;

		public static int settings_item_selector = 0x7f080120;
		public static int settings_text_color_selector = 0x7f080121;
	}
	
	public static final class id {
		private id() {
			// neveer can be instanciated
		}
		
		// global vies IDs
		public static int fragment_container = 0x7f0900f8;
        public static int imageView = 0x7f090119;
        public static int title = 0x7f090253;
        public static int top_layout = 0x7f09025a;
        
		// prayer view vies IDs
        public static int animationImageView = 0x7f090058;

        public static int prayerCell1 = 0x7f0901ae;
        public static int prayerCell2 = 0x7f0901af;
        public static int prayerCell3 = 0x7f0901b0;
        public static int prayerCell4 = 0x7f0901b1;
        public static int prayerCell5 = 0x7f0901b2;
        public static int prayerCell6 = 0x7f0901b3;

        public static int prayer_pager = 0x7f0901b8;

		public static int bottom_layout = 0x7f090074;

		public static int infoText = 0x7f09011e;
        public static int prayer_layout = 0x7f0901b7;
        public static int prayerTitleTextView = 0x7f0901b6;
        public static int prayers_layout = 0x7f0901b9;

        public static int viewFlipper = 0x7f09026a;

        // month view vies IDs
		public static int dateTextView = 0x7f0900ac;
		public static int hijriDateTextView = 0x7f090109;

        public static int monthRecyclerView = 0x7f090155;

		// dialogs & alerts IDs
		public static int alert_title = 0x7f09004e;

        // timer view vies IDs
		public static int dayNumberTextView = 0x7f0900ae;
		public static int dayTextView = 0x7f0900af;
		public static int duhurTextView = 0x7f0900cf;
		public static int eshaTextView = 0x7f0900e1;
		public static int shuruqTextView = 0x7f09020a;

		public static int counter_layout = 0x7f0900a4;
		public static int timeLayout = 0x7f09024f;
		public static int timeLeftDetailsTextView = 0x7f090250;
		public static int timeLeftSecTextView = 0x7f090251;
		public static int timeLeftTextView = 0x7f090252;

        // settings vies IDs
		public static int addToCalendarButton = 0x7f09004a;
		public static int changeCountryButton = 0x7f09008b;
		
		public static int eqamaDetailsTextView = 0x7f0900df;
        public static int magribTextView = 0x7f090136;

		public static int muteTitleTextView = 0x7f090176;
		public static int muteTrigerTitleTextView = 0x7f090177;

		public static int PrayerCellsContainerLayout = 0x7f090007;
		public static int removeFromCalendarButton = 0x7f0901c4;
		public static int aboutTitleTextView = 0x7f090010;
		public static int aboutMosqueImageView = 0x7f09000f;
		public static int alerts_list_view = 0x7f09004f;
		public static int asrTextView = 0x7f090063;
		public static int asr_alert_cell = 0x7f090064;
		public static int asr_picker_cell = 0x7f090065;
		public static int autoFixSwitch = 0x7f09006b;
		public static int beforeAthanTitleTextView = 0x7f09006e;
		public static int cities_list_view = 0x7f090090;
		public static int eqamaTitleTextView = 0x7f0900e0;
		public static int generalTitleTextView = 0x7f0900fc;
		public static int notifTitleTextView = 0x7f090187;
		public static int settings2ndTextView = 0x7f0901e8;
		public static int settings2ndTextView_calendar = 0x7f0901e9;
		public static int settings2ndTextView_language = 0x7f0901ea;
		public static int settings2ndTextView_language_numeral = 0x7f0901eb;
		public static int settings2ndTextView_mute = 0x7f0901ec;
		public static int settingsHijriOffsetView = 0x7f0901ed;
		public static int settings_about = 0x7f0901ee;
		public static int settings_battery_optim = 0x7f0901ef;
		public static int settings_exact_alarm = 0x7f0901f7;

		public static int settings_mute_mute_switcher = 0x7f0901fc;
		public static int settings_notifications_athan = 0x7f0901fd;
		public static int settings_notifications_before_athan = 0x7f0901fe;
		public static int settings_notifications_eqama = 0x7f0901ff;
		public static int settings_notifications_mute = 0x7f090200;
		public static int settings_prayertimes_city = 0x7f090202;
		public static int settings_prayertimes_eqama = 0x7f090203;

        // city view vies IDs
		public static int cityTitleTextView = 0x7f090091;

        // prayer time vies IDs
		public static int prayerName = 0x7f0901b4;
		public static int prayerTime = 0x7f0901b5;

        public static int hijriTitleTextView = 0x7f09010b;
        public static int innerTitleTextView = 0x7f09011f;


        public static int duhur_picker_cell = 0x7f0900d1;

		public static int esha_picker_cell = 0x7f0900e3;
		public static int fajer_picker_cell = 0x7f0900ea;
		public static int magrib_picker_cell = 0x7f090138;
		public static int appName = 0x7f09005b;
		public static int appVersion = 0x7f09005c;
		public static int developerName = 0x7f0900bc;
		public static int developedByKPTTextView = 0x7f0900bb;
		public static int developerTextView = 0x7f0900bd;
		public static int settings_general_language = 0x7f0901f8;
		public static int settings_general_language_numeral = 0x7f0901f9;
		public static int settings_hijri_autoFix = 0x7f0901fa;
		public static int settings_offset_scroller_id = 0x7f090201;
		public static int settings_calendar = 0x7f0901f0;
		public static int settings_calendar_account = 0x7f0901f1;
		public static int settings_calendar_month = 0x7f0901f2;
		public static int settings_calendar_month_scroller_id = 0x7f0901f3;
		public static int settings_calendar_year = 0x7f0901f4;
		public static int settings_calendar_year_scroller_id = 0x7f0901f5;
		public static int settings_contactus = 0x7f0901f6;
		public static int fajerTextView = 0x7f0900e8;
		public static int esha_alert_cell = 0x7f0900e2;
		public static int magrib_alert_cell = 0x7f090137;
		public static int soundTitleTextView = 0x7f090213;
		public static int titleTextView = 0x7f090255;

		public static int hijriDetailsTextView = 0x7f09010a;
		public static int calendarTitleTextView = 0x7f09007e;
		public static int duhur_alert_cell = 0x7f0900d0;
		public static int fajer_alert_cell = 0x7f0900e9;

        public static int settings_layout = 0x7f0901fb;

        // time prayer appwidget vies IDs

		public static int widget_prayerCounterTitle_textView = 0x7f090275;
		public static int widget_prayerCounter_textView = 0x7f090276;

		public static int widget_prayerName_textView = 0x7f090277;
		public static int widget_prayerName_textView_asr = 0x7f090278;
		public static int widget_prayerName_textView_dhur = 0x7f090279;
		public static int widget_prayerName_textView_esha = 0x7f09027a;
		public static int widget_prayerName_textView_fajer = 0x7f09027b;
		public static int widget_prayerName_textView_mgrib = 0x7f09027c;
		public static int widget_prayerName_textView_shruq = 0x7f09027d;
		public static int widget_prayerTime_textView = 0x7f09027e;
		public static int widget_prayerTime_textView_asr = 0x7f09027f;
		public static int widget_prayerTime_textView_dhur = 0x7f090280;
		public static int widget_prayerTime_textView_esha = 0x7f090281;
		public static int widget_prayerTime_textView_fajer = 0x7f090282;
		public static int widget_prayerTime_textView_mgrib = 0x7f090283;
		public static int widget_prayerTime_textView_shruq = 0x7f090284;
		public static int calendarDetailsTextView = 0x7f09007c;
		public static int calendarMonthTitleTextView = 0x7f09007d;
		public static int calendarYearTitleTextView = 0x7f09007f;
		public static int calendarAccountTitleTextView = 0x7f09007b;

        public static int sound_before_athan = 0x7f090214;
		public static int monthTextView = 0x7f090156;

        // widget
        public static int appwidget_2b2_layout = 0x7f09005d;
        public static int appwidget_3b3_layout = 0x7f09005e;
        public static int appwidget_current_prayer_1b1_layout = 0x7f09005f;
        public static int appwidget_current_prayer_2b2_layout = 0x7f090060;
	}

	public static final class layout {
		private layout() {
			// neveer can be instanciated
		}
		
		// activity layouts
		public static int activity_kpt_main = 0x7f0c001c;

        // cell layouts
		public static int cell_alert = 0x7f0c001d;
		public static int cell_picker_eqama = 0x7f0c001e;
		public static int cell_picker_mute = 0x7f0c001f;

		public static int cell_prayer = 0x7f0c0020;
		public static int cell_prayer_month = 0x7f0c0021;
		public static int cell_prayer_month_title = 0x7f0c0022;

		// fragment layouts
		public static int fragment_prayer = 0x7f0c0035;
		public static int fragment_prayer_land = 0x7f0c0036;
		public static int fragment_about = 0x7f0c0034;

		public static int fragment_qibla = 0x7f0c0037;

		public static int fragment_settings = 0x7f0c0038;
		public static int fragment_settings_alerts = 0x7f0c0039;
		public static int fragment_settings_calendar = 0x7f0c003a;
		public static int fragment_settings_city = 0x7f0c003b;
		public static int fragment_settings_notification = 0x7f0c003c;
		public static int fragment_settings_picker_before_athan = 0x7f0c003d;
		public static int fragment_settings_picker_eqama = 0x7f0c003e;
		public static int fragment_settings_picker_mute = 0x7f0c003f;

		public static int list_item_number_picker = 0x7f0c0043;
		public static int list_item_selection = 0x7f0c0044;

        // view layouts
		public static int text_view_prayer_day_date = 0x7f0c0092;
		public static int view_counter = 0x7f0c0093;
		public static int view_prayer_day = 0x7f0c0094;

        // settings views
		public static int view_settings_general = 0x7f0c0095;
		public static int view_settings_hijricalendar = 0x7f0c0096;
		public static int view_settings_notifications = 0x7f0c0097;
		public static int view_settings_prayertimes = 0x7f0c0098;

        // widget layouts
		public static int widget_2b2_layout = 0x7f0c009a;

		public static int widget_2b2_ar_layout = 0x7f0c0099;
		public static int widget_3b3_layout = 0x7f0c009c;
		public static int widget_3b3_ar_layout = 0x7f0c009b;

        public static int widget_current_prayer_1b1_layout = 0x7f0c009d;
		public static int widget_current_prayer_2b2_layout = 0x7f0c00a0;

		public static int widget_current_prayer_2b2_ar_layout = 0x7f0c009f;
		public static int widget_current_prayer_2b2_ar_en_num_layout = 0x7f0c009e;
	}

	public static final class mipmap {
		private mipmap() {
			// neveer can be instanciated
		}

		// launchers res
		public static int ic_launcher = 0x7f0e0000;
		public static int ic_launcher_background = 0x7f0e0001;
		public static int ic_launcher_foreground = 0x7f0e0002;
		public static int ic_launcher_round = 0x7f0e0003;
	}

    public static final class raw {
		private raw() {
			// neveer can be instanciated
		}

		public static int tarabulsi = 0x7f10001a;

		// athan samples
        public static int abdulbasetabdulsamad_0 = 0x7f100000;
		public static int abdulbasetabdulsamad_0_short = 0x7f100001;
		public static int ahmadnafees_0 = 0x7f100002;
		public static int ahmadnafees_1 = 0x7f100003;

        public static int majidharam_0 = 0x7f10000e;
		public static int majidharam_0_short = 0x7f10000f;
		public static int masjidalaqsa_0 = 0x7f100010;
		public static int masjidalaqsa_0_short = 0x7f100011;
		public static int mnsorzahrani_0 = 0x7f100012;
		public static int mnsorzahrani_0_short = 0x7f100013;
		public static int mshariafasi_0_short = 0x7f100014;
		public static int mshariafasi_1 = 0x7f100015;
		public static int mshariafasi_1_short = 0x7f100016;
		public static int naserqutami_0_short = 0x7f100017;
		public static int othmanebraheem_0 = 0x7f100018;
		public static int othmanebraheem_1 = 0x7f100019;

        public static int tarabulsi_0 = 0x7f10001b;
		public static int yahyahawwa_0 = 0x7f10001c;
		public static int yahyahawwa_0_short = 0x7f10001d;
		public static int yaserfailkawy = 0x7f10001e;
		public static int yousefayoub_0 = 0x7f10001f;
		public static int yusufislam_0 = 0x7f100020;
		public static int yusufislam_0_short = 0x7f100021;
        public static int khalidjhaim_0_short = 0x7f10000d;

		// eqama samples
        public static int eqama_1 = 0x7f100004;
		public static int eqama_alimullah = 0x7f100005;
		public static int eqama_me_1 = 0x7f10000b;
		public static int eqama_dubai = 0x7f100006;
		public static int eqama_faisalnoaman = 0x7f100007;
		public static int eqama_farooqalhadraawi = 0x7f100008;
		public static int eqama_masjidnabawi = 0x7f100009;
		public static int eqama_me_0 = 0x7f10000a;
    }

	public static final class string {
		private string() {
			// neveer can be instanciated
		}
		
		// athans strings
		public static int abdullah_alhussainan = 0x7f11005f;

        public static int account = 0x7f110061;
        public static int accountsTitle = 0x7f110062;
		public static int add_to_calendar = 0x7f110063;
		public static int alarmOptimizationDialogMsg = 0x7f110067;

        // global
		public static int app_name = 0x7f11006a;
		public static int app_version = 0x7f11006b;
		public static int appwidget_current_prayer = 0x7f11006d;
		public static int appwidget_day_date_prayers = 0x7f11006e;
		public static int appwidget_day_prayers = 0x7f11006f;
		public static int ASER = 0x7f110001;

        public static int athan_alerts = 0x7f110070;
        public static int before_athan_alerts = 0x7f110074;
		public static int beforeAthan = 0x7f110073;

        public static int changeCountry = 0x7f110088;
		public static int choose_month = 0x7f11008c;
		public static int choose_year = 0x7f11008d;
		public static int choose_your_account = 0x7f11008e;
		public static int city = 0x7f11008f;
		public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f110095;
		public static int conf_error_text = 0x7f1100a9;
		public static int contact_us = 0x7f1100aa;
		public static int continue_button = 0x7f1100ab;
		public static int dateSeparator = 0x7f1100ad;
		public static int default_web_client_id = 0x7f1100cf;

        public static int displayNextDay = 0x7f1100d1;
		public static int displayPrevDay = 0x7f1100d2;
		public static int do_not_show_again = 0x7f1100d3;
		
		public static int eqama = 0x7f1100d5;
		public static int eqama_Time = 0x7f1100d6;
		public static int eqama_alerts = 0x7f1100d7;
		
		public static int firebase_database_url = 0x7f1100e2;
		public static int gcm_defaultSenderId = 0x7f1100e4;
		public static int google_api_key = 0x7f1100e5;
		public static int google_app_id = 0x7f1100e6;
		public static int google_crash_reporting_api_key = 0x7f1100e7;
		public static int google_storage_bucket = 0x7f1100e8;
		public static int Neg3a_labs_apps = 0x7f110026;
        public static int location_services_disabled = 0x7f1100f0;

        public static int mute = 0x7f110159;
		public static int muteAfterEqama = 0x7f11015a;
		public static int muteBeforeEqama = 0x7f11015b;
		public static int mute_trigger = 0x7f11015c;
		public static int Mute_Period_For_Prayer = 0x7f110024;

        public static int no_calendar_account = 0x7f11015e;
        public static int notif_time = 0x7f110161;
		public static int notification = 0x7f110162;
		public static int off = 0x7f110163;
		public static int ok = 0x7f110164;
		public static int on = 0x7f110165;

        public static int please_enable_location_services_to_use_this_feature = 0x7f110170;
		public static int pls_choose_an_account = 0x7f110171;
		public static int prayer_athan = 0x7f110173;
		public static int prayer_athan_soon = 0x7f110174;
		public static int prayer_athan_soon_for = 0x7f110175;
		public static int prayer_eqama = 0x7f110176;
		public static int prayer_times_calendar = 0x7f110177;
		public static int prayerPager = 0x7f110172;
		public static int prayers_to_calendar = 0x7f110178;
		public static int project_id = 0x7f11017a;

        public static int sound = 0x7f11018e;

        public static int remove_from_calendar = 0x7f11017f;

		public static int title_activity_main = 0x7f1101a2;

		public static int calendar_updated_with_prayer_times = 0x7f11007f;
		public static int calendar_updating_with_prayer_times = 0x7f110080;

		public static int make_sure_calendar_permission_is_granted = 0x7f110103;

        public static int eventAddedByKPT = 0x7f1100da;
		public static int qiblaScreen = 0x7f11017c;

		public static int compass_accuracy = 0x7f1100a8;

		public static int high_sensor_accuracy = 0x7f1100ea;
		public static int low_sensor_accuracy = 0x7f1100f1;
		public static int medium_sensor_accuracy = 0x7f11011a;
		public static int sensor_calibration_required = 0x7f110188;
		public static int sensor_calibration_required_title = 0x7f110189;
		public static int unreliable_sensor_accuracy = 0x7f1101b7;

        public static int sunrise = 0x7f110192;

        public static int a_day_ago = 0x7f110040;
        public static int a_week_ago = 0x7f110042;
		public static int a_year_ago = 0x7f110043;

        public static int General = 0x7f11001d;

        public static int one_day = 0x7f110166;
        public static int one_hour = 0x7f110167;
        public static int one_min = 0x7f110168;
        public static int one_week = 0x7f110169;
        public static int one_year = 0x7f11016a;
        public static int two_days = 0x7f1101a5;
        public static int two_hours = 0x7f1101a7;
        public static int two_weeks = 0x7f1101a9;

        public static int Numerals = 0x7f110027;
		public static int Language = 0x7f110021;
		public static int Offset = 0x7f110028;
		public static int Auto_Fix = 0x7f110005;
		public static int Eqama_without_al = 0x7f110018;
		public static int Eqama = 0x7f110017;
		public static int Arabic = 0x7f110002;
		public static int English = 0x7f110016;
		public static int Athan = 0x7f110004;


        public static int Fajer = 0x7f11001c;
		public static int Esha = 0x7f110019;
		public static int Duhur = 0x7f110014;
		public static int Asr = 0x7f110003;
		public static int FAJER = 0x7f11001b;
		public static int ESHA = 0x7f110015;
		public static int MAGHRIB = 0x7f110022;
		public static int SHURUQ = 0x7f11002f;
        public static int Hijri_Calendar = 0x7f11001e;
        public static int Hijri_Date = 0x7f11001f;

        public static int alarmExactDialogMsg = 0x7f110066;
        public static int alarmCalendarPermissionDialogMsg = 0x7f110064;
		public static int KPA = 0x7f110020;

        public static int NOTIFICATIONS = 0x7f110025;
		public static int close = 0x7f110091;
		public static int back = 0x7f110071;
		public static int settings = 0x7f11018a;
		public static int about = 0x7f110060;
		public static int CALENDAR = 0x7f110008;
		public static int battery_optimization = 0x7f110072;
		public static int exact_alarm = 0x7f1100dc;

        public static int PRAYER_TIMES = 0x7f11002a;
		public static int Prayer_Times = 0x7f11002e;
		public static int select_your_city = 0x7f110186;

        public static int ABOUT = 0x7f110000;
        public static int a_min_ago = 0x7f110041;

        public static int alarmDisturbDialogMsg = 0x7f110065;
		public static int an_hour_ago = 0x7f110068;
		public static int Shuruq = 0x7f11003f;

		public static int CARDINAL_DIRECTIOM_E = 0x7f110009;
        public static int CARDINAL_DIRECTIOM_N = 0x7f11000a;
        public static int CARDINAL_DIRECTIOM_NE = 0x7f11000b;
        public static int CARDINAL_DIRECTIOM_NW = 0x7f11000c;
        public static int CARDINAL_DIRECTIOM_S = 0x7f11000d;
        public static int CARDINAL_DIRECTIOM_SE = 0x7f11000e;
        public static int CARDINAL_DIRECTIOM_SW = 0x7f11000f;
        public static int CARDINAL_DIRECTIOM_W = 0x7f110010;
        public static int DUHUR = 0x7f110011;

		public static int for_more_apps = 0x7f1100e3;

        public static int Developed_By = 0x7f110012;

        public static int just_Now = 0x7f1100ef;

		public static int Maghrib = 0x7f110023;

		public static int qibla = 0x7f11017b;

        public static int select_sound = 0x7f110185;

		// settings and dialog click events
		public static int BatteryOptContinueClicked = 0x7f110006;
		public static int BatteryOptDisableClicked = 0x7f110007;
		public static int DoNotDisturbContinueClicked = 0x7f110013;
		public static int ExactAlarmSettingsClicked = 0x7f11001a;
		public static int OptimSettingsClicked = 0x7f110029;
		public static int exactAlarmContinueClicked = 0x7f1100db;
		public static int PrayerChangeDateNext = 0x7f11002b;
		public static int PrayerChangeDatePrev = 0x7f11002c;
		public static int PrayerCurrentDate = 0x7f11002d;
		public static int SettingsBeforeAthanTime = 0x7f110030;
		public static int SettingsChangeAthanNotificationSound = 0x7f110031;
		public static int SettingsChangeBeforeAthanNotificationSound = 0x7f110032;
		public static int SettingsChangeCity = 0x7f110033;
		public static int SettingsChangeEqamaNotificationSound = 0x7f110034;
		public static int SettingsChangeLanguage = 0x7f110035;
		public static int SettingsChangeLanguageNumeral = 0x7f110036;
		public static int SettingsContactUS = 0x7f110037;
		public static int SettingsEqamaTime = 0x7f110038;
		public static int SettingsHijriAutoFix = 0x7f110039;
		public static int SettingsMuteAfterEqama = 0x7f11003a;
		public static int SettingsMuteTime = 0x7f11003b;

		// settings details
		public static int Settings_Calendar_details = 0x7f11003c;
		public static int Settings_Eqama_details = 0x7f11003d;
		public static int Settings_Hijri_Calendar_details = 0x7f11003e;

		public static int two_days_ago = 0x7f1101a6;
		public static int two_hours_ago = 0x7f1101a8;
		public static int two_weeks_ago = 0x7f1101aa;
		public static int u_days = 0x7f1101ab;
		public static int u_days_ago = 0x7f1101ac;
		public static int u_hours = 0x7f1101ad;
		public static int u_hours_ago = 0x7f1101ae;
		public static int u_mins = 0x7f1101af;
		public static int u_mins_ago = 0x7f1101b0;
		public static int u_months = 0x7f1101b1;
		public static int u_months_ago = 0x7f1101b2;
		public static int u_weeks = 0x7f1101b3;
		public static int u_weeks_ago = 0x7f1101b4;
		public static int u_years = 0x7f1101b5;
		public static int u_years_ago = 0x7f1101b6;
	}

	public static final class styleable {
		private styleable() {
			// neveer can be instanciated
		}
		
		public static int KPTTextView_font_type = 0;
		public static int[] KPTTextView = {0x7f01022f};
		public static int NumberPickerGallery_Increment = 0;
		public static int NumberPickerGallery_MaxValue = 1;
		public static int NumberPickerGallery_MinValue = 2;
		public static int NumberPickerGallery_YearsCount = 3;
		public static int[] NumberPickerGallery = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010005};
	}

    public static final class xml {
        private xml() {
            // never can be instanciated
        }

        // widget xml files
        public static int appwidget_info = 0x7f140002;
        public static int appwidget_current_prayer_2b2_info = 0x7f140001;
        public static int appwidget_2b2_info = 0x7f140000;
        public static int appwidget_prayer_1b1_info = 0x7f140003;
    }

    public static final class style {
        private style() {
            // never can be instanciated
        }

        public static int BrandedSwitch_control = 0x7f120120;
        public static int BrandedSwitch_text = 0x7f120121;
        public static int KPTSplashTheme = 0x7f120128;
        public static int KPTTheme = 0x7f120129;
        public static int settingsDetailsText = 0x7f120483;
        public static int settingsStatusSubTitleText = 0x7f120484;
        public static int settingsSubTitleText = 0x7f120485;
        public static int settingsTitle = 0x7f120486;

        public static int theme_kpt_alert_asr_dialog = 0x7f120487;
        public static int theme_kpt_alert_dhr_dialog = 0x7f120488;
        public static int theme_kpt_alert_dialog = 0x7f120489;
        public static int theme_kpt_alert_esha_dialog = 0x7f12048a;
        public static int theme_kpt_alert_fjr_dialog = 0x7f12048b;
        public static int theme_kpt_alert_mgrb_dialog = 0x7f12048c;
        public static int theme_kpt_alert_shrq_dialog = 0x7f12048d;
    }
}
