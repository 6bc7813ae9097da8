package pl.polidea.apphance;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int notification_icon = 0x7f020001;
		public static final int screenshot_placeholder = 0x7f020002;
	}

	public static final class layout {
		public static final int login = 0x7f030000;
		public static final int problem = 0x7f030001;
		public static final int update = 0x7f030002;
	}

	public static final class anim {
		public static final int slide_from_left = 0x7f040000;
		public static final int slide_from_right = 0x7f040001;
		public static final int slide_out_to_left = 0x7f040002;
		public static final int slide_out_to_right = 0x7f040003;
	}

	public static final class menu {
		public static final int settings = 0x7f080000;
	}

	public static final class color {
		public static final int background_primary = 0x7f070000;
		public static final int text_primary = 0x7f070001;

		public static final int background_secondary = 0x7f070002;
		public static final int text_secondary = 0x7f070003;
	}

	public static final class id {
		public static final int application = 0x7f090000;
		public static final int email_edit = 0x7f090001;
		public static final int password_edit = 0x7f090002;
		public static final int skip_btn = 0x7f090003;
		public static final int login_btn = 0x7f090004;
		public static final int problem_flipper = 0x7f090005;
		public static final int apps_radio_group = 0x7f090006;
		public static final int cancel_btn = 0x7f090007;
		public static final int proceed_btn = 0x7f090008;
		public static final int problem_application = 0x7f090009;
		public static final int message_edit = 0x7f09000b;
		public static final int screenshot_scrollview = 0x7f09000a;
		public static final int problem_postscriptum = 0x7f09000c;
		public static final int screenshot_img = 0x7f09000d;
		public static final int back_btn = 0x7f09000e;
		public static final int report_btn = 0x7f09000f;
		public static final int scroll_view_update = 0x7f090010;
		public static final int LinearLayout01 = 0x7f090011;
		public static final int update_introText = 0x7f090012;
		public static final int update_version_layout = 0x7f090013;
		public static final int update_version_label = 0x7f090014;
		public static final int update_version = 0x7f090015;
		public static final int update_link_layout = 0x7f090016;
		public static final int update_link_label = 0x7f090017;
		public static final int update_link = 0x7f090018;
		public static final int update_changelog_layout = 0x7f090019;
		public static final int update_changelog_label = 0x7f09001a;
		public static final int update_changelog_scroll = 0x7f09001b;
		public static final int update_changelog = 0x7f09001c;
		public static final int update_warningText = 0x7f09001d;
		public static final int update_instruction_layout = 0x7f09001e;
		public static final int update_skip_btn = 0x7f09001f;
		public static final int update_perform_btn = 0x7f090020;
		public static final int start_service = 0x7f090021;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int view_flip_interval = 0x7f060001;
		public static final int toast_update = 0x7f060002;
		public static final int toast_cant_run = 0x7f060003;
		public static final int toast_cant_log = 0x7f060004;
		public static final int toast_wrong_credentials = 0x7f060005;
		public static final int toast_wrong_application = 0x7f060006;
		public static final int login_welcomeText = 0x7f060007;
		public static final int login_emailText = 0x7f060008;
		public static final int login_passwordText = 0x7f060009;
		public static final int login_versionNumberText = 0x7f06000a;
		public static final int login_versionNameText = 0x7f06000b;
		public static final int login_appIdText = 0x7f06000c;
		public static final int login_loginButton = 0x7f06000d;
		public static final int login_skipButton = 0x7f06000e;
		public static final int login_progress = 0x7f06000f;
		public static final int login_failed = 0x7f060010;
		public static final int login_wrong_credentials = 0x7f060011;
		public static final int login_wrong_application = 0x7f060012;
		public static final int update_title = 0x7f060013;
		public static final int update_required_title = 0x7f060014;
		public static final int update_intro = 0x7f060015;
		public static final int update_version = 0x7f060016;
		public static final int update_link = 0x7f060017;
		public static final int update_changelog = 0x7f060018;
		public static final int update_warning_recommended = 0x7f060019;
		public static final int update_warning_mandatory = 0x7f06001a;
		public static final int update_perform_btn = 0x7f06001b;
		public static final int update_skip_btn = 0x7f06001c;
		public static final int problem_notificationTickerText = 0x7f06001d;
		public static final int problem_notificationTitle = 0x7f06001e;
		public static final int problem_notificationText = 0x7f06001f;
		public static final int problem_title = 0x7f060020;
		public static final int problem_select_app = 0x7f060021;
		public static final int problem_proceed = 0x7f060022;
		public static final int problem_cancel = 0x7f060023;
		public static final int problem_instruction = 0x7f060024;
		public static final int problem_report = 0x7f060025;
		public static final int problem_back = 0x7f060026;
		public static final int problem_hint = 0x7f060027;
		public static final int problem_postscriptum = 0x7f060028;
		public static final int settings_enabled = 0x7f060029;
		public static final int settings_enabled_summary = 0x7f06002a;
		public static final int settings_credentials = 0x7f06002b;
		public static final int settings_credentials_email = 0x7f06002c;
		public static final int settings_credentials_email_summary = 0x7f06002d;
		public static final int settings_credentials_password = 0x7f06002e;
		public static final int settings_credentials_password_summary = 0x7f06002f;
		public static final int settings_menu_start_service = 0x7f060030;
	}

	public static final class xml {
		public static final int settings = 0x7f050000;
	}
}
