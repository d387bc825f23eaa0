package com.melbelio.GLES20Wormhole.livewallpaper;

public final class R {
    public static final class array {
        public static final int SelectText_Color=0x7f050004;
        public static final int SelectText_ColorMethod=0x7f050002;
        public static final int SelectText_FrameRate=0x7f050000;
        public static final int SelectText_RotatePattern=0x7f050008;
        public static final int SelectText_ShaderSelect=0x7f05000a;
        public static final int SelectText_Speed=0x7f050006;
        public static final int SelectValue_Color=0x7f050005;
        public static final int SelectValue_ColorMethod=0x7f050003;
        public static final int SelectValue_FrameRate=0x7f050001;
        public static final int SelectValue_RotatePattern=0x7f050009;
        public static final int SelectValue_ShaderSelect=0x7f05000b;
        public static final int SelectValue_Speed=0x7f050007;
        public static final int colors_entries=0x7f05000c;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int color_picker_frame=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int thumb=0x7f020002;
    }
    public static final class id {
        public static final int alpha_bar=0x7f07000f;
        public static final int alpha_label=0x7f07000e;
        public static final int alpha_text=0x7f070010;
        public static final int blue_bar=0x7f07000c;
        public static final int blue_label=0x7f07000b;
        public static final int blue_text=0x7f07000d;
        public static final int cancel=0x7f070013;
        public static final int cbEnableTouch=0x7f070001;
        public static final int color_preview=0x7f070011;
        public static final int green_bar=0x7f070009;
        public static final int green_label=0x7f070008;
        public static final int green_text=0x7f07000a;
        public static final int hue=0x7f070015;
        public static final int main=0x7f070004;
        public static final int ok=0x7f070012;
        public static final int preview=0x7f070014;
        public static final int red_bar=0x7f070006;
        public static final int red_label=0x7f070005;
        public static final int red_text=0x7f070007;
        public static final int saturation=0x7f070016;
        public static final int sbSpeed=0x7f070003;
        public static final int scroller=0x7f070000;
        public static final int textView1=0x7f070018;
        public static final int textView8=0x7f070002;
        public static final int value=0x7f070017;
    }
    public static final class layout {
        public static final int buy=0x7f030000;
        public static final int color_layout=0x7f030001;
        public static final int color_picker=0x7f030002;
        public static final int main1=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f060002;
        public static final int color_h=0x7f060005;
        public static final int color_s=0x7f060006;
        public static final int color_v=0x7f060007;
        public static final int colors_prompt=0x7f060008;
        public static final int description=0x7f060004;
        public static final int hello=0x7f060000;
        public static final int icon=0x7f060001;
        public static final int service_label=0x7f060003;
    }
    public static final class xml {
        public static final int attrs=0x7f040000;
        public static final int wallpaper=0x7f040001;
    }
}
