package uts.sdk.modules.uniKeyboard;

public final class R {
  private R() {
  }
}
