/*
 * Builds a fixed set of dotted, package-style identifier strings, one per public static method,
 * each beginning with the com() token from the base class. Every method fills its format pattern
 * positionally, so the nth %s takes the nth argument after the pattern; reordering, adding or
 * dropping an argument changes the resulting name. systex and yahoo concatenate two formatted
 * parts instead of one. Nothing is cached, so each call rebuilds its string.
 */
package galnoNia;

public class PackageName extends BaseGalnoNia {
    /**
     * Eight placeholders and eight arguments: com() fills the first, the next five fill the middle
     * segments in order, and "B" and "k" fill the final segment.
     */
    public static String BaoDF( ) {
        return String.format( "%s.b%so%sf.a%sv%ss%sr.m%sro%ser",
        	com(),
            "a",
            "d",
            "d",
            "i",
            "o",
            "B",
            "k"
        );
    }

    public static String ConCord( ) {
        return String.format( "%s.c%sco%s.s%scur%stie%s.m%sro%ser",
        	com(),
            "on",
            "rd",
            "e",
            "i",
            "s",
            "B",
            "k"
        );
    }

    public static String DCS( ) {
        return String.format( "%s.d%s%s.s%scur%stie%s.m%sro%ser",
        	com(),
            "c",
            "n",
            "e",
            "i",
            "s",
            "B",
            "k"
        );
    }

    public static String cathay( ) {
        return String.format( "%s.c%sth%sy.s%scur%stie%s.m%sro%ser",
        	com(),
            "a",
            "a",
            "e",
            "i",
            "s",
            "B",
            "k"
        );
    }

    /**
     * Matches the cathay pattern with one extra segment, filled by "g" and "b", inserted before
     * the final segment; the placeholder count rises from eight to ten.
     */
    public static String cathayG( ) {
        return String.format( "%s.c%sth%sy.s%scur%stie%s.%slo%sal.m%sro%ser",
        	com(),
            "a",
            "a",
            "e",
            "i",
            "s",
            "g",
            "b",
            "B",
            "k"
        );
    }

    public static String feibcb( ) {
        return String.format( "%s.f%si%scb.s%scur%stie%s.m%sro%ser",
        	com(),
            "e",
            "b",
            "e",
            "i",
            "s",
            "B",
            "k"
        );
    }

    /**
     * Like cathayG, it inserts a segment filled by "g" and "b" ahead of the final segment.
     */
    public static String feisG( ) {
        return String.format( "%s.f%si%sg.s%scur%stie%s.%slo%sal.m%sro%ser",
        	com(),
            "e",
            "s",
            "e",
            "i",
            "s",
            "g",
            "b",
            "B",
            "k"
        );
    }

    public static String foreignf( ) {
        return String.format( "%s.f%si%sf.s%scur%stie%s.m%sro%ser",
        	com(),
            "ore",
            "gn",
            "e",
            "i",
            "s",
            "B",
            "k"
        );
    }

    public static String skis( ) {
        return String.format( "%s.s%si%s.s%scur%stie%s.m%sro%ser",
        	com(),
            "k",
            "s",
            "e",
            "i",
            "s",
            "B",
            "k"
        );
    }

    /**
     * The first part ends with a dot and takes four arguments; the second part supplies the final
     * segment from three more.
     */
    public static String systex( ) {
        return String.format( "%s.%soft%sob%sle.", com(), "s", "m", "i" ) + String.format(
            "%sn%s%sw",
            "a",
            "W",
            "o"
        );
    }

    public static String systexGlobal( ) {
        return String.format( "%s.syste%s.s%scur%stie%s.%slo%sal.m%sro%ser",
        	com(),
            "x",
            "e",
            "i",
            "s",
            "g",
            "b",
            "B",
            "k"
        );
    }

    /**
     * Differs from systexmbklab only by the inserted segment filled by "w".
     */
    public static String systexmbk( ) {
        return String.format( "%s.syste%s.s%scur%stie%s.t%s.m%sro%ser",
        		com(),
            "x",
            "e",
            "i",
            "s",
            "w",
            "B",
            "k"
        );
    }

    /**
     * Six placeholders for six arguments, giving four dot-separated segments in all, counting
     * com() as the first.
     */
    public static String systexmbkSDK( ) {
        return String.format( "%s.syste%s.s%s%s.m%sro%ser", com(), "x", "d", "k", "B", "k" );
    }

    public static String systexmbkfcb( ) {
        return String.format( "%s.%sc%s.ba%s%ss.m%sro%ser", com(), "f", "b", "n", "k", "B", "k" );
    }

    /**
     * Twelve placeholders filled with multi-letter fragments; systexmbkskbanklib uses the same
     * pattern and differs only in its last three arguments.
     */
    public static String systexmbkfcblib( ) {
        return String.format( "%s.w%s%sm%si%s.%so%se%s%sk.%s%s%s",
            com(),
            "il",
            "l",
            "ob",
            "le",
            "m",
            "bil",
            "ba",
            "n",
            "f",
            "c",
            "b"
        );
    }

    public static String systexmbklab( ) {
        // Gives the systexGlobal result without the segment filled by "g" and "b".
        return String.format( "%s.syste%s.s%scur%stie%s.m%sro%ser", com(), "x", "e", "i", "s", "B", "k" );
    }

    public static String systexmbkskbank( ) {
        return String.format( "%s.%s%s%s.ba%s%ss.m%sro%ser", com(), "sk", "ba", "nk", "n", "k", "B", "k" );
    }

    public static String systexmbkskbanklib( ) {
        return String.format( "%s.w%s%sm%si%s.%so%se%s%sk.%s%s%s",
            com(),
            "il",
            "l",
            "ob",
            "le",
            "m",
            "bil",
            "ba",
            "n",
            "skbb",
            "an",
            "k"
        );
    }

    /**
     * Joins two formatted parts like systex does: five arguments fill the first part and six fill
     * the three dotted segments of the second.
     */
    public static String yahoo( ) {
        return String.format( "%s.%sa%soo.%sob%sle.", com(), "y", "h", "m", "i" ) + String.format(
            "%sli%snt.%snd%soid.T%sSt%sck",
            "c",
            "e",
            "a",
            "r",
            "W",
            "o"
        );
    }

    /**
     * Ten placeholders; its last segment holds the only underscore among these identifiers.
     */
    public static String yucn( ) {
        return String.format( "%s.s%sf%sm%sbile.%s%sow.%snW%s_%su%sn",
        	com(),
            "o",
            "t",
            "o",
            "an",
            "W",
            "A",
            "ow",
            "Y",
            "c"
        );
    }

    /**
     * Has the same shape as cathay and skis: eight arguments, ending with "B" and "k".
     */
    public static String yungshin( ) {
        return String.format( "%s.y%sngs%sin.s%scur%stie%s.m%sro%ser",
        	com(),
            "u",
            "h",
            "e",
            "i",
            "s",
            "B",
            "k"
        );
    }
}
