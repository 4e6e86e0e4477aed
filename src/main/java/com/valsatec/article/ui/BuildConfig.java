package com.valsatec.article.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valsatec.article.ui";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "20.1.0";
  public static final String ARTICLE_BUILD_TYPE = "Release";
}
