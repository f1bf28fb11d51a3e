package uts.sdk.modules.xxmbWxShareMp;

public final class R {
  private R() {
  }
}
