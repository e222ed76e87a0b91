package com.selmelia.cheftales;

public final class R {
  private R() {}

  public static final class array {
    public static int com_google_firebase_crashlytics_build_ids_arch=0x7f030000;

    public static int com_google_firebase_crashlytics_build_ids_build_id=0x7f030001;

    public static int com_google_firebase_crashlytics_build_ids_lib=0x7f030002;

    private array() {}
  }

  public static final class bool {
    public static int developer_mode=0x7f050003;

    private bool() {}
  }

  public static final class color {
    public static int launch_background=0x7f0600e2;

    public static int notif_bg_color=0x7f0603ad;

    public static int notif_text=0x7f0603ae;

    public static int notif_yellow=0x7f0603af;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background=0x7f080198;

    public static int ic_notify=0x7f0801a0;

    public static int launch_screen=0x7f0801ae;

    public static int logoland=0x7f0801af;

    private drawable() {}
  }

  public static final class id {
    public static int acceptMessage=0x7f0a0015;

    public static int approveCellular=0x7f0a0076;

    public static int bg=0x7f0a0089;

    public static int buttonRow=0x7f0a009c;

    public static int cancelButton=0x7f0a00c8;

    public static int chat_liner_layout=0x7f0a00d4;

    public static int chat_text_edit_layout=0x7f0a00d5;

    public static int downloaderDashboard=0x7f0a0131;

    public static int edit_text=0x7f0a0141;

    public static int message=0x7f0a034c;

    public static int pauseButton=0x7f0a03b1;

    public static int progressAsFraction=0x7f0a03d8;

    public static int progressAsPercentage=0x7f0a03d9;

    public static int progressAverageSpeed=0x7f0a03da;

    public static int progressBar=0x7f0a03db;

    public static int progressTimeRemaining=0x7f0a03dc;

    public static int resumeOverCellular=0x7f0a03e8;

    public static int send_button=0x7f0a0416;

    public static int statusText=0x7f0a043f;

    public static int textPausedParagraph1=0x7f0a0471;

    public static int textPausedParagraph2=0x7f0a0472;

    public static int textiew_terms_of_service=0x7f0a04d8;

    public static int textview_privacy_policy=0x7f0a04e0;

    public static int title=0x7f0a04e2;

    public static int wifiSettingsButton=0x7f0a0552;

    private id() {}
  }

  public static final class integer {
    public static int loadingAnimationDuration=0x7f0b0011;

    public static int loadingImgHeight=0x7f0b0012;

    public static int loadingImgOffset=0x7f0b0013;

    public static int loadingImgWidth=0x7f0b0014;

    private integer() {}
  }

  public static final class layout {
    public static int chat_text_edit=0x7f0d002c;

    public static int dialog_layout=0x7f0d0043;

    public static int download=0x7f0d00a8;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f100001;

    public static int ic_launcher_background=0x7f100002;

    public static int ic_launcher_foreground=0x7f100003;

    public static int ic_launcher_round=0x7f100004;

    private mipmap() {}
  }

  public static final class string {
    public static int HelpshiftApiKey=0x7f130001;

    public static int HelpshiftAppID=0x7f130002;

    public static int HelpshiftDomain=0x7f130003;

    public static int ads_app_id=0x7f13001f;

    public static int amazon_app_id=0x7f130020;

    public static int amazon_rewarded_slot_id=0x7f130021;

    public static int app_id=0x7f130023;

    public static int app_name=0x7f130024;

    public static int applovin_sdk_key=0x7f13002f;

    public static int appsFlyerApiKey=0x7f130032;

    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f130048;

    public static int default_web_client_id=0x7f130074;

    public static int didomi_api_key=0x7f130081;

    public static int didomi_notice_id=0x7f1300de;

    public static int facebook_app_id=0x7f130176;

    public static int facebook_client_token=0x7f130177;

    public static int gcm_defaultSenderId=0x7f13017c;

    public static int gcm_sender_id=0x7f13017d;

    public static int gdpr_accept_message=0x7f13017e;

    public static int gdpr_checkbox_text=0x7f13017f;

    public static int gdpr_message=0x7f130180;

    public static int gdpr_positive_button=0x7f130181;

    public static int gdpr_privacy_policy_text=0x7f130182;

    public static int gdpr_terms_of_service_text=0x7f130183;

    public static int gdpr_title=0x7f130184;

    public static int google_api_key=0x7f130185;

    public static int google_app_id=0x7f130186;

    public static int google_crash_reporting_api_key=0x7f130187;

    public static int google_storage_bucket=0x7f130188;

    public static int gpgs_id=0x7f130189;

    public static int interstitial_ad_unit_id=0x7f1301ac;

    public static int ironsource_appkey=0x7f1301ad;

    public static int mssdk_token=0x7f130207;

    public static int play_games_app_id=0x7f13025e;

    public static int project_id=0x7f130262;

    public static int rewarded_ad_unit_id=0x7f130263;

    public static int smartlook_appid=0x7f130271;

    public static int text_button_cancel=0x7f130277;

    public static int text_button_cancel_verify=0x7f130278;

    public static int text_button_pause=0x7f130279;

    public static int text_button_resume=0x7f13027a;

    public static int text_button_resume_cellular=0x7f13027b;

    public static int text_button_wifi_settings=0x7f13027c;

    public static int text_need_storage_permission=0x7f13027d;

    public static int text_paused_cellular=0x7f13027e;

    public static int text_paused_cellular_2=0x7f13027f;

    public static int text_validation_complete=0x7f130280;

    public static int text_validation_failed=0x7f130281;

    public static int text_verifying_download=0x7f130282;

    private string() {}
  }

  public static final class style {
    public static int ChatTextEdit=0x7f140124;

    public static int Theme_AppCompat_NoActionBar_FullScreen_Launcher=0x7f1402a8;

    private style() {}
  }

  public static final class xml {
    public static int file_paths=0x7f160002;

    public static int network_security_config=0x7f160007;

    private xml() {}
  }
}
