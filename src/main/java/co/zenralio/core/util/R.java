package co.zenralio.core.util;

public final class R {
  private R() {}
}
