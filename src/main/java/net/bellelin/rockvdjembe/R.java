package net.bellelin.rockvdjembe;

/**
 * Class that holds all the android resources.
 */
public final class R {
    private R() {}

    /**
     * Class that holds all the android color resources.
     */
    public static final class color {
        /**
         * Color black.
         */
        public static int black = 0x7f050021;
        /**
         * Color purple_200.
         */
        public static int purple_200 = 0x7f0503a3;
        /**
         * Color purple_500.
         */
        public static int purple_500 = 0x7f0503a4;
        /**
         * Color purple_700.
         */
        public static int purple_700 = 0x7f0503a5;
        /**
         * Color teal_200.
         */
        public static int teal_200 = 0x7f0503b2;
        /**
         * Color teal_700.
         */
        public static int teal_700 = 0x7f0503b3;
        /**
         * Color white.
         */
        public static int white = 0x7f0503b6;

        private color() {}
    }

    /**
     * Class that holds all the android drawable resources.
     */
    public static final class drawable {
        /**
         * Drawable chengshi1024.
         */
        public static int chengshi1024 = 0x7f070082;
        /**
         * Drawable chengshi512png.
         */
        public static int chengshi512png = 0x7f070083;
        /**
         * Drawable ic_launcher_background.
         */
        public static int ic_launcher_background = 0x7f070095;
        /**
         * Drawable ic_launcher_foreground.
         */
        public static int ic_launcher_foreground = 0x7f070096;
        /**
         * Drawable ulook256.
         */
        public static int ulook256 = 0x7f0700ec;
        /**
         * Drawable ulook_f1024.
         */
        public static int ulook_f1024 = 0x7f0700ed;

        private drawable() {}
    }

    /**
     * Class that holds all the android id resources.
     */
    public static final class id {
        /**
         * Id svVideo.
         */
        public static int svVideo = 0x7f0801bd;
        /**
         * Id textEdit.
         */
        public static int textEdit = 0x7f0801ce;
        /**
         * Id videoView.
         */
        public static int videoView = 0x7f0801f8;

        private id() {}
    }

    /**
     * Class that holds all the android layout resources.
     */
    public static final class layout {
        /**
         * Layout activity_main.
         */
        public static int activity_main = 0x7f0b001c;

        private layout() {}
    }

    /**
     * Class that holds all the android mipmap resources.
     */
    public static final class mipmap {
        /**
         * Mipmap ic_launcher.
         */
        public static int ic_launcher = 0x7f0d0000;
        /**
         * Mipmap ic_launcher_round.
         */
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    /**
     * Class that holds all the android raw resources.
     */
    public static final class raw {
        /**
         * Raw book.
         */
        public static int book = 0x7f0f0000;
        /**
         * Raw hanzi.
         */
        public static int hanzi = 0x7f0f0001;
        /**
         * Raw home.
         */
        public static int home = 0x7f0f0002;
        /**
         * Raw images.
         */
        public static int images = 0x7f0f0003;
        /**
         * Raw json.
         */
        public static int json = 0x7f0f0004;
        /**
         * Raw qupu.
         */
        public static int qupu = 0x7f0f0005;
        /**
         * Raw qupu2607.
         */
        public static int qupu2607 = 0x7f0f0006;
        /**
         * Raw view.
         */
        public static int view = 0x7f0f0007;

        private raw() {}
    }

    /**
     * Class that holds all the android string resources.
     */
    public static final class string {
        /**
         * String app_name.
         */
        public static int app_name = 0x7f10001c;

        private string() {}
    }

    /**
     * Class that holds all the android style resources.
     */
    public static final class style {
        /**
         * Style Theme.Rockvdjembe.
         */
        public static int Theme_Rockvdjembe = 0x7f1102b8;
        /**
         * Style wx_login_style.
         */
        public static int wx_login_style = 0x7f1104ce;

        private style() {}
    }

    /**
     * Class that holds all the android xml resources.
     */
    public static final class xml {
        /**
         * Xml file backup_rules.
         */
        public static int backup_rules = 0x7f130000;
        /**
         * Xml file data_extraction_rules.
         */
        public static int data_extraction_rules = 0x7f130001;

        private xml() {}
    }
}
