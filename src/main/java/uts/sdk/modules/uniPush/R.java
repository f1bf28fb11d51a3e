package uts.sdk.modules.uniPush;

public final class R {

  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static int push_small = 2131165447;
  }

  public static final class raw {
    private raw() {
    }

    public static int keep = 2131755008;
  }

  public static final class string {
    private string() {
    }

    public static int dcloud_feature_aps_notification_channel = 2131820726;
    public static int dcloud_feature_aps_notification_desktop_icon_corner = 2131820727;
    public static int dcloud_feature_aps_notification_group = 2131820728;
    public static int dcloud_feature_aps_notification_unread_prompt = 2131820729;
  }

  public static final class style {
    private style() {
    }

    public static int DCUniPushTranslucentTheme = 2131886372;
  }
}
