package com.melsadex.join.homed.media;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher=2131165474;
        public static final int ic_pause=2131165490;
        public static final int ic_play=2131165491;
        public static final int ic_seek_thumb=2131165514;
        public static final int cut=2131165353;
        public static final int progress_video=2131165691;
        public static final int sl_button_bg=2131165723;

        private drawable() {}
    }
    
    public static final class string {
        public static final int app_name=2131558457;

        private string() {}
    }
    
    public static final class id {
        public static final int info=2131231215;
        public static final int message=2131231343;
        public static final int ok=2131231430;
        public static final int control_buffering=2131230956;
        public static final int control_duration=2131230958;
        public static final int control_ffwd=2131230959;
        public static final int control_pause=2131230961;
        public static final int control_rew=2131230963;
        public static final int control_seek=2131230964;
        public static final int control_time=2131230965;
        public static final int video_controller=2131231842;
        public static final int video_cut=2131231843;
        public static final int video_title=2131231863;
        public static final int video_view_video=2131231864;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main=2131361834;
        public static final int dialog_error=2131361874;
        public static final int video_control=2131362142;
        public static final int video_viewer=2131362146;

        private layout() {}
    }
    
    public static final class style {
        public static final int AppBaseTheme=2131623942;
        public static final int AppTheme=2131623943;
        public static final int ThemeDialogFullscreen=2131624244;

        private style() {}
    }
    
}
