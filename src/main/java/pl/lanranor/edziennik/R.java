package pl.lanranor.edziennik;

public final class R {
	public static final class array {
		public static final int str_att_months=0x7f090000;
	}
	public static final class attr {
		public static final int adSize=0x7f010000;
		public static final int adSizes=0x7f010001;
		public static final int adUnitId=0x7f010002;
		public static final int cameraBearing=0x7f010004;
		public static final int cameraTargetLat=0x7f010005;
		public static final int cameraTargetLng=0x7f010006;
		public static final int cameraTilt=0x7f010007;
		public static final int cameraZoom=0x7f010008;
		public static final int ci_notification=0x7f010017;
		public static final int ci_notificationColor=0x7f010018;
		public static final int mapType=0x7f010003;
		public static final int rb_backgroundColor=0x7f010015;
		public static final int rb_imageId=0x7f010013;
		public static final int rb_notification=0x7f010012;
		public static final int rb_textColor=0x7f010016;
		public static final int rb_textSize=0x7f010014;
		public static final int rb_title=0x7f010011;
		public static final int uiCompass=0x7f010009;
		public static final int uiRotateGestures=0x7f01000a;
		public static final int uiScrollGestures=0x7f01000b;
		public static final int uiTiltGestures=0x7f01000c;
		public static final int uiZoomControls=0x7f01000d;
		public static final int uiZoomGestures=0x7f01000e;
		public static final int useViewLifecycle=0x7f01000f;
		public static final int zOrderOnTop=0x7f010010;
	}
	public static final class color {
		public static final int MainMenuButtonFont=0x7f05001e;
		public static final int attendances=0x7f050014;
		public static final int black=0x7f050020;
		public static final int btn_cancel_account=0x7f05002a;
		public static final int btn_cancel_account_pressed=0x7f05002b;
		public static final int btn_del_account=0x7f050026;
		public static final int btn_del_account_pressed=0x7f050027;
		public static final int btn_light_gray=0x7f05002c;
		public static final int btn_light_gray_pressed=0x7f05002d;
		public static final int btn_link=0x7f05002e;
		public static final int btn_save_account=0x7f050028;
		public static final int btn_save_account_pressed=0x7f050029;
		public static final int calendar_disabled_text_color=0x7f050032;
		public static final int calendar_grid_lines=0x7f050030;
		public static final int calendar_text_color=0x7f050031;
		public static final int calendar_weekend_brush=0x7f05002f;
		public static final int calendaritems=0x7f050015;
		public static final int calendaritems_light=0x7f050016;
		public static final int caption_gray=0x7f050024;
		public static final int common_action_bar_splitter=0x7f050009;
		public static final int common_signin_btn_dark_text_default=0x7f050000;
		public static final int common_signin_btn_dark_text_disabled=0x7f050002;
		public static final int common_signin_btn_dark_text_focused=0x7f050003;
		public static final int common_signin_btn_dark_text_pressed=0x7f050001;
		public static final int common_signin_btn_default_background=0x7f050008;
		public static final int common_signin_btn_light_text_default=0x7f050004;
		public static final int common_signin_btn_light_text_disabled=0x7f050006;
		public static final int common_signin_btn_light_text_focused=0x7f050007;
		public static final int common_signin_btn_light_text_pressed=0x7f050005;
		public static final int common_signin_btn_text_dark=0x7f050034;
		public static final int common_signin_btn_text_light=0x7f050035;
		public static final int dark_gray=0x7f050023;
		public static final int error_label=0x7f05000a;
		public static final int grade_avg=0x7f050012;
		public static final int grade_avg_background=0x7f050013;
		public static final int grade_final=0x7f050011;
		public static final int grades=0x7f05000d;
		public static final int grades_desc_1=0x7f05000e;
		public static final int grades_desc_2=0x7f05000f;
		public static final int grades_desc_3=0x7f050010;
		public static final int gray=0x7f050022;
		public static final int light_gray=0x7f050021;
		public static final int luckynumber=0x7f05001b;
		public static final int rounded_rect_border=0x7f050025;
		public static final int schoolnotices=0x7f050017;
		public static final int splitter=0x7f050033;
		public static final int timetable=0x7f050018;
		public static final int timetable_gray=0x7f050019;
		public static final int timetable_substitution=0x7f05001a;
		public static final int today=0x7f05000b;
		public static final int tommmorow=0x7f05000c;
		public static final int weblogin=0x7f05001d;
		public static final int whatsnew=0x7f05001c;
		public static final int white=0x7f05001f;
	}
	public static final class dimen {
		public static final int calendar_weekday_fontsize_tablet=0x7f080009;
		public static final int calendar_weekday_fontsize=0x7f080008;
		public static final int about_items_fontsize = 0x7f08000b;
		public static final int activity_horizontal_margin = 0x7f080000;
		public static final int activity_vertical_margin = 0x7f080001;
		public static final int help_items_fontsize=0x7f080013;
		public static final int help_margin=0x7f080011;
		public static final int help_margin_top=0x7f080012;
		public static final int list_group_font_size=0x7f080004;
		public static final int list_item_caption1_font_size=0x7f080006;
		public static final int list_item_caption2_font_size=0x7f080007;
		public static final int list_item_tablet_caption1_font_size=0x7f08000d;
		public static final int list_item_tablet_caption2_font_size=0x7f08000e;
		public static final int list_view_round_button_size=0x7f080005;
		public static final int main_menu_button_margin=0x7f080003;
		public static final int main_menu_button_size=0x7f080002;
		public static final int splitter_width=0x7f08000f;
		public static final int tablet_grade_button_size=0x7f080010;
		public static final int timetable_substinfo_fontsize=0x7f08000a;
		public static final int weight_fontsize=0x7f08000c;
		
	}
	public static final class drawable {
		public static final int attendances=0x7f020000;
		public static final int btn_cancel_account_selector=0x7f020001;
		public static final int btn_del_account_selector=0x7f020002;
		public static final int btn_light_gray_selector=0x7f020003;
		public static final int btn_save_account_selector=0x7f020004;
		public static final int calendar_button_selector=0x7f020005;
		public static final int calendar_item_rect_gray=0x7f020006;
		public static final int calendaritems=0x7f020007;
		public static final int common_signin_btn_icon_dark=0x7f020008;
		public static final int common_signin_btn_icon_disabled_dark=0x7f020009;
		public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02000a;
		public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000b;
		public static final int common_signin_btn_icon_disabled_light=0x7f02000c;
		public static final int common_signin_btn_icon_focus_dark=0x7f02000d;
		public static final int common_signin_btn_icon_focus_light=0x7f02000e;
		public static final int common_signin_btn_icon_light=0x7f02000f;
		public static final int common_signin_btn_icon_normal_dark=0x7f020010;
		public static final int common_signin_btn_icon_normal_light=0x7f020011;
		public static final int common_signin_btn_icon_pressed_dark=0x7f020012;
		public static final int common_signin_btn_icon_pressed_light=0x7f020013;
		public static final int common_signin_btn_text_dark=0x7f020014;
		public static final int common_signin_btn_text_disabled_dark=0x7f020015;
		public static final int common_signin_btn_text_disabled_focus_dark=0x7f020016;
		public static final int common_signin_btn_text_disabled_focus_light=0x7f020017;
		public static final int common_signin_btn_text_disabled_light=0x7f020018;
		public static final int common_signin_btn_text_focus_dark=0x7f020019;
		public static final int common_signin_btn_text_focus_light=0x7f02001a;
		public static final int common_signin_btn_text_light=0x7f02001b;
		public static final int common_signin_btn_text_normal_dark=0x7f02001c;
		public static final int common_signin_btn_text_normal_light=0x7f02001d;
		public static final int common_signin_btn_text_pressed_dark=0x7f02001e;
		public static final int common_signin_btn_text_pressed_light=0x7f02001f;
		public static final int lanranor=0x7f020020;
		public static final int edziennik_300_300=0x7f020021;
		public static final int grades=0x7f020022;
		public static final int ic_launcher=0x7f020023;
		public static final int ic_menu_refresh=0x7f020024;
		public static final int ic_plusone_medium_off_client=0x7f020025;
		public static final int ic_plusone_small_off_client=0x7f020026;
		public static final int ic_plusone_standard_off_client=0x7f020027;
		public static final int ic_plusone_tall_off_client=0x7f020028;
		public static final int ic_select_user=0x7f020029;
		public static final int ic_user_selection=0x7f02002a;
		public static final int luckynumber=0x7f02002b;
		public static final int main_menu_btn_background=0x7f02002c;
		public static final int newitem_notif=0x7f02002d;
		public static final int news=0x7f02002e;
		public static final int rect_gray=0x7f02002f;
		public static final int rounded_rect_attendance=0x7f020030;
		public static final int rounded_rect_event=0x7f020031;
		public static final int rounded_rect_grade=0x7f020032;
		public static final int rounded_rect_gray=0x7f020033;
		public static final int rounded_rect_timetable=0x7f020034;
		public static final int schoolnotices=0x7f020035;
		public static final int timetable=0x7f020036;
		public static final int today=0x7f020037;
		public static final int toggle_off=0x7f020038;
		public static final int toggle_on=0x7f020039;
		public static final int toggle_selector=0x7f02003a;
		public static final int toggle_textcolor_selector=0x7f02003b;
		public static final int tommorow=0x7f02003c;
		public static final int user=0x7f02003d;
		public static final int uwagi=0x7f02003e;
		public static final int weblogin=0x7f02003f;
		public static final int whatsnew=0x7f020040;
	}
	public static final class id {
		public static final int LinearLayoutMain=0x7f0c0048;
		public static final int action_about=0x7f0c00c7;
		public static final int action_accounts=0x7f0c00cb;
		public static final int action_download_data=0x7f0c00ca;
		public static final int action_help=0x7f0c00c6;
		public static final int action_mailto=0x7f0c00c9;
		public static final int action_settings=0x7f0c00c5;
		public static final int action_weblogin=0x7f0c00c8;
		public static final int attendances_today_infobox=0x7f0c005f;
		public static final int btnAddAccount=0x7f0c0026;
		public static final int btnAttInfo=0x7f0c00b3;
		public static final int btnAttendanceInfo=0x7f0c009a;
		public static final int btnAttendances=0x7f0c002f;
		public static final int btnCalendarItemInfo=0x7f0c00b8;
		public static final int btnCalendarItems=0x7f0c0030;
		public static final int btnEditUser=0x7f0c00b1;
		public static final int btnEventInfo=0x7f0c009f;
		public static final int btnGradeInfo=0x7f0c004a;
		public static final int btnGrades=0x7f0c002e;
		public static final int btnLuckyNumber=0x7f0c0033;
		public static final int btnMarkAllAsRead=0x7f0c0046;
		public static final int btnNextDay=0x7f0c0041;
		public static final int btnNextMonth=0x7f0c0045;
		public static final int btnPrevDay=0x7f0c003f;
		public static final int btnPrevMonth=0x7f0c0043;
		public static final int btnSchoolNoticeInfo=0x7f0c00c0;
		public static final int btnSchoolNotices=0x7f0c0031;
		public static final int btnTTInfo=0x7f0c00c1;
		public static final int btnTimetable=0x7f0c0032;
		public static final int btnToday=0x7f0c002c;
		public static final int btnToggleMonthView=0x7f0c00c4;
		public static final int btnTommorow=0x7f0c002d;
		public static final int buttonCancelAcc=0x7f0c0024;
		public static final int buttonDelAcc=0x7f0c0023;
		public static final int buttonFullVersion=0x7f0c0011;
		public static final int buttonFullVersion_Old=0x7f0c0010;
		public static final int buttonHelpdesk=0x7f0c000e;
		public static final int buttonSaveAcc=0x7f0c0025;
		public static final int cellAttendances=0x7f0c008a;
		public static final int chkDrawerItemSelected=0x7f0c00bd;
		public static final int container=0x7f0c0029;
		public static final int drawer_layout=0x7f0c002a;
		public static final int drwImage=0x7f0c00bb;
		public static final int edCaptcha=0x7f0c0089;
		public static final int edLogin=0x7f0c0083;
		public static final int edNewPassword=0x7f0c006d;
		public static final int edOldPassword=0x7f0c006b;
		public static final int edPassword=0x7f0c0085;
		public static final int edPasswordRepeat=0x7f0c006f;
		public static final int editTextKontoName=0x7f0c0021;
		public static final int editTextLogin=0x7f0c001e;
		public static final int editTextPassword=0x7f0c0020;
		public static final int events_today_infobox=0x7f0c0067;
		public static final int gridViewAccounts=0x7f0c0028;
		public static final int gridViewAttendances=0x7f0c0060;
		public static final int gridViewEvents=0x7f0c0068;
		public static final int gridViewGrades=0x7f0c0079;
		public static final int gridViewTabletCalendar=0x7f0c007e;
		public static final int grades_today_infobox=0x7f0c0078;
		public static final int gridDayView=0x7f0c007d;
		public static final int hybrid=0x7f0c0000;
		public static final int imageAccountPhoto=0x7f0c00ae;
		public static final int imageButtonDelPhoto=0x7f0c001c;
		public static final int imageButtonMakePhoto=0x7f0c001a;
		public static final int imageButtonPhoto=0x7f0c0018;
		public static final int imageButtonSelectPhoto=0x7f0c001b;
		public static final int imageView1=0x7f0c0006;
		public static final int imageViewLanraNor=0x7f0c0013;
		public static final int imgCaptcha=0x7f0c0087;
		public static final int l1=0x7f0c004c;
		public static final int l2=0x7f0c004b;
		public static final int layout_attendances_calendar=0x7f0c005d;
		public static final int layout_events_calendar=0x7f0c0065;
		public static final int layout_grades_calendar=0x7f0c0076;
		public static final int lblAccountName=0x7f0c00b0;
		public static final int lblAddedBy=0x7f0c0056;
		public static final int lblAttHeader1=0x7f0c00a4;
		public static final int lblAttHeader2=0x7f0c00a5;
		public static final int lblCalendarItemHeader1=0x7f0c00a6;
		public static final int lblCategory=0x7f0c004d;
		public static final int lblCountToAvarage=0x7f0c0050;
		public static final int lblDate=0x7f0c004e;
		public static final int lblDescription=0x7f0c0053;
		public static final int lblDrawerLable=0x7f0c00bc;
		public static final int lblGradeHeader1=0x7f0c00a7;
		public static final int lblGradeHeader2=0x7f0c00a8;
		public static final int lblListItem1=0x7f0c00b9;
		public static final int lblListItem2=0x7f0c00ba;
		public static final int lblListItemBottom1=0x7f0c00b5;
		public static final int lblListItemBottom2=0x7f0c00b6;
		public static final int lblListItemBottom3=0x7f0c00b7;
		public static final int lblListItemSubstitution=0x7f0c00c2;
		public static final int lblListItemTop=0x7f0c00b4;
		public static final int lblLoginInfo=0x7f0c00af;
		public static final int lblSchoolNoticeHeader1=0x7f0c00ab;
		public static final int lblSemester=0x7f0c004f;
		public static final int lblSpinerItem=0x7f0c00c3;
		public static final int lblSubjectName=0x7f0c0049;
		public static final int lblTTHeader1=0x7f0c00ac;
		public static final int lblTTHeader2=0x7f0c00ad;
		public static final int lblTeacherName=0x7f0c0055;
		public static final int lblWeight=0x7f0c0051;
		public static final int left_drawer=0x7f0c0034;
		public static final int listViewAccounts=0x7f0c0027;
		public static final int listViewTabletDrawer=0x7f0c0036;
		public static final int ll1=0x7f0c0038;
		public static final int ll2=0x7f0c003a;
		public static final int llAttendanceLabels=0x7f0c009b;
		public static final int llAttendances=0x7f0c0099;
		public static final int llButtons=0x7f0c0017;
		public static final int llCalendar=0x7f0c007b;
		public static final int llCaptcha=0x7f0c0086;
		public static final int llDaySelector=0x7f0c003e;
		public static final int llEventLabels=0x7f0c00a0;
		public static final int llEvents=0x7f0c009e;
		public static final int llGradeLabels=0x7f0c0096;
		public static final int llGrades=0x7f0c0095;
		public static final int llHeader=0x7f0c00bf;
		public static final int llHoriz=0x7f0c008c;
		public static final int llHours=0x7f0c008e;
		public static final int llLuckyNumber=0x7f0c0037;
		public static final int llMain=0x7f0c008b;
		public static final int llMain1=0x7f0c00b2;
		public static final int llMonthSelector=0x7f0c0042;
		public static final int llRight=0x7f0c003c;
		public static final int llTimetable=0x7f0c0091;
		public static final int llToolbar=0x7f0c003d;
		public static final int ll_containert=0x7f0c0016;
		public static final int ll_image=0x7f0c00a9;
		public static final int lvAttendances=0x7f0c005c;
		public static final int lvCalendarItems=0x7f0c0064;
		public static final int lvGrades=0x7f0c0075;
		public static final int lvMain=0x7f0c007c;
		public static final int lvSchoolNotices=0x7f0c007a;
		public static final int lvTimetable=0x7f0c007f;
		public static final int lvToday=0x7f0c0080;
		public static final int lvTommorow=0x7f0c0081;
		public static final int none=0x7f0c0001;
		public static final int normal=0x7f0c0002;
		public static final int pager=0x7f0c0035;
		public static final int radiobutton_att_calendar=0x7f0c005b;
		public static final int radiobutton_att_days=0x7f0c005a;
		public static final int radiobutton_att_months=0x7f0c0059;
		public static final int radiobutton_events_calendar=0x7f0c0063;
		public static final int radiobutton_events_list=0x7f0c0062;
		public static final int radiobutton_grades_calendar=0x7f0c0074;
		public static final int radiobutton_grades_days=0x7f0c0073;
		public static final int radiobutton_grades_list=0x7f0c0072;
		public static final int radiogroup_attendances=0x7f0c0058;
		public static final int radiogroup_events=0x7f0c0061;
		public static final int radiogroup_grades=0x7f0c0071;
		public static final int satellite=0x7f0c0003;
		public static final int scrollViewMain=0x7f0c002b;
		public static final int scroll_main=0x7f0c0047;
		public static final int section_label=0x7f0c0057;
		public static final int spinnerAttMonth=0x7f0c005e;
		public static final int spinnerEventsMonth=0x7f0c0066;
		public static final int spinnerGradesMonth=0x7f0c0077;
		public static final int spinnerMonths=0x7f0c0044;
		public static final int sv_scroller=0x7f0c0015;
		public static final int terrain=0x7f0c0004;
		public static final int textView1=0x7f0c0005;
		public static final int textView10=0x7f0c0012;
		public static final int textView12=0x7f0c0014;
		public static final int textView2=0x7f0c0007;
		public static final int textView3=0x7f0c0008;
		public static final int textView4=0x7f0c000a;
		public static final int textView5=0x7f0c000b;
		public static final int textView7=0x7f0c000c;
		public static final int textView8=0x7f0c000d;
		public static final int textView9=0x7f0c000f;
		public static final int textViewLNDate=0x7f0c003b;
		public static final int textViewLNValue=0x7f0c0039;
		public static final int textViewPassword=0x7f0c001f;
		public static final int textViewVersion=0x7f0c0009;
		public static final int txtAttHeader=0x7f0c009c;
		public static final int txtAttSubheader=0x7f0c009d;
		public static final int txtCaptcha=0x7f0c0088;
		public static final int txtCurrentDate=0x7f0c0040;
		public static final int txtError=0x7f0c0070;
		public static final int txtEventHeader=0x7f0c00a1;
		public static final int txtEventSubheader=0x7f0c00a2;
		public static final int txtGradeHeader=0x7f0c0097;
		public static final int txtGradeSubheader=0x7f0c0098;
		public static final int txtHeader=0x7f0c0092;
		public static final int txtHourFrom=0x7f0c008f;
		public static final int txtHourTo=0x7f0c0090;
		public static final int txtInfo=0x7f0c0069;
		public static final int txtLabelEmpty=0x7f0c00be;
		public static final int txtLessonNo=0x7f0c008d;
		public static final int txtLogin=0x7f0c0082;
		public static final int txtNewPassword=0x7f0c006c;
		public static final int txtOldPassword=0x7f0c006a;
		public static final int txtPassword=0x7f0c0084;
		public static final int txtPasswordRepeat=0x7f0c006e;
		public static final int txtSubheader=0x7f0c0093;
		public static final int txtSubheader2=0x7f0c0094;
		public static final int vDummy=0x7f0c0019;
		public static final int vNewItems=0x7f0c00aa;
		public static final int vRowSplitter=0x7f0c00a3;
		public static final int vUnderline=0x7f0c001d;
		public static final int vUnderline2=0x7f0c0022;
		public static final int vUnderlineDesc=0x7f0c0054;
		public static final int vUnderlineMain=0x7f0c0052;
		public static final int btnViewDay=btnToday;
		public static final int btnViewTomorrow=btnTommorow;
		public static final int nav_calendar=btnToggleMonthView;
		public static final int nav_today=btnToday;
		public static final int nav_tomorrow=btnTommorow;
		public static final int nav_grades=btnGrades;
		public static final int nav_attendance=btnAttendances;
		public static final int nav_timetable=btnTimetable;
		public static final int nav_calendar_events=btnCalendarItems;
		public static final int nav_notices=btnSchoolNotices;
	}
	public static final class integer {
		public static final int google_play_services_version=0x7f070000;
	}
	public static final class layout {
		public static final int activity_about=0x7f030000;
		public static final int activity_account_edit=0x7f030001;
		public static final int activity_accounts=0x7f030002;
		public static final int activity_grade_details=0x7f030003;
		public static final int activity_help=0x7f030004;
		public static final int activity_help_tablet=0x7f030005;
		public static final int activity_main=0x7f030006;
		public static final int activity_tab_control=0x7f030007;
		public static final int activity_tablet_main=0x7f030008;
		public static final int fragment_activity_grade_details=0x7f030009;
		public static final int fragment_activity_subjects_dummy=0x7f03000a;
		public static final int fragment_attendances=0x7f03000b;
		public static final int fragment_calendaritems=0x7f03000c;
		public static final int fragment_change_password=0x7f03000d;
		public static final int fragment_grades=0x7f03000e;
		public static final int fragment_no_access=0x7f03000f;
		public static final int fragment_schoolnotices=0x7f030010;
		public static final int fragment_tablet_category_view=0x7f030011;
		public static final int fragment_tablet_day_view=0x7f030012;
		public static final int fragment_tablet_month_view=0x7f030013;
		public static final int fragment_timetable=0x7f030014;
		public static final int fragment_today=0x7f030015;
		public static final int fragment_tommorow=0x7f030016;
		public static final int fragment_update_login_and_password=0x7f030017;
		public static final int grid_view_cell_att=0x7f030018;
		public static final int grid_view_cell_tablet=0x7f030019;
		public static final int grid_view_hours=0x7f03001a;
		public static final int list_group_attendances=0x7f03001b;
		public static final int list_group_calendaritems=0x7f03001c;
		public static final int list_group_grades=0x7f03001d;
		public static final int list_group_schoolnotices=0x7f03001e;
		public static final int list_group_timetable=0x7f03001f;
		public static final int list_item_account=0x7f030020;
		public static final int list_item_attendance=0x7f030021;
		public static final int list_item_calendaritems=0x7f030022;
		public static final int list_item_drawer=0x7f030023;
		public static final int list_item_drawer_radio=0x7f030024;
		public static final int list_item_empty=0x7f030025;
		public static final int list_item_grade=0x7f030026;
		public static final int list_item_schoolnotices=0x7f030027;
		public static final int list_item_timetable=0x7f030028;
		public static final int spinner_item=0x7f030029;
		public static final int user_defined_ids=0x7f03002a;
	}
	public static final class menu {
		public static final int activity_main=0x7f0b0000;
		public static final int activity_tab_control=0x7f0b0001;
	}
	public static final class string {
		public static final int action_about=0x7f060030;
		public static final int action_accounts=0x7f060034;
		public static final int action_download_data=0x7f060033;
		public static final int action_help=0x7f06002f;
		public static final int action_logout=0x7f060035;
		public static final int action_mailto=0x7f060032;
		public static final int action_settings=0x7f06002e;
		public static final int action_weblogin=0x7f060031;
		public static final int app_name=0x7f06001b;
		public static final int attendances=0x7f060039;
		public static final int auth_client_needs_enabling_title=0x7f060015;
		public static final int auth_client_needs_installation_title=0x7f060016;
		public static final int auth_client_needs_update_title=0x7f060017;
		public static final int auth_client_play_services_err_notification_msg=0x7f060018;
		public static final int auth_client_requested_by_msg=0x7f060019;
		public static final int auth_client_using_bad_version_title=0x7f060014;
		public static final int btnMarkAsRead=0x7f060050;
		public static final int calendar_view=0x7f06003e;
		public static final int calendaritems=0x7f06003a;
		public static final int checkBox_AcceptTerms=0x7f06004f;
		public static final int common_google_play_services_enable_button=0x7f060006;
		public static final int common_google_play_services_enable_text=0x7f060005;
		public static final int common_google_play_services_enable_title=0x7f060004;
		public static final int common_google_play_services_install_button=0x7f060003;
		public static final int common_google_play_services_install_text_phone=0x7f060001;
		public static final int common_google_play_services_install_text_tablet=0x7f060002;
		public static final int common_google_play_services_install_title=0x7f060000;
		public static final int common_google_play_services_invalid_account_text=0x7f06000c;
		public static final int common_google_play_services_invalid_account_title=0x7f06000b;
		public static final int common_google_play_services_network_error_text=0x7f06000a;
		public static final int common_google_play_services_network_error_title=0x7f060009;
		public static final int common_google_play_services_unknown_issue=0x7f06000d;
		public static final int common_google_play_services_unsupported_date_text=0x7f060010;
		public static final int common_google_play_services_unsupported_text=0x7f06000f;
		public static final int common_google_play_services_unsupported_title=0x7f06000e;
		public static final int common_google_play_services_update_button=0x7f060011;
		public static final int common_google_play_services_update_text=0x7f060008;
		public static final int common_google_play_services_update_title=0x7f060007;
		public static final int common_signin_button_text=0x7f060012;
		public static final int common_signin_button_text_long=0x7f060013;
		public static final int confirmation=0x7f06001e;
		public static final int confirmationDelUser=0x7f060052;
		public static final int confirmationMarkAsRead=0x7f060051;
		public static final int content_photo=0x7f06002d;
		public static final int dummy_att_type=0x7f060027;
		public static final int dummy_category_name=0x7f060022;
		public static final int dummy_counter=0x7f060024;
		public static final int dummy_date=0x7f060026;
		public static final int dummy_description=0x7f060029;
		public static final int dummy_lesson_num=0x7f060028;
		public static final int dummy_long_description=0x7f06002a;
		public static final int dummy_lucky_number=0x7f06002c;
		public static final int dummy_subject_name=0x7f060021;
		public static final int dummy_teacher_name=0x7f060023;
		public static final int dummy_week_day=0x7f060025;
		public static final int dummy_weight=0x7f06002b;
		public static final int grades=0x7f060038;
		public static final int hello_world=0x7f06001c;
		public static final int invalid_field_accept_terms=0x7f06005e;
		public static final int invalid_field_value=0x7f06005a;
		public static final int invalid_field_value_login=0x7f06005b;
		public static final int invalid_field_value_password=0x7f06005c;
		public static final int invalid_field_value_username=0x7f06005d;
		public static final int location_client_powered_by_google=0x7f06001a;
		public static final int luckynumber=0x7f06003d;
		public static final int no=0x7f060020;
		public static final int no_data=0x7f060041;
		public static final int not_implemented=0x7f06001d;
		public static final int schoolnotices=0x7f06003b;
		public static final int timetable=0x7f06003c;
		public static final int title_activity_about=0x7f060055;
		public static final int title_activity_account_edit=0x7f060057;
		public static final int title_activity_accounts=0x7f060056;
		public static final int title_activity_grade_details=0x7f060058;
		public static final int title_activity_help=0x7f060054;
		public static final int title_activity_settings=0x7f060053;
		public static final int title_activity_tablet_main=0x7f060059;
		public static final int title_section_attendances=0x7f060046;
		public static final int title_section_calendaritems=0x7f060047;
		public static final int title_section_gradas=0x7f060045;
		public static final int title_section_schoolnotices=0x7f060048;
		public static final int title_section_timetable=0x7f060042;
		public static final int title_section_today=0x7f060043;
		public static final int title_section_tommorow=0x7f060044;
		public static final int title_section_whatsnew=0x7f060049;
		public static final int today=0x7f060036;
		public static final int toggle_calendar=0x7f06004c;
		public static final int toggle_days=0x7f06004b;
		public static final int toggle_grades=0x7f06004d;
		public static final int toggle_grades_days=0x7f06004e;
		public static final int toggle_months=0x7f06004a;
		public static final int tommorow=0x7f060037;
		public static final int weblogin=0x7f060040;
		public static final int whatsnew=0x7f06003f;
		public static final int yes=0x7f06001f;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0a0000;
		public static final int AppTheme=0x7f0a0001;
		public static final int attendance_listitem_text1=0x7f0a0004;
		public static final int attendance_listitem_text2=0x7f0a0005;
		public static final int btnLightGray=0x7f0a000f;
		public static final int btnMarkAsRead=0x7f0a000e;
		public static final int calendar_infobox_label=0x7f0a000d;
		public static final int calendar_weekday_label=0x7f0a000b;
		public static final int calendar_weekday_label_tablet=0x7f0a000c;
		public static final int grade_listitem_text1=0x7f0a0006;
		public static final int grade_listitem_text2=0x7f0a0007;
		public static final int help_label_content=0x7f0a0013;
		public static final int help_label_header=0x7f0a0012;
		public static final int list_group_text1=0x7f0a0002;
		public static final int list_group_text2=0x7f0a0003;
		public static final int radiobutton_as_a_button=0x7f0a000a;
		public static final int timetable_listitem_text1=0x7f0a0008;
		public static final int timetable_listitem_text2=0x7f0a0009;
		public static final int timetable_tablet_listitem_text1=0x7f0a0010;
		public static final int timetable_tablet_listitem_text2=0x7f0a0011;
	}
	public static final class styleable {
		/**
		Attributes that can be used with a AdsAttrs.
	       <p>Includes the following attributes:</p>
		<table>
		<colgroup align="left" />
		<colgroup align="left" />
		<tr><th>Attribute</th><th>Description</th></tr>
		<tr><td><code>{@link #AdsAttrs_adSize pl.lanranor.edziennik:adSize}</code></td><td></td></tr>
		<tr><td><code>{@link #AdsAttrs_adSizes pl.lanranor.edziennik:adSizes}</code></td><td></td></tr>
		<tr><td><code>{@link #AdsAttrs_adUnitId pl.lanranor.edziennik:adUnitId}</code></td><td></td></tr>
		</table>
		   @see #AdsAttrs_adSize
		@see #AdsAttrs_adSizes
		@see #AdsAttrs_adUnitId
		*/
		public static final int[] AdsAttrs={
			0x7f010000, 0x7f010001, 0x7f010002
		};
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#adSize}
		  attribute's value can be found in the {@link #AdsAttrs} array.

