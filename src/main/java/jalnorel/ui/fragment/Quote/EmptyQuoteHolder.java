/*
 * Declares an empty final class with no members.
 */
package jalnorel.ui.fragment.Quote;

public final class EmptyQuoteHolder {
}
