package uts.sdk.modules.xxmbStatusBar;

public final class R {
  private R() {
  }
}
