package expo.modules.furafullscreen;

public final class R {
  private R() {}
}
