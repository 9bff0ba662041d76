/*
 * c1 and c2 are never read, so every call yields c0 itself, including null when c0 is null.
 */
package unnamed;

// Stand-in for the program's string decoder. The strings that bC hands it are the
// program's hidden strings and stay blank here, so it decodes nothing: it hands back
// its first argument unchanged.
final class bO {

    static String a(final String c0, final String c1, final String c2) {
        return c0;
    }
}
