package com.welvotec.api;

public final class R {
    private R() {}

    public static final class anim {
        public static final int dialog_enter = 2130771992;
        public static final int dialog_exit = 2130771993;
        private anim() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034190;
        public static final int activity_vertical_margin = 2131034191;
        private dimen() {}
    }

    public static final class drawable {
        public static final int dialog_loading = 2131099745;
        public static final int ic_launcher = 2131099754;
        public static final int jh_blue_r5_bg = 2131099760;
        public static final int jh_gray_r5_bg = 2131099761;
        public static final int jh_splash = 2131099762;
        public static final int jh_white_r5_bg = 2131099763;
        public static final int loading_bg = 2131099765;
        public static final int popup_bg = 2131099786;

        private drawable() {}
    }

    public static final class id {
        public static final int bt_exit = 2131165286;
        public static final int bt_no = 2131165289;
        public static final int bt_real_name = 2131165290;
        public static final int bt_yes = 2131165292;
        public static final int dialog_loading_view = 2131165327;
        public static final int progressBar1 = 2131165434;
        public static final int rl_BaffDialog = 2131165450;
        public static final int tipTextView = 2131165580;
        public static final int tv_content = 2131165591;
        public static final int tv_content1 = 2131165592;
        public static final int tv_content2 = 2131165593;
        public static final int tv_title = 2131165596;
        public static final int web = 2131165609;
        private id() {}
    }

    public static final class layout {
        public static final int addiction_activity = 2131361825;
        public static final int dialog_loading = 2131361833;
        public static final int jh_activity_dialog = 2131361837;
        public static final int jh_activity_no_real_name = 2131361838;
        public static final int jh_activity_prompt_dialog = 2131361839;
        public static final int jh_activity_prompt_exit_dialog = 2131361840;
        public static final int jh_activity_splash = 2131361841;
        public static final int jh_activity_state = 2131361842;
        public static final int jh_activity_text_dialog = 2131361843;

        private layout() {}
    }

    public static final class mipmap {
        public static final int dialog_loading_img = 2131427328;
        public static final int loading_icon = 2131427331;
        private mipmap() {}
    }

    public static final class string {
        public static final int jh_prompt = 2131558459;
        public static final int jh_prompt1 = 2131558460;
        public static final int jh_prompt2 = 2131558461;
        public static final int jh_prompt3 = 2131558462;
        public static final int jh_user = 2131558463;
        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623942;
        public static final int AppTheme = 2131623943;
        public static final int JHActivityDialogCloseTheme = 2131624100;
        public static final int JHActivityDialogTheme = 2131624101;
        public static final int MyDialogStyle = 2131624102;
        public static final int PopWindowAnimStyle = 2131624113;
        public static final int SplashStyle = 2131624132;
        public static final int SplashStyle2 = 2131624133;
        private style() {}
    }
}
