package com.torvizo.djmixer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
