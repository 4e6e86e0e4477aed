/*
 * Declares an empty final class with no fields or methods.
 */
package jalnorel.Main.Category;

public final class SymbolCategoryStubC {
}
