package com.gitonway.lee.niftymodaldialogeffects;

public final class R {
    public static final class id {
        public static final int customPanel = 2131689661;
    }

    public static final class layout {
        public static final int dialog_layout = 2130968664;
    }

    public static final class style {
        public static final int dialog_tran = 2131362161;
        public static final int dialog_untran = 2131362162;
    }
}
