// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the engine's event handler, named for its log tag.
package com.flurry.android.impl.ads;

public class FlurryAdEventHandler {
}
