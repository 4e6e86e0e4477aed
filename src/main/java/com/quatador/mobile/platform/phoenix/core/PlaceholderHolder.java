/*
 * Declares an empty final class with no members, fields or behavior.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class PlaceholderHolder {
}