		@attr name pl.lanranor.edziennik:adSize
		*/
		public static final int AdsAttrs_adSize=0;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#adSizes}
		  attribute's value can be found in the {@link #AdsAttrs} array.

		  @attr name pl.lanranor.edziennik:adSizes
		*/
		public static final int AdsAttrs_adSizes=1;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#adUnitId}
		  attribute's value can be found in the {@link #AdsAttrs} array.

		  @attr name pl.lanranor.edziennik:adUnitId
		*/
		public static final int AdsAttrs_adUnitId=2;
		/**
		Attributes that can be used with a CalendarItem.
	       <p>Includes the following attributes:</p>
		<table>
		<colgroup align="left" />
		<colgroup align="left" />
		<tr><th>Attribute</th><th>Description</th></tr>
		<tr><td><code>{@link #CalendarItem_ci_notification pl.lanranor.edziennik:ci_notification}</code></td><td></td></tr>
		<tr><td><code>{@link #CalendarItem_ci_notificationColor pl.lanranor.edziennik:ci_notificationColor}</code></td><td></td></tr>
		</table>
		   @see #CalendarItem_ci_notification
		@see #CalendarItem_ci_notificationColor
		*/
		public static final int[] CalendarItem={
			0x7f010017, 0x7f010018
		};
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#ci_notification}
		  attribute's value can be found in the {@link #CalendarItem} array.

