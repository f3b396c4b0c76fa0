package io.thebackend.unity;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int background_color = 2130968605;
        public static final int black = 2130968610;
        public static final int button_color = 2130968621;
        public static final int button_text_color = 2130968624;
        public static final int content_color = 2130968636;
        public static final int indate_color = 2130968647;
        public static final int indate_text_color = 2130968648;
        public static final int list_dividing_line_color = 2130968649;
        public static final int list_row_color = 2130968650;
        public static final int none = 2130968717;
        public static final int pre_indate_color = 2130968720;
        public static final int title_color = 2130968742;
        public static final int top_color = 2130968745;
        public static final int top_text_color = 2130968746;
        public static final int white = 2130968747;

        private color() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 2131099738;
        public static final int notification = 2131099795;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623969;
        public static final int facebook_app_id = 2131623993;

        private string() {
        }
    }
}
