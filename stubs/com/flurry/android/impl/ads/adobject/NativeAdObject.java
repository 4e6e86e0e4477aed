// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: a native ad object; this stand-in makes none.
package com.flurry.android.impl.ads.adobject;

public abstract class NativeAdObject implements IAdObject {
}
