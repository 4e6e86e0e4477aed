/*
 * Declares a final class with no fields or methods, holding no state.
 */
package com.yahoo.canvass.stream.data.entity.message;

public final class EntityMarker {}
