package com.dorlafen.tvadfr;

public final class R {
    public static final class array {
        public static final int NOTEIMAGES=0x7f080000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int downloadchecked=0x7f020000;
        public static final int downloadunchecked=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int menu_clear=0x7f020003;
        public static final int menu_download=0x7f020004;
        public static final int menu_help=0x7f020005;
        public static final int menu_load_track=0x7f020006;
        public static final int menu_paid=0x7f020007;
        public static final int menu_play=0x7f020008;
        public static final int menu_search=0x7f020009;
        public static final int menu_set=0x7f02000a;
        public static final int note00=0x7f02000b;
        public static final int note01=0x7f02000c;
        public static final int note02=0x7f02000d;
        public static final int note03=0x7f02000e;
        public static final int note04=0x7f02000f;
        public static final int note05=0x7f020010;
        public static final int note06=0x7f020011;
        public static final int note07=0x7f020012;
        public static final int note08=0x7f020013;
        public static final int note09=0x7f020014;
        public static final int note10=0x7f020015;
        public static final int note11=0x7f020016;
        public static final int note12=0x7f020017;
        public static final int note13=0x7f020018;
        public static final int onepixelblack=0x7f020019;
        public static final int splashwithtext=0x7f02001a;
    }
    public static final class id {
        public static final int animView=0x7f0a0009;
        public static final int linearLayoutRow=0x7f0a0000;
        public static final int loading_indicator=0x7f0a0006;
        public static final int noteIcon=0x7f0a0001;
        public static final int screen=0x7f0a0004;
        public static final int splashAnimation=0x7f0a0008;
        public static final int title_progress_bar=0x7f0a0007;
        public static final int title_text=0x7f0a0005;
        public static final int toneNameBox=0x7f0a0003;
        public static final int toneNameTextView=0x7f0a0002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int row_touch=0x7f030001;
        public static final int row_track=0x7f030002;
        public static final int title_bar=0x7f030003;
    }
    public static final class anim {
        public static final int animation=0x7f040000;
        public static final int appear=0x7f040001;
        public static final int disappear=0x7f040002;
        public static final int splash_screen=0x7f040003;
    }
    public static final class style {
        public static final int Animations=0x7f090000;
        public static final int Animations_Splash=0x7f090001;
        public static final int Theme_Transparent=0x7f090002;
    }
    public static final class string {
        public static final int AMAZON_TF=0x7f070008;
        public static final int AMAZON_URL=0x7f070009;
        public static final int ANDROID_URI=0x7f070007;
        public static final int APP_NAME=0x7f070001;
        public static final int DEBUG_BOOL=0x7f070000;
        public static final int DOWNLOAD_COUNT_FILE=0x7f070005;
        public static final int DOWNLOAD_MAX=0x7f070004;
        public static final int HELP_TEXT_ALL=0x7f070012;
        public static final int HELP_TEXT_FREE_WELCOME=0x7f07000f;
        public static final int HELP_TEXT_TOUCH=0x7f070010;
        public static final int HELP_TEXT_TRACK=0x7f070011;
        public static final int HELP_TEXT_WELCOME=0x7f07000e;
        public static final int INITIAL_MSG_TOUCH=0x7f07000c;
        public static final int INITIAL_MSG_TRACK=0x7f07000d;
        public static final int PAID_STR=0x7f070003;
        public static final int SEARCH_STRING=0x7f07000b;
        public static final int SUPPORT_EMAIL=0x7f070006;
        public static final int TV_AD_APP=0x7f070002;
        public static final int preference_activity_title=0x7f07000a;
    }
    public static final class xml {
        public static final int ringtone=0x7f050000;
    }
    public static final class raw {
        public static final int n00=0x7f060000;
        public static final int n01=0x7f060001;
        public static final int n02=0x7f060002;
        public static final int n03=0x7f060003;
        public static final int n04=0x7f060004;
        public static final int n05=0x7f060005;
        public static final int n06=0x7f060006;
        public static final int n07=0x7f060007;
        public static final int n08=0x7f060008;
        public static final int n09=0x7f060009;
        public static final int n10=0x7f06000a;
        public static final int n11=0x7f06000b;
        public static final int n12=0x7f06000c;
        public static final int n13=0x7f06000d;
        public static final int n14=0x7f06000e;
        public static final int n15=0x7f06000f;
        public static final int n16=0x7f060010;
        public static final int n17=0x7f060011;
        public static final int n18=0x7f060012;
        public static final int n19=0x7f060013;
        public static final int n20=0x7f060014;
        public static final int n21=0x7f060015;
        public static final int n22=0x7f060016;
        public static final int n23=0x7f060017;
        public static final int n24=0x7f060018;
    }
}
