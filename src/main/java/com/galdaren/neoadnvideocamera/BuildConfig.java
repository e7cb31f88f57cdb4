package com.galdaren.neoadnvideocamera;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
