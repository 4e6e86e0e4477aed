/*
 * Declares an empty final class with no fields or methods.
 */
package jalnorel.ui.component.viewPager;

public final class PagerTabPlaceholder {
}
