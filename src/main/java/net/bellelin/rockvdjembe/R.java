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
         * Drawable btn_audio_1.
         */
        public static int btn_audio_1 = 0x7f070052;
        /**
         * Drawable btn_audio_2.
         */
        public static int btn_audio_2 = 0x7f070053;
        /**
         * Drawable btn_audio_3.
         */
        public static int btn_audio_3 = 0x7f070054;
        /**
         * Drawable btn_audio_4.
         */
        public static int btn_audio_4 = 0x7f070055;
        /**
         * Drawable btn_audio_5.
         */
        public static int btn_audio_5 = 0x7f070056;
        /**
         * Drawable btn_audio_6.
         */
        public static int btn_audio_6 = 0x7f070057;
        /**
         * Drawable btn_audio_7.
         */
        public static int btn_audio_7 = 0x7f070058;
        /**
         * Drawable btn_audio_8.
         */
        public static int btn_audio_8 = 0x7f070059;
        /**
         * Drawable btn_audio_9.
         */
        public static int btn_audio_9 = 0x7f07005a;
        /**
         * Drawable btn_audio_10.
         */
        public static int btn_audio_10 = 0x7f07005b;
        /**
         * Drawable btn_audio_11.
         */
        public static int btn_audio_11 = 0x7f07005c;
        /**
         * Drawable btn_audio_12.
         */
        public static int btn_audio_12 = 0x7f07005d;
        /**
         * Drawable btn_audio_13.
         */
        public static int btn_audio_13 = 0x7f07005e;
        /**
         * Drawable btn_audio_14.
         */
        public static int btn_audio_14 = 0x7f07005f;
        /**
         * Drawable btn_audio_15.
         */
        public static int btn_audio_15 = 0x7f070060;
        /**
         * Drawable btn_audio_16.
         */
        public static int btn_audio_16 = 0x7f070061;
        /**
         * Drawable btn_audio_17.
         */
        public static int btn_audio_17 = 0x7f070062;
        /**
         * Drawable btn_audio_18.
         */
        public static int btn_audio_18 = 0x7f070063;
        /**
         * Drawable btn_audio_19.
         */
        public static int btn_audio_19 = 0x7f070064;
        /**
         * Drawable btn_audio_20.
         */
        public static int btn_audio_20 = 0x7f070065;
        /**
         * Drawable btn_audio_1s.
         */
        public static int btn_audio_1s = 0x7f070066;
        /**
         * Drawable btn_audio_2s.
         */
        public static int btn_audio_2s = 0x7f070067;
        /**
         * Drawable btn_audio_3s.
         */
        public static int btn_audio_3s = 0x7f070068;
        /**
         * Drawable btn_audio_4s.
         */
        public static int btn_audio_4s = 0x7f070069;
        /**
         * Drawable btn_audio_5s.
         */
        public static int btn_audio_5s = 0x7f07006a;
        /**
         * Drawable btn_audio_6s.
         */
        public static int btn_audio_6s = 0x7f07006b;
        /**
         * Drawable btn_audio_7s.
         */
        public static int btn_audio_7s = 0x7f07006c;
        /**
         * Drawable btn_audio_8s.
         */
        public static int btn_audio_8s = 0x7f07006d;
        /**
         * Drawable btn_audio_9s.
         */
        public static int btn_audio_9s = 0x7f07006e;
        /**
         * Drawable btn_audio_10s.
         */
        public static int btn_audio_10s = 0x7f07006f;
        /**
         * Drawable btn_audio_11s.
         */
        public static int btn_audio_11s = 0x7f070070;
        /**
         * Drawable btn_audio_12s.
         */
        public static int btn_audio_12s = 0x7f070071;
        /**
         * Drawable btn_audio_13s.
         */
        public static int btn_audio_13s = 0x7f070072;
        /**
         * Drawable btn_audio_14s.
         */
        public static int btn_audio_14s = 0x7f070073;
        /**
         * Drawable btn_audio_15s.
         */
        public static int btn_audio_15s = 0x7f070074;
        /**
         * Drawable btn_audio_16s.
         */
        public static int btn_audio_16s = 0x7f070075;
        /**
         * Drawable btn_audio_17s.
         */
        public static int btn_audio_17s = 0x7f070076;
        /**
         * Drawable btn_audio_18s.
         */
        public static int btn_audio_18s = 0x7f070077;
        /**
         * Drawable btn_audio_19s.
         */
        public static int btn_audio_19s = 0x7f070078;
        /**
         * Drawable btn_audio_20s.
         */
        public static int btn_audio_20s = 0x7f070079;
        /**
         * Drawable btn_pause.
         */
        public static int btn_pause = 0x7f07007a;
        /**
         * Drawable btn_play.
         */
        public static int btn_play = 0x7f07007b;
        /**
         * Drawable btn_play_loop.
         */
        public static int btn_play_loop = 0x7f07007c;
        /**
         * Drawable btn_play_noloop.
         */
        public static int btn_play_noloop = 0x7f07007d;
        /**
         * Drawable btn_play_noslow.
         */
        public static int btn_play_noslow = 0x7f07007e;
        /**
         * Drawable btn_play_slow.
         */
        public static int btn_play_slow = 0x7f07007f;
        /**
         * Drawable btn_video_full.
         */
        public static int btn_video_full = 0x7f070080;
        /**
         * Drawable btn_video_nofull.
         */
        public static int btn_video_nofull = 0x7f070081;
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
         * Id btnFull.
         */
        public static final int btnFull = 0x7f080060;
        /**
         * Id btnLoop.
         */
        public static final int btnLoop = 0x7f080061;
        /**
         * Id btnPlay.
         */
        public static final int btnPlay = 0x7f080062;
        /**
         * Id btnSpeed.
         */
        public static final int btnSpeed = 0x7f080063;
        /**
         * Id btnTrack1.
         */
        public static final int btnTrack1 = 0x7f080064;
        /**
         * Id btnTrack2.
         */
        public static final int btnTrack2 = 0x7f080065;
        /**
         * Id btnTrack3.
         */
        public static final int btnTrack3 = 0x7f080066;
        /**
         * Id btnTrack4.
         */
        public static final int btnTrack4 = 0x7f080067;
        /**
         * Id btnTrack5.
         */
        public static final int btnTrack5 = 0x7f080068;
        /**
         * Id layButtons.
         */
        public static int layButtons = 0x7f080100;
        /**
         * Id layVideo.
         */
        public static int layVideo = 0x7f080101;
        /**
         * Id picView.
         */
        public static int picView = 0x7f080180;
        /**
         * Id sbPos.
         */
        public static int sbPos = 0x7f0801a0;
        /**
         * Id svVideo.
         */
        public static int svVideo = 0x7f0801bd;
        /**
         * Id textEdit.
         */
        public static int textEdit = 0x7f0801ce;
        /**
         * Id txtDur.
         */
        public static int txtDur = 0x7f0801e0;
        /**
         * Id txtPos.
         */
        public static int txtPos = 0x7f0801e1;
        /**
         * Id txtView.
         */
        public static int txtView = 0x7f0801e2;
        /**
         * Id videoView.
         */
        public static int videoView = 0x7f0801f8;
        /**
         * Id vwImage.
         */
        public static int vwImage = 0x7f080200;
        /**
         * Id webAudio.
         */
        public static int webAudio = 0x7f080201;
        /**
         * Id webView.
         */
        public static int webView = 0x7f080202;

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
        /**
         * Layout activity_player.
         */
        public static int activity_player = 0x7f0b001d;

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
