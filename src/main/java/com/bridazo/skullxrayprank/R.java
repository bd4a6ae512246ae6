package com.bridazo.skullxrayprank;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int circleCrop=0x7f010005;
        public static final int imageAspectRatio=0x7f010004;
        public static final int imageAspectRatioAdjust=0x7f010003;
    }
    public static final class drawable {
        public static final int black=0x7f020000;
        public static final int camera_icon=0x7f020001;
        public static final int czacha=0x7f020002;
        public static final int galeria=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int ikona96=0x7f020005;
        public static final int instr_obraz=0x7f020006;
        public static final int laser=0x7f020007;
        public static final int start=0x7f020008;
    }
    public static final class id {
        public static final int adjust_height=0x7f070000;
        public static final int adjust_width=0x7f070001;
        public static final int imageView1=0x7f07000b;
        public static final int imageView2=0x7f07000e;
        public static final int ll1=0x7f070006;
        public static final int ll2=0x7f070009;
        public static final int none=0x7f070002;
        public static final int rl1=0x7f070003;
        public static final int scrollView1=0x7f070005;
        public static final int seekBar1=0x7f07000c;
        public static final int textView1=0x7f070007;
        public static final int textView2=0x7f070008;
        public static final int textView3=0x7f070004;
        public static final int button2=0x7f07000a;
        public static final int checkBox1=0x7f07000d;
    }
    public static final class layout {
        public static final int okno_uea=0x7f030000;
        public static final int splash=0x7f030001;
        public static final int surface_zoomer=0x7f030002;
    }
    public static final class string {
        public static final int dopisek=0x7f040007;
        public static final int info_eua=0x7f040009;
        public static final int info_eua2=0x7f04000a;
        public static final int info_eua_appbrain=0x7f04000b;
        public static final int info_eua_heyzap=0x7f04000c;
        public static final int app_name=0x7f04000d;
        public static final int exit=0x7f040008;
        public static final int accept=0x7f040000;
        public static final int no_cam=0x7f040019;
        public static final int skanowanie=0x7f04001a;
        public static final int instrukcja=0x7f040018;
        public static final int info=0x7f040017;
        public static final int create_calendar_title=0x7f040003;
        public static final int create_calendar_message=0x7f040002;
        public static final int decline=0x7f040004;
        public static final int common_google_play_services_unknown_issue=0x7f040001;
        public static final int store_picture_message=0x7f040005;
        public static final int store_picture_title=0x7f040006;
        public static final int default_web_client_id=0x7f04000e;
        public static final int eu_accept=0x7f04000f;
        public static final int eu_exit=0x7f040010;
        public static final int firebase_database_url=0x7f040011;
        public static final int gcm_defaultSenderId=0x7f040012;
        public static final int google_api_key=0x7f040013;
        public static final int google_app_id=0x7f040014;
        public static final int google_crash_reporting_api_key=0x7f040015;
        public static final int google_storage_bucket=0x7f040016;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int Theme_IAPTheme=0x7f050001;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.bridazo.skullxrayprank.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
          
          @attr name com.bridazo.skullxrayprank:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.bridazo.skullxrayprank.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.
          
          @attr name com.bridazo.skullxrayprank:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link com.bridazo.skullxrayprank.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
          
          @attr name com.bridazo.skullxrayprank:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a LoadingImageView.
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.bridazo.skullxrayprank.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.
          
          @attr name com.bridazo.skullxrayprank:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.bridazo.skullxrayprank.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.
          
          @attr name com.bridazo.skullxrayprank:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.bridazo.skullxrayprank.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.
          
          @attr name com.bridazo.skullxrayprank:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    };
}
