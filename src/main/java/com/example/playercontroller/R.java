package com.example.playercontroller;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837625;
    }

    public static final class string {
        public static final int action_live_used_time = 2131034286;
        public static final int action_settings = 2131034287;
        public static final int app_name = 2131034134;
        public static final int hello_world = 2131034334;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165330;
        public static final int AppTheme = 2131165331;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099673;
        public static final int activity_vertical_margin = 2131099729;
    }
}