		  @attr name pl.lanranor.edziennik:ci_notification
		*/
		public static final int CalendarItem_ci_notification=0;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#ci_notificationColor}
		  attribute's value can be found in the {@link #CalendarItem} array.

		  @attr name pl.lanranor.edziennik:ci_notificationColor
		*/
		public static final int CalendarItem_ci_notificationColor=1;
		/**
		Attributes that can be used with a MapAttrs.
	       <p>Includes the following attributes:</p>
		<table>
		<colgroup align="left" />
		<colgroup align="left" />
		<tr><th>Attribute</th><th>Description</th></tr>
		<tr><td><code>{@link #MapAttrs_cameraBearing pl.lanranor.edziennik:cameraBearing}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_cameraTargetLat pl.lanranor.edziennik:cameraTargetLat}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_cameraTargetLng pl.lanranor.edziennik:cameraTargetLng}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_cameraTilt pl.lanranor.edziennik:cameraTilt}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_cameraZoom pl.lanranor.edziennik:cameraZoom}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_mapType pl.lanranor.edziennik:mapType}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_uiCompass pl.lanranor.edziennik:uiCompass}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_uiRotateGestures pl.lanranor.edziennik:uiRotateGestures}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_uiScrollGestures pl.lanranor.edziennik:uiScrollGestures}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_uiTiltGestures pl.lanranor.edziennik:uiTiltGestures}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_uiZoomControls pl.lanranor.edziennik:uiZoomControls}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_uiZoomGestures pl.lanranor.edziennik:uiZoomGestures}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_useViewLifecycle pl.lanranor.edziennik:useViewLifecycle}</code></td><td></td></tr>
		<tr><td><code>{@link #MapAttrs_zOrderOnTop pl.lanranor.edziennik:zOrderOnTop}</code></td><td></td></tr>
		</table>
		   @see #MapAttrs_cameraBearing
		@see #MapAttrs_cameraTargetLat
		@see #MapAttrs_cameraTargetLng
		@see #MapAttrs_cameraTilt
		@see #MapAttrs_cameraZoom
		@see #MapAttrs_mapType
		@see #MapAttrs_uiCompass
		@see #MapAttrs_uiRotateGestures
		@see #MapAttrs_uiScrollGestures
		@see #MapAttrs_uiTiltGestures
		@see #MapAttrs_uiZoomControls
		@see #MapAttrs_uiZoomGestures
		@see #MapAttrs_useViewLifecycle
		@see #MapAttrs_zOrderOnTop
		*/
		public static final int[] MapAttrs={
			0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
			0x7f01000f, 0x7f010010
		};
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#cameraBearing}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:cameraBearing
		*/
		public static final int MapAttrs_cameraBearing=1;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#cameraTargetLat}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:cameraTargetLat
		*/
		public static final int MapAttrs_cameraTargetLat=2;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#cameraTargetLng}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:cameraTargetLng
		*/
		public static final int MapAttrs_cameraTargetLng=3;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#cameraTilt}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:cameraTilt
		*/
		public static final int MapAttrs_cameraTilt=4;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#cameraZoom}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:cameraZoom
		*/
		public static final int MapAttrs_cameraZoom=5;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#mapType}
		  attribute's value can be found in the {@link #MapAttrs} array.

