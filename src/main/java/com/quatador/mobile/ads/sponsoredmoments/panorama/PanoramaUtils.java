/*
 * Declares an empty final utility class with no members.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

public final class PanoramaUtils {
}
