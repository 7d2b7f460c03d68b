package com.TalriTec.FruitJuicy;

public final class R {
    private R() {
    }

    public static final class string {
        public static int ad_inspector = 2131820571;
        public static int app_name = 2131820574;
        public static int more_menu = 2131820655;
        public static int privacy_settings = 2131820742;
        public static int splash_activity_image_text = 2131820756;

        private string() {
        }
    }

    public static final class style {
        public static int MyAppTheme = 2131886390;
        public static int Theme_VDGFOT = 2131886712;

        private style() {
        }
    }

    public static final class menu {
        public static int action_menu = 2131558400;
        public static int popup_menu = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_no_internet = 2131427357;
        public static int activity_splash = 2131427358;

        private layout() {
        }
    }

    public static final class id {
        public static int action_more = 2131230784;
        public static int adMobAdBannerAdContainer = 2131230788;
        public static int ad_inspector = 2131230789;
        public static int bannerAdContainer = 2131230806;
        public static int img = 2131230930;
        public static int imgSplashIcon = 2131230931;
        public static int main = 2131230968;
        public static int no_internet_icon = 2131231036;
        public static int privacy_settings = 2131231079;
        public static int progressBar = 2131231080;
        public static int tryAgainBtn = 2131231195;
        public static int unityAdBannerAd = 2131231207;
        public static int webRefresh = 2131231218;
        public static int webView = 2131231219;

        private id() {
        }
    }

    public static final class drawable {
        public static int back_arrow = 2131165309;
        public static int ic_launcher_background = 2131165348;
        public static int ic_launcher_foreground = 2131165349;
        public static int no_internet_icon = 2131165418;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorBackground = 2131034162;
        public static int colorPrimary = 2131034163;
        public static int purple_200 = 2131034862;
        public static int purple_500 = 2131034863;
        public static int purple_700 = 2131034864;
        public static int teal_200 = 2131034877;
        public static int teal_700 = 2131034878;
        public static int white = 2131034881;

        private color() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017153;
        public static int data_extraction_rules = 2132017154;
        public static int network_security_config = 2132017156;

        private xml() {
        }
    }
}
