/*
 * Declares a String-to-long operation and a no-argument operation, both named b.
 */
package unnamed;

interface bj {
    long b(final String namespace);

    void b();
}
