package me.dm7.barcodescanner.zbar;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * 边框透明度
         */
        public static final int BarcodeScannerView_borderAlpha = 0;
        /**
         * 边框颜色
         */
        public static final int BarcodeScannerView_borderColor = 1;
        /**
         * 边框长度
         */
        public static final int BarcodeScannerView_borderLength = 2;
        /**
         * 边框宽度
         */
        public static final int BarcodeScannerView_borderWidth = 3;
        /**
         * 是否开启边框
         */
        public static final int BarcodeScannerView_cn_draw_border = 4;
        /**
         * 取景框顶部偏移量
         */
        public static final int BarcodeScannerView_cn_finder_top_offset = 5;
        /**
         * 是否显示取景框
         */
        public static final int BarcodeScannerView_cn_show_frame = 6;
        /**
         * 边框圆角
         */
        public static final int BarcodeScannerView_cornerRadius = 7;
        /**
         * 取景框整体偏移量
         */
        public static final int BarcodeScannerView_finderOffset = 8;
        /**
         * 激光颜色
         */
        public static final int BarcodeScannerView_laserColor = 9;
        /**
         * 是否开启激光功能
         */
        public static final int BarcodeScannerView_laserEnabled = 10;
        /**
         * 边框外面的颜色
         */
        public static final int BarcodeScannerView_maskColor = 11;
        /**
         * 是否开启取景框圆角
         */
        public static final int BarcodeScannerView_roundedCorner = 12;
        /**
         * 是否缩放以填充界面
         */
        public static final int BarcodeScannerView_shouldScaleToFill = 13;
        /**
         * 是否使用正方形的取景框
         */
        public static final int BarcodeScannerView_squaredFinder = 14;
        public static final int[] BarcodeScannerView = {2130968712, 2130968713, 2130968714, 2130968715, 2130968763, 2130968764, 2130968769, 2130968807, 2130968895, 2130968970, 2130968971, 2130969064, 2130969148, 2130969171, 2130969188};
    }

    public static final class integer {
        private integer() {
        }

        public static final int viewfinder_border_length = 2131361810;
        public static final int viewfinder_border_width = 2131361811;
    }

    public static final class color {
        private color() {
        }

        public static final int viewfinder_border = 2131100596;
        public static final int viewfinder_laser = 2131100597;
        public static final int viewfinder_mask = 2131100598;
    }

    public static final class attr {
        private attr() {
        }

        public static final int borderAlpha = 2130968712;
        public static final int borderColor = 2130968713;
        public static final int borderLength = 2130968714;
        public static final int borderWidth = 2130968715;
        public static final int cornerRadius = 2130968807;
        public static final int finderOffset = 2130968895;
        public static final int laserColor = 2130968970;
        public static final int laserEnabled = 2130968971;
        public static final int maskColor = 2130969064;
        public static final int roundedCorner = 2130969148;
        public static final int shouldScaleToFill = 2130969171;
        public static final int squaredFinder = 2130969188;
    }
}
