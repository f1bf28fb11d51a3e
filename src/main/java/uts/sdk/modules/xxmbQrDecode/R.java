package uts.sdk.modules.xxmbQrDecode;

public final class R {
  private R() {
  }
}
