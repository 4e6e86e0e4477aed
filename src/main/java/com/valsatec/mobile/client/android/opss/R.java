package com.valsatec.mobile.client.android.opss;

public final class R {

  private R() {
  }

  public static final class drawable {
    public static final int ic_minus_toggle;
    public static final int ic_plus_toggle;

    static{
        ic_minus_toggle = 2131232483;
        ic_plus_toggle = 2131232640;
    }

    private drawable(){
    }
  }

  public static final class id {
    public static final int ad_session_config;
    public static final int btClose;
    public static final int content_session_config;
    public static final int context_config;
    public static final int copy_to_clipboard_button;
    public static final int current_media_bitrate_stats;
    public static final int current_media_text_below_chart;
    public static final int expanded_text;
    public static final int omsdk_ad_session_config;
    public static final int player_config;
    public static final int player_stats_layout;
    public static final int session_config;
    public static final int title;
    public static final int toggle;
    public static final int video_player_version;

    static{
        ad_session_config = 2131361930;
        btClose = 2131362121;
        content_session_config = 2131362424;
        context_config = 2131362425;
        copy_to_clipboard_button = 2131362438;
        current_media_bitrate_stats = 2131362451;
        current_media_text_below_chart = 2131362452;
        expanded_text = 2131362661;
        omsdk_ad_session_config = 2131363471;
        player_config = 2131363682;
        player_stats_layout = 2131363683;
        session_config = 2131363919;
        title = 2131364327;
        toggle = 2131364356;
        video_player_version = 2131364969;
    }

    private id(){
    }
  }

  public static final class layout {
    public static final int debug_player_stats;
    public static final int debug_stats_single_item;

    static {
        debug_player_stats = 2131558875;
        debug_stats_single_item = 2131558876;
    }

    private layout(){
    }
  }

  public static final class string {
    public static final int ad_history;
    public static final int close;
    public static final int content_evt_history;
    public static final int context_config;
    public static final int copy_to_clipboard;
    public static final int current_media;
    public static final int omsdkad_history;
    public static final int player_config;
    public static final int player_title;
    public static final int session_config;
    public static final int version_info;

    static{
        ad_history = 2132017213;
        close = 2132017729;
        content_evt_history = 2132017759;
        context_config = 2132017760;
        copy_to_clipboard = 2132017764;
        current_media = 2132017771;
        omsdkad_history = 2132018591;
        player_config = 2132018812;
        player_title = 2132018814;
        session_config = 2132019312;
        version_info = 2132019909;
    }

    private string(){
    }
  }
}
