package com.quatador.mobile.platform.phoenix.core;

/**
 * Empty class.
 */
public final class EmptyCoreClassB {
}