		@attr name pl.lanranor.edziennik:mapType
		*/
		public static final int MapAttrs_mapType=0;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#uiCompass}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:uiCompass
		*/
		public static final int MapAttrs_uiCompass=6;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#uiRotateGestures}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:uiRotateGestures
		*/
		public static final int MapAttrs_uiRotateGestures=7;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#uiScrollGestures}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:uiScrollGestures
		*/
		public static final int MapAttrs_uiScrollGestures=8;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#uiTiltGestures}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:uiTiltGestures
		*/
		public static final int MapAttrs_uiTiltGestures=9;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#uiZoomControls}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:uiZoomControls
		*/
		public static final int MapAttrs_uiZoomControls=10;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#uiZoomGestures}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:uiZoomGestures
		*/
		public static final int MapAttrs_uiZoomGestures=11;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#useViewLifecycle}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:useViewLifecycle
		*/
		public static final int MapAttrs_useViewLifecycle=12;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#zOrderOnTop}
		  attribute's value can be found in the {@link #MapAttrs} array.

		  @attr name pl.lanranor.edziennik:zOrderOnTop
		*/
		public static final int MapAttrs_zOrderOnTop=13;
		/**
		Attributes that can be used with a RoundedButton.
	       <p>Includes the following attributes:</p>
		<table>
		<colgroup align="left" />
		<colgroup align="left" />
		<tr><th>Attribute</th><th>Description</th></tr>
		<tr><td><code>{@link #RoundedButton_rb_backgroundColor pl.lanranor.edziennik:rb_backgroundColor}</code></td><td></td></tr>
		<tr><td><code>{@link #RoundedButton_rb_imageId pl.lanranor.edziennik:rb_imageId}</code></td><td></td></tr>
		<tr><td><code>{@link #RoundedButton_rb_notification pl.lanranor.edziennik:rb_notification}</code></td><td></td></tr>
		<tr><td><code>{@link #RoundedButton_rb_textColor pl.lanranor.edziennik:rb_textColor}</code></td><td></td></tr>
		<tr><td><code>{@link #RoundedButton_rb_textSize pl.lanranor.edziennik:rb_textSize}</code></td><td></td></tr>
		<tr><td><code>{@link #RoundedButton_rb_title pl.lanranor.edziennik:rb_title}</code></td><td></td></tr>
		</table>
		   @see #RoundedButton_rb_backgroundColor
		@see #RoundedButton_rb_imageId
		@see #RoundedButton_rb_notification
		@see #RoundedButton_rb_textColor
		@see #RoundedButton_rb_textSize
		@see #RoundedButton_rb_title
		*/
		public static final int[] RoundedButton={
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
			0x7f010015, 0x7f010016
		};
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#rb_backgroundColor}
		  attribute's value can be found in the {@link #RoundedButton} array.

