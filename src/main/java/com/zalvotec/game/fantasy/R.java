package com.zalvotec.game.fantasy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int theme_names=0x7f080000;
        public static final int theme_values=0x7f080001;
        public static final int test_devices=0x7f080002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int ga_logLevel=0x7f040002;
        public static final int ga_trackingId=0x7f040001;
        public static final int edition=0x7f040003;
        public static final int menu_settings=0x7f040006;
        public static final int theme_default=0x7f040005;
        public static final int ad_code=0x7f040004;
        public static final int title_activity_main=0x7f040007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
