package com.calderex.capinstaller;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int Frame2=0x7f050000;
        public static final int Video1=0x7f050001;
        public static final int textView1=0x7f050002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int videoplayer=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
