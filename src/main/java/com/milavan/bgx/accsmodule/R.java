package com.milavan.bgx.accsmodule;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher_background = 2131232141;
        public static final int ic_launcher_foreground = 2131232142;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131690325;

        private string() {
        }
    }

    public static final class id {
        public static final int action = 2131296363;
        public static final int content_layout = 2131297322;
        public static final int divider = 2131297436;
        public static final int icon = 2131297752;
        public static final int line1 = 2131298126;
        public static final int line3 = 2131298127;
        public static final int right_btn = 2131298598;
        public static final int status_bar_latest_event_content = 2131298883;
        public static final int text = 2131298915;
        public static final int title = 2131298947;
        public static final int version = 2131299356;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;
        public static final int ic_notify = 2131558402;

        private mipmap() {
        }
    }
}
