package com.quarador.casinobeautygirls;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int list_bg=0x7f050000;
        public static final int list_bg_p=0x7f050001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int back=0x7f020001;
        public static final int box_sub=0x7f020002;
        public static final int btn=0x7f020003;
        public static final int coin_box=0x7f020004;
        public static final int list_selector=0x7f020005;
        public static final int tab_bg=0x7f020006;
        public static final int tab_bg_nor=0x7f020007;
        public static final int tab_selector=0x7f020008;
        public static final int unityads_background_button_pause=0x7f020009;
        public static final int unityads_icon_play=0x7f02000a;
        public static final int unityads_icon_speaker_base=0x7f02000b;
        public static final int unityads_icon_speaker_triangle=0x7f02000c;
        public static final int unityads_icon_speaker_waves=0x7f02000d;
    }
    public static final class id {
        public static final int ad_desc=0x7f080003;
        public static final int ad_icon=0x7f080001;
        public static final int ad_layout=0x7f080000;
        public static final int ad_point=0x7f080004;
        public static final int ad_title=0x7f080002;
        public static final int btn_market=0x7f080007;
        public static final int friend_list=0x7f08000a;
        public static final int layout_expand=0x7f080005;
        public static final int txt_action=0x7f080006;
        public static final int txt_back=0x7f080008;
        public static final int txt_title=0x7f080009;
        public static final int unityAdsAudioToggleView=0x7f080015;
        public static final int unityAdsMuteButtonSpeakerWaves=0x7f08000b;
        public static final int unityAdsMuteButtonSpeakerX=0x7f08000c;
        public static final int unityAdsPauseButton=0x7f08000d;
        public static final int unityAdsVideoBufferingText=0x7f080010;
        public static final int unityAdsVideoCountDown=0x7f080011;
        public static final int unityAdsVideoSkipText=0x7f08000f;
        public static final int unityAdsVideoTimeLeftPrefix=0x7f080012;
        public static final int unityAdsVideoTimeLeftSuffix=0x7f080014;
        public static final int unityAdsVideoTimeLeftText=0x7f080013;
        public static final int unityAdsVideoView=0x7f08000e;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int native_ad_list_item=0x7f030000;
        public static final int template_subtitle=0x7f030001;
        public static final int tnk_adlist=0x7f030002;
        public static final int unityads_button_audio_toggle=0x7f030003;
        public static final int unityads_button_pause=0x7f030004;
        public static final int unityads_view_video_paused=0x7f030005;
        public static final int unityads_view_video_play=0x7f030006;
    }
    public static final class string {
        public static final int NAS_WALL_APP_KEY=0x7f04000b;
        public static final int app_name=0x7f04000a;
        public static final int unityads_buffering_text=0x7f040003;
        public static final int unityads_default_video_length_text=0x7f040009;
        public static final int unityads_lib_name=0x7f040000;
        public static final int unityads_mute_character=0x7f040002;
        public static final int unityads_skip_video_prefix=0x7f040006;
        public static final int unityads_skip_video_suffix=0x7f040007;
        public static final int unityads_skip_video_text=0x7f040008;
        public static final int unityads_tap_to_continue=0x7f040001;
        public static final int unityads_video_end_prefix=0x7f040004;
        public static final int unityads_video_end_suffix=0x7f040005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
