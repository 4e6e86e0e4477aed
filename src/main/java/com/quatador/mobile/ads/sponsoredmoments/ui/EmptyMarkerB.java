/*
 * Another empty final class, likewise with no fields or methods.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

public final class EmptyMarkerB {
}
