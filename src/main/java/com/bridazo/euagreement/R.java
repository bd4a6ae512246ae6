package com.bridazo.euagreement;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020004;
    }
    public static final class id {
        public static final int button2=0x7f07000a;
        public static final int ll1=0x7f070006;
        public static final int ll2=0x7f070009;
        public static final int rl1=0x7f070003;
        public static final int scrollView1=0x7f070005;
        public static final int textView1=0x7f070007;
        public static final int textView2=0x7f070008;
        public static final int textView3=0x7f070004;
    }
    public static final class layout {
        public static final int okno_uea=0x7f030000;
    }
    public static final class string {
        public static final int accept=0x7f040000;
        public static final int app_name=0x7f04000d;
        public static final int dopisek=0x7f040007;
        public static final int eu_accept=0x7f04000f;
        public static final int eu_exit=0x7f040010;
        public static final int exit=0x7f040008;
        public static final int info_eua=0x7f040009;
        public static final int info_eua2=0x7f04000a;
        public static final int info_eua_appbrain=0x7f04000b;
        public static final int info_eua_heyzap=0x7f04000c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
    }
}
