/*
 * Declares an empty final class with no fields or methods.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class Placeholder5 {

}
