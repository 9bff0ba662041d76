/*
 * Walks bg's constants in ordinal order and prints the branch each reaches; any table value other
 * than 1 goes to default.
 */
package unnamed;

// Does what a compiled switch on bg does: each constant's slot in bC.table picks its case.
public class Example {

    public static void main(String[] args) {
        for (bg value : bg.values()) {
            // The array is indexed by ordinal, so if it is shorter than bg.values() this throws
            // ArrayIndexOutOfBoundsException.
            switch (bC.table[value.ordinal()]) {
                case 1:
                    System.out.println(value + " -> case 1");
                    break;
                default:
                    System.out.println(value + " -> default");
            }
        }
    }
}
