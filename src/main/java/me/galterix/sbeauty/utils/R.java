package me.galterix.sbeauty.utils;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130837579;

        public static final int circleCrop = 2130837586;

        public static final int colorScheme = 2130837601;

        public static final int imageAspectRatio = 2130837665;

        public static final int imageAspectRatioAdjust = 2130837666;

        public static final int scopeUris = 2130837797;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968645;

        public static final int common_google_signin_btn_text_dark_default = 2130968646;

        public static final int common_google_signin_btn_text_dark_disabled = 2130968647;

        public static final int common_google_signin_btn_text_dark_focused = 2130968648;

        public static final int common_google_signin_btn_text_dark_pressed = 2130968649;

        public static final int common_google_signin_btn_text_light = 2130968650;

        public static final int common_google_signin_btn_text_light_default = 2130968651;

        public static final int common_google_signin_btn_text_light_disabled = 2130968652;

        public static final int common_google_signin_btn_text_light_focused = 2130968653;

        public static final int common_google_signin_btn_text_light_pressed = 2130968654;

        public static final int common_google_signin_btn_tint = 2130968655;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099756;

        public static final int common_google_signin_btn_icon_dark = 2131099757;

        public static final int common_google_signin_btn_icon_dark_focused = 2131099758;

        public static final int common_google_signin_btn_icon_dark_normal = 2131099759;

        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099760;

        public static final int common_google_signin_btn_icon_disabled = 2131099761;

        public static final int common_google_signin_btn_icon_light = 2131099762;

        public static final int common_google_signin_btn_icon_light_focused = 2131099763;

        public static final int common_google_signin_btn_icon_light_normal = 2131099764;

        public static final int common_google_signin_btn_icon_light_normal_background = 2131099765;

        public static final int common_google_signin_btn_text_dark = 2131099766;

        public static final int common_google_signin_btn_text_dark_focused = 2131099767;

        public static final int common_google_signin_btn_text_dark_normal = 2131099768;

        public static final int common_google_signin_btn_text_dark_normal_background = 2131099769;

        public static final int common_google_signin_btn_text_disabled = 2131099770;

        public static final int common_google_signin_btn_text_light = 2131099771;

        public static final int common_google_signin_btn_text_light_focused = 2131099772;

        public static final int common_google_signin_btn_text_light_normal = 2131099773;

        public static final int common_google_signin_btn_text_light_normal_background = 2131099774;

        public static final int googleg_disabled_color_18 = 2131099802;

        public static final int googleg_standard_color_18 = 2131099803;
    }

    public static final class id {
        public static final int adjust_height = 2131165224;

        public static final int adjust_width = 2131165225;

        public static final int auto = 2131165233;

        public static final int dark = 2131165288;

        public static final int icon_only = 2131165364;

        public static final int light = 2131165417;

        public static final int none = 2131165468;

        public static final int normal = 2131165469;

        public static final int radio = 2131165506;

        public static final int standard = 2131165591;

        public static final int text = 2131165605;

        public static final int text2 = 2131165606;

        public static final int wide = 2131165665;

        public static final int wrap_content = 2131165668;
    }

    public static final class integer {

        public static final int google_play_services_version = 2131230724;
    }

    public static final class string {

        public static final int common_google_play_services_enable_button = 2131492904;

        public static final int common_google_play_services_enable_text = 2131492905;

        public static final int common_google_play_services_enable_title = 2131492906;

        public static final int common_google_play_services_install_button = 2131492907;

        public static final int common_google_play_services_install_text = 2131492908;

        public static final int common_google_play_services_install_title = 2131492909;

        public static final int common_google_play_services_notification_channel_name = 2131492910;

        public static final int common_google_play_services_notification_ticker = 2131492911;

        public static final int common_google_play_services_unknown_issue = 2131492912;

        public static final int common_google_play_services_unsupported_text = 2131492913;

        public static final int common_google_play_services_update_button = 2131492914;

        public static final int common_google_play_services_update_text = 2131492915;

        public static final int common_google_play_services_update_title = 2131492916;

        public static final int common_google_play_services_updating_text = 2131492917;

        public static final int common_google_play_services_wear_update_text = 2131492918;

        public static final int common_open_on_phone = 2131492919;

        public static final int common_signin_button_text = 2131492920;

        public static final int common_signin_button_text_long = 2131492921;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {
                2130837586, 2130837665, 2130837666};
        public static final int LoadingImageView_circleCrop = 0;

        public static final int LoadingImageView_imageAspectRatio = 1;

        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        public static final int[] SignInButton = {
                2130837579, 2130837601, 2130837797};
        public static final int SignInButton_buttonSize = 0;

        public static final int SignInButton_colorScheme = 1;

        public static final int SignInButton_scopeUris = 2;
    }
}