		@attr name pl.lanranor.edziennik:rb_backgroundColor
		*/
		public static final int RoundedButton_rb_backgroundColor=4;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#rb_imageId}
		  attribute's value can be found in the {@link #RoundedButton} array.

		  @attr name pl.lanranor.edziennik:rb_imageId
		*/
		public static final int RoundedButton_rb_imageId=2;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#rb_notification}
		  attribute's value can be found in the {@link #RoundedButton} array.

		  @attr name pl.lanranor.edziennik:rb_notification
		*/
		public static final int RoundedButton_rb_notification=1;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#rb_textColor}
		  attribute's value can be found in the {@link #RoundedButton} array.

		@attr name pl.lanranor.edziennik:rb_textColor
		*/
		public static final int RoundedButton_rb_textColor=5;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#rb_textSize}
		  attribute's value can be found in the {@link #RoundedButton} array.

		@attr name pl.lanranor.edziennik:rb_textSize
		*/
		public static final int RoundedButton_rb_textSize=3;
		/**
		  <p>This symbol is the offset where the {@link pl.lanranor.edziennik.R.attr#rb_title}
		  attribute's value can be found in the {@link #RoundedButton} array.

		  @attr name pl.lanranor.edziennik:rb_title
		*/
		public static final int RoundedButton_rb_title=0;
	};
	public static final class xml {
		public static final int mainsettings=0x7f040000;
		public static final int settingsheaders=0x7f040001;
		public static final int tabletsettings=0x7f040002;
	}
}
