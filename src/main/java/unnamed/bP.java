/*
 * Each call builds one method handle and fixes it in a ConstantCallSite, so a linked site never
 * changes its target.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

// Stand-in for the program's call-site bootstrap. The five strings would name the
// target, but they are the program's hidden strings (see bO), so they are not read:
// a site is linked by its type, with only what bC's two sites need. A site taking
// nothing and returning an enum array links to that enum's values(); a site taking
// one argument and returning int links to Enum.ordinal().
final class bP {

    /**
     * name and c0 to c4 are never read, and every type with one or more parameters takes the
     * ordinal branch.
     */
    static CallSite a(final MethodHandles.Lookup lookup, final String name, final MethodType type,
                      final String c0, final String c1, final String c2, final String c3, final String c4)
            throws ReflectiveOperationException {
        // For a ()bg[] site the component type bg supplies values(); for (bg)int, asType adapts
        // ordinal's (Enum)int type by casting the receiver to bg.
        MethodHandle target = type.parameterCount() == 0
                ? lookup.findStatic(type.returnType().getComponentType(), "values", type)
                : lookup.findVirtual(Enum.class, "ordinal", MethodType.methodType(int.class)).asType(type);
        return new ConstantCallSite(target);
    }
}
