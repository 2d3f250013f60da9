package com.welrevel.game.threekingdom.uc;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        
        public static final int bottom_animation_in = 0x7f040000;
        public static final int bottom_animation_out = 0x7f040001;
        
        public static final int bottom_in = 0x7f040002;
        public static final int bottom_out = 0x7f040003;
        public static final int feather_down = 0x7f040004;
        public static final int feather_up = 0x7f040005;
        public static final int left_right_move = 0x7f040006;
        public static final int loading_circle = 0x7f040007;
        public static final int scale_animation = 0x7f040008;
        public static final int top_animation_in = 0x7f040009;
        public static final int top_animation_out = 0x7f04000a;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int transparent = 0x7f080000;
    }
    public static final class drawable {
        public static final int ic_action_search = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int ic_menu_close_clear_cancel = 0x7f020002;
        public static final int ic_menu_refresh = 0x7f020003;
        public static final int juhua = 0x7f020004;
        public static final int login_bg = 0x7f020005;
        public static final int login_cloud = 0x7f020006;
        public static final int login_enter = 0x7f020007;
        public static final int login_enter_down = 0x7f020008;
        public static final int login_feather = 0x7f020009;
        public static final int login_feather2 = 0x7f02000a;
        public static final int login_feather3 = 0x7f02000b;
        public static final int music_bt = 0x7f02000c;
        public static final int mute = 0x7f02000d;
        public static final int not_mute = 0x7f02000e;
        public static final int uc = 0x7f02000f;
        public static final int welcome_bt_select = 0x7f020010;
    }
    public static final class id {
        public static final int RelativeLayout_Item = 0x7f0b0002;
        public static final int bg_music_bt = 0x7f0b0011;
        public static final int cloud_1 = 0x7f0b0009;
        public static final int default_bg = 0x7f0b0006;
        public static final int dialog_persent_num = 0x7f0b0001;
        public static final int dialog_progress_circle = 0x7f0b0000;
        public static final int feather_1 = 0x7f0b000a;
        public static final int feather_2 = 0x7f0b000b;
        public static final int feather_3 = 0x7f0b000c;
        public static final int feather_4 = 0x7f0b000d;
        public static final int feather_5 = 0x7f0b000e;
        public static final int feather_6 = 0x7f0b000f;
        public static final int feather_7 = 0x7f0b0010;
        public static final int itemExit = 0x7f0b0016;
        public static final int itemReflush = 0x7f0b0015;
        public static final int item_image = 0x7f0b0003;
        public static final int parent = 0x7f0b0004;
        public static final int webView = 0x7f0b0005;
        public static final int volume_progress = 0x7f0b0007;
        public static final int layoutMain = 0x7f0b0008;
        public static final int login_bt = 0x7f0b0012;
        public static final int prefsKeyMusicPlay = 0x7f0b0013;
        
        public static final int menuGroupBase = 0x7f0b0014;
       
    }
    public static final class layout {
        public static final int blank = 0x7f030000;
        public static final int dialog_loading_progress = 0x7f030001;
        public static final int item_menu = 0x7f030002;
        public static final int main_activity = 0x7f030003;
        public static final int splashscreen = 0x7f030004;
        public static final int volume_progress_bar = 0x7f030005;
        public static final int welcome_bg = 0x7f030006;
    }
    public static final class menu {
        
        public static final int activity_main = 0x7f0a0000;
    }
    public static final class raw {
        public static final int music1 = 0x7f060000;
    }
    public static final class string {
        public static final int alert_dialog_button_ok = 0x7f07000c;
        public static final int alert_dialog_load_err = 0x7f07000a;
        public static final int alert_dialog_message = 0x7f070009;
        public static final int alert_dialog_not_sd = 0x7f07000b;
        public static final int alert_dialog_title = 0x7f070008;
        public static final int app_name = 0x7f070000;
        public static final int game_url = 0x7f07000e;
        public static final int prefsTitleMusicPlay = 0x7f070007;
        public static final int titleExit = 0x7f070003;
        public static final int titleOther = 0x7f070006;
        public static final int titleReflush = 0x7f070002;
        public static final int titleSupplement = 0x7f070005;
        public static final int titleSwitch = 0x7f070004;
        public static final int title_activity_main = 0x7f070001;
        public static final int welcome_login_bt = 0x7f07000d;
    }
    public static final class style {
        public static final int AnimationFade = 0x7f090000;
        public static final int MyDialog = 0x7f090001;
    }
    public static final class xml {
        public static final int prefs = 0x7f050000;
        public static final int wyx_gameinfo = 0x7f050001;
    }
}
