package com.talrolio.moboplayer.android.nil.library;

public final class R {
    public static final class array {
        public static final int expend_video_format = 2131099648;
        public static final int ext_audio_format = 2131099649;
    }

    public static final class color {
        public static final int black = 2131165186;
        public static final int seekbar_bg_color = 2131165184;
        public static final int seekbar_progress_bg_color = 2131165185;
        public static final int white = 2131165187;
    }

    public static final class drawable {
        public static final int float_window_close = 2130837592;
        public static final int float_window_enlarger = 2130837593;
        public static final int float_window_logo = 2130837594;
        public static final int float_window_maximize = 2130837595;
        public static final int float_window_maximize_1 = 2130837596;
        public static final int float_window_maximize_2 = 2130837597;
        public static final int float_window_pause = 2130837598;
        public static final int float_window_play = 2130837599;
        public static final int float_window_smaller = 2130837600;
        public static final int ic_launcher = 2130837637;
        public static final int mobo_video_default = 2130837705;
        public static final int player_window_music_bg = 2130837715;
        public static final int progress = 2130837723;
        public static final int progress_image = 2130837724;
        public static final int seekbar_style = 2130837734;
        public static final int videoplay_progress_thumb_normal = 2130838080;
    }

    public static final class id {
        public static final int bottom_layout = 2131362018;
        public static final int bottom_play = 2131362019;
        public static final int bottom_progress = 2131362020;
        public static final int loading = 2131362021;
        public static final int player_window_bg = 2131362010;
        public static final int subtitle_view = 2131362017;
        public static final int top_close = 2131362016;
        public static final int top_decrease = 2131362015;
        public static final int top_entrance = 2131362013;
        public static final int top_increase = 2131362014;
        public static final int top_layout = 2131362011;
        public static final int top_logo = 2131362012;
    }

    public static final class layout {
        public static final int float_window_layout = 2130903075;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int player_file_plaied_failed = 2131230721;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }
}
