package com.elbevik.app.library.audio;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int chatfrom_voice_playing = 2131230884;
        public static final int chatfrom_voice_playing_f1 = 2131230885;
        public static final int chatfrom_voice_playing_f2 = 2131230886;
        public static final int chatfrom_voice_playing_f3 = 2131230887;
        public static final int chatto_voice_playing = 2131230888;
        public static final int chatto_voice_playing_f1 = 2131230889;
        public static final int chatto_voice_playing_f2 = 2131230890;
        public static final int chatto_voice_playing_f3 = 2131230891;
        public static final int voice_from_icon_anim = 2131231432;
        public static final int voice_to_icon_anim = 2131231433;

        private drawable() {
        }
    }
}
