/*
 * Two constants in declaration order: a has ordinal 0 and b has ordinal 1.
 */
package unnamed;

enum bg {
    a,
    b
}
