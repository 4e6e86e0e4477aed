/*
 * Joins the quote and HTTP service contracts into one interface type, adding no members of its
 * own.
 */
package renvaTra.serviceInterface;

public interface OnMBkServiceInterface extends OnMBkQuoteServiceInterface, OnMBkHttpServiceInterface {
}
