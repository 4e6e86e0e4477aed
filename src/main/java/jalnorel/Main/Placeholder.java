/*
 * Empty final class with no members, so it holds no state or behaviour.
 */
package jalnorel.Main;

public final class Placeholder {
}
