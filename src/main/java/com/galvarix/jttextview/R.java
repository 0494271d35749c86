package com.galvarix.jttextview;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int autoDisplay = 2130968677;

        public static final int autoReset = 2130968678;

        public static final int bottomLine = 2130968745;

        public static final int bottomLineColor = 2130968746;

        public static final int bottomLineFocusColor = 2130968747;

        public static final int bottomLineFocusStroke = 2130968748;

        public static final int bottomLineFocusStyle = 2130968749;

        public static final int bottomLineStroke = 2130968750;

        public static final int bottomLineStyle = 2130968751;

        public static final int drawableBottom_action = 2130968964;

        public static final int drawableEnd_action = 2130968966;

        public static final int drawableStart_action = 2130968971;

        public static final int drawableTop_action = 2130968975;

        public static final int lineColor_click = 2130969237;

        public static final int lineColor_unclick = 2130969238;

        public static final int underLine = 2130970123;

        private attr() {
        }
    }

    public static final class color {

        public static final int colorAccent = 2131099723;

        public static final int colorPrimary = 2131099726;

        public static final int colorPrimaryDark = 2131099727;

        private color() {
        }
    }

    public static final class id {

        /**
         * 画线 item 布局的线
         */
        public static final int line = 2131362387;

        /**
         * 手指触碰到 item 的遮盖
         */
        public static final int wall = 2131362956;

        private id() {
        }
    }

    public static final class string {

        public static final int app_name = 2131820633;

        private string() {
        }
    }

    public static final class styleable {

        public static final int JTTextView_autoDisplay;
        public static final int JTTextView_autoReset;
        /**
         * <p>普通线性</p>
         */
        public static final int JTTextView_bottomLine;
        /**
         * <p>线的颜色</p>
         */
        public static final int JTTextView_bottomLineColor;
        /**
         * <p>获得焦点的线颜色</p>
         */
        public static final int JTTextView_bottomLineFocusColor;
        /**
         * <p>获得焦点的线粗度</p>
         */
        public static final int JTTextView_bottomLineFocusStroke;
        /**
         * <p>获得焦点的线类型</p>
         */
        public static final int JTTextView_bottomLineFocusStyle = 6;
        /**
         * <p>线的粗度</p>
         */
        public static final int JTTextView_bottomLineStroke;
        /**
         * <p>线的样式</p>
         */
        public static final int JTTextView_bottomLineStyle;
        /**
         * <p>下面的drawable 点击监听</p>
         */
        public static final int JTTextView_drawableBottom_action;
        /**
         * <p>右面的drawable 点击监听</p>
         */
        public static final int JTTextView_drawableEnd_action;
        /**
         * <p>左边的drawable 点击监听</p>
         */
        public static final int JTTextView_drawableStart_action;
        /**
         * <p>上面的drawable 点击监听</p>
         */
        public static final int JTTextView_drawableTop_action;
        /**
         * <p>框框出现的小线 点击颜色</p>
         */
        public static final int JTTextView_lineColor_click = 13;
        /**
         * <p>框框出现的小线 没点击颜色</p>
         */
        public static final int JTTextView_lineColor_unclick = 14;
        /**
         * <p>底线</p>
         */
        public static final int JTTextView_underLine;

        public static final int[] JTTextView;

        static {
            JTTextView_autoDisplay = 0;
            JTTextView_autoReset = 1;
            JTTextView_bottomLine = 2;
            JTTextView_bottomLineColor = 3;
            JTTextView_bottomLineFocusColor = 4;
            JTTextView_bottomLineFocusStroke = 5;
            JTTextView_underLine = 15;
            JTTextView_drawableTop_action = 12;
            JTTextView_drawableStart_action = 11;
            JTTextView_drawableEnd_action = 10;
            JTTextView_drawableBottom_action = 9;
            JTTextView_bottomLineStyle = 8;
            JTTextView_bottomLineStroke = 7;
            JTTextView = new int[]{
                    2130968677, 2130968678, 2130968745, 2130968746,
                    2130968747, 2130968748, 2130968749, 2130968750,
                    2130968751, 2130968964, 2130968966, 2130968971,
                    2130968975, 2130969237, 2130969238, 2130970123
            };
        }

        private styleable() {
        }
    }
}
