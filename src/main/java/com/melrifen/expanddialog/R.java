package com.melrifen.expanddialog;

public final class R {
    public static final class dimen {
        public static final int dialog_list_item_height=0x7f050003;
        public static final int dialog_list_item_padding=0x7f050004;
        public static final int dialog_list_item_text_size=0x7f050002;
        public static final int dialog_message_padding=0x7f050009;
        public static final int dialog_message_text_size=0x7f050008;
        public static final int dialog_panel_margen=0x7f050000;
        public static final int dialog_panel_padding=0x7f050001;
        public static final int dialog_top_tile_height=0x7f050006;
        public static final int dialog_top_tile_padding=0x7f050007;
        public static final int dialog_top_tile_text_size=0x7f050005;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020011;
    }
    public static final class id {
        public static final int alertTitle=0x7f080086;
        public static final int contentPanel=0x7f080087;
        public static final int custom=0x7f08008b;
        public static final int customPanel=0x7f08008a;
        public static final int exoand_dialog_listview=0x7f08008c;
        public static final int icon=0x7f080085;
        public static final int innerViewPanel=0x7f080082;
        public static final int item_text=0x7f08008d;
        public static final int message=0x7f080089;
        public static final int parent=0x7f08007f;
        public static final int parentBg=0x7f080080;
        public static final int parentPanel=0x7f080081;
        public static final int scrollView=0x7f080088;
        public static final int title_template=0x7f080084;
        public static final int topPanel=0x7f080083;
    }
    public static final class layout {
        public static final int expand_dialog=0x7f03001e;
        public static final int expand_dialog_holo=0x7f03001f;
        public static final int expand_dialog_item_holo=0x7f030020;
        public static final int expand_dialog_multichoice_holo=0x7f030021;
        public static final int expand_dialog_singlechoice_holo=0x7f030022;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
