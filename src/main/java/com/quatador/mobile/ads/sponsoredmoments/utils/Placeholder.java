package com.quatador.mobile.ads.sponsoredmoments.utils;

/**
 * Has no members. Only the type itself can be used.
 */
public final class Placeholder {}
