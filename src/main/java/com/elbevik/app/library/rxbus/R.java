package com.elbevik.app.library.rxbus;

public final class R {
    private R() { }

    public static final class string {
        public static final int app_name = 0x7f120086;

        private string() { }
    }
}
