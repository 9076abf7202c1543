package com.dorrono.libs.webviewlib2;

public final class R {
    public static final class drawable {
        public static final int webview_retry_selector = 2131099855;
    }

    public static final class id {
        public static final int webview_retry_btn = 2131165662;
    }

    public static final class layout {
        public static final int webview_error_layout = 2131296384;
    }

    public static final class mipmap {
        public static final int webview_retry = 2131361856;
        public static final int webview_retry_press = 2131361857;
    }

    public static final class raw {
        public static final int webviewjavascriptbridge = 2131427333;
    }

    public static final class string {
        public static final int app_name = 2131492898;
    }
}
