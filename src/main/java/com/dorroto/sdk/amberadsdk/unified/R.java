package com.dorroto.sdk.amberadsdk.unified;

public final class R {
    public static final class drawable {
        public static final int gdt_ic_back = 2131231059;
        public static final int gdt_ic_browse = 2131231060;
        public static final int gdt_ic_download = 2131231061;
        public static final int gdt_ic_enter_fullscreen = 2131231062;
        public static final int gdt_ic_exit_fullscreen = 2131231063;
        public static final int gdt_ic_express_back_to_port = 2131231064;
        public static final int gdt_ic_express_close = 2131231065;
        public static final int gdt_ic_express_enter_fullscreen = 2131231066;
        public static final int gdt_ic_express_pause = 2131231067;
        public static final int gdt_ic_express_play = 2131231068;
        public static final int gdt_ic_express_volume_off = 2131231069;
        public static final int gdt_ic_express_volume_on = 2131231070;
        public static final int gdt_ic_pause = 2131231071;
        public static final int gdt_ic_play = 2131231072;
        public static final int gdt_ic_progress_thumb_normal = 2131231073;
        public static final int gdt_ic_replay = 2131231074;
        public static final int gdt_ic_seekbar_background = 2131231075;
        public static final int gdt_ic_seekbar_progress = 2131231076;
        public static final int gdt_ic_volume_off = 2131231077;
        public static final int gdt_ic_volume_on = 2131231078;
    }

    public static final class string {
        public static final int app_name = 2131820696;

        public static final int unified_action_download = 2131821782;

        public static final int unified_action_install = 2131821783;

        public static final int unified_action_open = 2131821784;

        public static final int unified_action_retry = 2131821785;

        public static final int unified_action_scan = 2131821786;

        public static final int unified_action_upgrade = 2131821787;
    }

    public static final class xml {
        public static final int gdt_file_path = 2132017158;
    }
}
