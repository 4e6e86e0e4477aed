/*
 * Empty final class with no fields, methods or behavior.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

public final class ConfigPlaceholderA {}
