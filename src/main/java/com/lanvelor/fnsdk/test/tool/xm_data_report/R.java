package com.lanvelor.fnsdk.test.tool.xm_data_report;

public final class R {
    public static final class drawable {
        public static final int fnsdk_demo_app_icon=0x7f07006d;
    }
    public static final class id {
        public static final int fn_btn_clear=0x7f0800d1;
        public static final int fn_div_line_title=0x7f080103;
        public static final int fn_layout_all=0x7f08010a;
        public static final int fn_layout_custom=0x7f08010b;
        public static final int fn_layout_trace=0x7f08010c;
        public static final int fn_line_for_horizontal=0x7f08010d;
        public static final int fn_line_for_vertical=0x7f08010e;
        public static final int fn_list=0x7f08010f;
        public static final int fn_panel_layout=0x7f080110;
        public static final int fn_panel_layout_content=0x7f080111;
        public static final int fn_panel_layout_title=0x7f080112;
        public static final int fn_panel_layout_title_extra=0x7f080113;
        public static final int fn_panel_layout_title_tab=0x7f080114;
        public static final int fn_panel_tab_btn=0x7f080115;
        public static final int fn_panel_tab_btn_bg=0x7f080116;
        public static final int fn_title=0x7f080120;
        public static final int fn_trace_tv_expand=0x7f080121;
        public static final int fn_trace_tv_msg=0x7f080122;
    }
    public static final class layout {
        public static final int fnsdk_demo_activity_main_v2=0x7f0b002b;
        public static final int fnsdk_demo_div_line=0x7f0b002c;
        public static final int fnsdk_demo_panel_view=0x7f0b002d;
        public static final int fnsdk_demo_panel_view_tab_btn=0x7f0b002e;
        public static final int fnsdk_demo_trace_list_item=0x7f0b0030;
    }
    public static final class string {
        public static final int fnsdk_demo_app_name=0x7f0c002a;
    }
    public static final class xml {
        public static final int fn_file_paths=0x7f0e0000;
    }
}
