/*
 * Compile-time build constants: debug off, application id, release build type, channel flavor and
 * version code.
 */
package com.pelmevo.gamesdk;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelmevo.gamesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleChannel";
  public static final int VERSION_CODE = 1;
}
