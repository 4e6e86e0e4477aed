/*
 * Empty package-private class with no fields or methods.
 */
package com.midero.aBkManager.X1Format;

class EmptyUnit {
}
