/*
 * Stand-in for the remote-config SDK's parse result (the maker's library is absent), written from
 * its callers; it has the cached form's fields, so Gson writes it as a GsonParserResult.
 */
package com.yahoo.android.yconfig.internal;

public class ParserResult extends GsonParserResult {
}
