package mtopsdk.extra;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int mtopsdk_checkcode_bg = 2131755648;
        public static final int mtopsdk_checkcode_button_style = 2131755649;
        public static final int mtopsdk_checkcode_mainButtonStyle = 2131755650;
    }

    public static final class string {
        private string() {
        }

        public static final int mtopsdkChangeCheckCode = 2131691268;
        public static final int mtopsdkCheckCodeInputContentBlank = 2131691269;
        public static final int mtopsdkCheckCodeValidateFail = 2131691270;
        public static final int mtopsdkCheckCodeValidateSuccess = 2131691271;
        public static final int mtopsdkConfirmCheckCode = 2131691272;
    }

    public static final class layout {
        private layout() {
        }

        public static final int mtopsdk_checkcode_validate = 2131428287;
    }

    public static final class id {
        private id() {
        }

        public static final int mtopsdk_change_checkcode_btn = 2131298362;
        public static final int mtopsdk_checkcode_imageview = 2131298363;
        public static final int mtopsdk_checkcode_input_edittxt = 2131298364;
        public static final int mtopsdk_checkcode_logo_imageview = 2131298365;
        public static final int mtopsdk_confirm_checkcode_btn = 2131298366;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 2131232140;
        public static final int mtopsdk_checkcode_button_normal = 2131232418;
        public static final int mtopsdk_checkcode_logo = 2131232419;
    }

    public static final class color {
        private color() {
        }

        public static final int mtopsdk_checkcode_backgroud_Color = 2131100397;
        public static final int mtopsdk_checkcode_button_text_Color = 2131100398;
        public static final int mtopsdk_checkcode_edit_text_Color = 2131100399;
    }
}
