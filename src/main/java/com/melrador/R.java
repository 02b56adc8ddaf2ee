package com.melrador;

public final class R {
    private R() {}

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;
        public static int scale_in = 2130772018;
        public static int scale_out = 2130772019;
        public static int slide_in_right = 2130772020;
        public static int slide_out_left = 2130772021;

        private anim() {}
    }

    public static final class array {
        public static int recurring_pull_entries = 2130903040;
        public static int recurring_pull_values = 2130903041;

        private array() {}
    }

    public static final class color {
        public static int black = 2131099681;
        public static int error = 2131099738;
        public static int error_container = 2131099741;
        public static int ic_launcher_background = 2131099746;
        public static int on_error = 2131100373;
        public static int on_error_container = 2131100374;
        public static int on_primary = 2131100375;
        public static int on_primary_container = 2131100376;
        public static int on_secondary = 2131100377;
        public static int on_secondary_container = 2131100378;
        public static int on_surface = 2131100379;
        public static int on_surface_inverse = 2131100380;
        public static int on_surface_variant = 2131100381;
        public static int on_tertiary = 2131100382;
        public static int on_tertiary_container = 2131100383;
        public static int outline = 2131100384;
        public static int outline_variant = 2131100385;
        public static int primary = 2131100387;
        public static int primary_container = 2131100388;
        public static int primary_inverse = 2131100391;
        public static int purple_200 = 2131100398;
        public static int purple_500 = 2131100399;
        public static int purple_700 = 2131100400;
        public static int secondary = 2131100403;
        public static int secondary_container = 2131100404;
        public static int surface = 2131100409;
        public static int surface_inverse = 2131100410;
        public static int surface_variant = 2131100411;
        public static int teal_200 = 2131100418;
        public static int teal_700 = 2131100419;
        public static int tertiary = 2131100420;
        public static int tertiary_container = 2131100421;
        public static int white = 2131100424;

        private color() {}
    }

    public static final class drawable {
        public static int button_pressed = 2131230849;
        public static int fab_background = 2131230855;
        public static int ripple_effect = 2131230949;
        public static int rule_item_background = 2131230950;
        public static int widget_background = 2131230954;
        public static int widget_button_background = 2131230955;

        private drawable() {}
    }

    public static final class id {
        public static int action_badge = 2131296307;
        public static int action_delay = 2131296317;
        public static int action_filter = 2131296319;
        public static int action_type = 2131296327;
        public static int action_value = 2131296328;
        public static int actions_list = 2131296330;
        public static int add_action = 2131296333;
        public static int add_blackout_btn = 2131296334;
        public static int add_condition = 2131296335;
        public static int add_time_btn = 2131296336;
        public static int app_distribution_chart = 2131296347;
        public static int app_filter = 2131296348;
        public static int app_icon = 2131296349;
        public static int app_name = 2131296350;
        public static int app_schedules_count = 2131296351;
        public static int blackout_end_input = 2131296364;
        public static int blackout_start_input = 2131296365;
        public static int blackout_windows_list = 2131296366;
        public static int blocked_today_count = 2131296367;
        public static int btn_grant_permission = 2131296374;
        public static int btn_open_settings = 2131296375;
        public static int bulk_actions_bar = 2131296376;
        public static int bulk_cancel_btn = 2131296377;
        public static int bulk_disable_btn = 2131296378;
        public static int bulk_enable_btn = 2131296379;
        public static int bulk_schedule_btn = 2131296380;
        public static int cancel_button = 2131296384;
        public static int condition_operator = 2131296405;
        public static int condition_type = 2131296406;
        public static int condition_value = 2131296407;
        public static int conditions_list = 2131296408;
        public static int create_first_rule_btn = 2131296420;
        public static int create_rule_btn = 2131296421;
        public static int custom_rules_count = 2131296425;
        public static int delete_rule_btn = 2131296432;
        public static int delivered_today_count = 2131296433;
        public static int disabled_apps_count = 2131296448;
        public static int edit_rule_btn = 2131296465;
        public static int empty_state = 2131296469;
        public static int export_all_btn = 2131296477;
        public static int export_settings_btn = 2131296478;
        public static int fab_analytics = 2131296479;
        public static int fab_bulk_mode = 2131296480;
        public static int fab_export_import = 2131296481;
        public static int fab_logs = 2131296482;
        public static int fab_rule_builder = 2131296483;
        public static int fab_settings = 2131296484;
        public static int fab_smart_scheduling = 2131296485;
        public static int focus_duration = 2131296499;
        public static int focus_time_switch = 2131296500;
        public static int global_schedule_switch = 2131296507;
        public static int global_schedule_time = 2131296508;
        public static int hourly_chart = 2131296522;
        public static int import_btn = 2131296531;
        public static int insights_text = 2131296535;
        public static int last_backup_info = 2131296544;
        public static int log_recycler_view = 2131296555;
        public static int main_content = 2131296558;
        public static int notification_logs_count = 2131296636;
        public static int notification_switch = 2131296639;
        public static int notification_text = 2131296640;
        public static int notification_title = 2131296641;
        public static int package_name = 2131296662;
        public static int permission_card = 2131296674;
        public static int priority_value = 2131296683;
        public static int progress_bar = 2131296684;
        public static int reason = 2131296689;
        public static int recurring_pull_select = 2131296691;
        public static int recycler_view = 2131296692;
        public static int remove_action = 2131296693;
        public static int remove_condition = 2131296694;
        public static int rule_description = 2131296704;
        public static int rule_enabled = 2131296705;
        public static int rule_last_triggered = 2131296706;
        public static int rule_name = 2131296707;
        public static int rule_priority = 2131296708;
        public static int rules_recycler_view = 2131296709;
        public static int save_button = 2131296710;
        public static int save_rule = 2131296713;
        public static int save_smart_schedules = 2131296714;
        public static int schedule_button = 2131296717;
        public static int scheduled_apps_count = 2131296718;
        public static int scheduled_time = 2131296719;
        public static int search_input = 2131296732;
        public static int search_layout = 2131296733;
        public static int selected_count = 2131296742;
        public static int set_global_schedule_button = 2131296744;
        public static int sleep_end_time = 2131296754;
        public static int sleep_mode_switch = 2131296755;
        public static int sleep_start_time = 2131296756;
        public static int smart_schedules_count = 2131296760;
        public static int specific_times_list = 2131296768;
        public static int start_focus_session = 2131296784;
        public static int test_rule = 2131296807;
        public static int test_rule_btn = 2131296808;
        public static int theme_dark = 2131296825;
        public static int theme_light = 2131296826;
        public static int theme_radio_group = 2131296827;
        public static int theme_system = 2131296828;
        public static int timestamp = 2131296830;
        public static int today_blocked_count = 2131296834;
        public static int today_delivered_count = 2131296835;
        public static int today_total_count = 2131296836;
        public static int total_apps_count = 2131296840;
        public static int total_blocked_count = 2131296841;
        public static int weekend_mode_switch = 2131296865;
        public static int weekly_trend_chart = 2131296866;
        public static int widget_blocked_count = 2131296868;
        public static int widget_delivered_count = 2131296869;
        public static int widget_open_app = 2131296870;
        public static int work_end_time = 2131296874;
        public static int work_hours_switch = 2131296875;
        public static int work_start_time = 2131296876;

        private id() {}
    }

    public static final class layout {
        public static int activity_analytics = 2131492892;
        public static int activity_export_import = 2131492893;
        public static int activity_log_viewer = 2131492894;
        public static int activity_main = 2131492895;
        public static int activity_rule_builder = 2131492896;
        public static int activity_rules_manager = 2131492897;
        public static int activity_settings = 2131492898;
        public static int activity_smart_scheduling = 2131492899;
        public static int dialog_schedule = 2131492916;
        public static int item_app_list = 2131492921;
        public static int item_log_entry = 2131492922;
        public static int item_rule = 2131492923;
        public static int item_rule_action = 2131492924;
        public static int item_rule_condition = 2131492925;
        public static int widget_stats = 2131493003;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int app_uninstalled = 2131755037;
        public static int cancel = 2131755052;
        public static int change_schedule = 2131755053;
        public static int disabled_apps = 2131755060;
        public static int enable_global_schedule = 2131755061;
        public static int global_schedule = 2131755068;
        public static int global_schedule_disabled = 2131755069;
        public static int global_schedule_enabled = 2131755070;
        public static int global_schedule_set_to = 2131755071;
        public static int global_schedule_settings = 2131755072;
        public static int grant_permission = 2131755073;
        public static int manage_notifications = 2131755093;
        public static int no_global_schedule_set = 2131755180;
        public static int no_time_selected = 2131755181;
        public static int notification_access_granted = 2131755183;
        public static int notification_permission_required = 2131755184;
        public static int open_settings = 2131755185;
        public static int permission_description = 2131755191;
        public static int permission_required = 2131755192;
        public static int please_select_time = 2131755193;
        public static int save = 2131755195;
        public static int schedule_notification_pull = 2131755196;
        public static int scheduled = 2131755197;
        public static int scheduled_apps = 2131755198;
        public static int scheduled_notification_pull = 2131755199;
        public static int select_time = 2131755204;
        public static int set_global_schedule_time = 2131755205;
        public static int set_schedule = 2131755206;
        public static int statistics = 2131755209;
        public static int total_apps = 2131755212;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_NotificationManager = 2131820664;
        public static int Theme_NotificationManager = 2131821202;
        public static int Widget_NotificationManager_Button = 2131821692;
        public static int Widget_NotificationManager_Card = 2131821693;
        public static int Widget_NotificationManager_FAB = 2131821694;
        public static int WindowAnimationStyle = 2131821696;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int stats_widget_info = 2131951618;

        private xml() {}
    }
}
