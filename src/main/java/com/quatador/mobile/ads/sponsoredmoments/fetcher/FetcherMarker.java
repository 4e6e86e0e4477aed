/*
 * An empty final class with no fields, methods or declared constructors.
 */
package com.quatador.mobile.ads.sponsoredmoments.fetcher;

public final class FetcherMarker {
}
