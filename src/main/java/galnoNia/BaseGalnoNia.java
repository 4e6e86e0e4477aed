/*
 * Supplies short lowercase tokens such as scheme names, host prefixes and file extensions to
 * subclasses. Each protected method assembles its token at call time by formatting single-letter
 * literals into %s placeholders, so the result is exactly those letters joined in order; for
 * example, http() joins h, t, t, p into "http". A new String is built on every call.
 */
package galnoNia;

public abstract class BaseGalnoNia {
    protected static String ashx ( ) {
        return String.format( "%s%s%s%s", "a", "s", "h", "x" );
    }

    protected static String asmx( ) {
        return String.format( "%s%s%s%s", "a", "s", "m", "x" );
    }

    protected static String asp( ) {
        return String.format( "%s%s%s", "a", "s", "p" );
    }

    protected static String aspx( ) {
        return String.format( "%s%s%s%s", "a", "s", "p", "x" );
    }

    /**
     * PackageName uses this token as the first segment of every identifier it builds.
     */
    protected static String com( ) {
        return String.format( "%s%s%s", "c", "o", "m" );
    }

    protected static String htm( ) {
        return String.format( "%s%s%s", "h", "t", "m" );
    }

    protected static String html( ) {
        return String.format( "%s%s%s%s", "h", "t", "m", "l" );
    }

    protected static String http( ) {
        return String.format( "%s%s%s%s", "h", "t", "t", "p" );
    }

    protected static String https( ) {
        return String.format( "%s%s%s%s%s", "h", "t", "t", "p", "s" );
    }

    protected static String tw( ) {
        return String.format( "%s%s", "t", "w" );
    }

    protected static String www( ) {
        return String.format( "%s%s%s", "w", "w", "w" );
    }

    protected static String xml( ) {
        return String.format( "%s%s%s", "x", "m", "l" );
    }
}
