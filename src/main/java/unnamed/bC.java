/*
 * Builds a lookup table during class initialisation. The table is sized by the bg[] array that one
 * call site returns, and the slot that a second call site computes for bg.b is marked. Both call
 * sites are linked by hand with method handles. A bootstrap method from bP receives a lookup, a
 * name, the expected call type and five String constants, and each constant is produced by running
 * bO.a through ConstantBootstraps.invoke. Each resolved handle, call site or constant, or the
 * LinkageError that stopped it, is cached in one of fifteen cells of the nested Linkage class.
 * Later lookups reuse the first stored entry, and a stored failure is rethrown on every use.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantBootstraps;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class bC {

    /**
     * Holds 1 at the slot derived from bg.b and 0 elsewhere; its length equals the length of the
     * array returned by values().
     */
    static final int[] table;

    static {
        // values() runs first, so its call site and constants are linked before index() links its
        // own; any error thrown here is not caught and fails class initialisation.
        table = new int[values().length];
        try {
            // Example: if values() returns three elements and index(bg.b) returns 2, table becomes
            // {0, 0, 1}. A result outside 0 to length minus 1 throws
            // ArrayIndexOutOfBoundsException, which the catch below does not cover.
            table[index(bg.b)] = 1;
        } catch (NoSuchFieldError missing) {
            // bg.b is absent at runtime; the table stays unmarked
        }
    }

    // Resolves the bg[] call site once through the bP bootstrap and invokes it
    private static bg[] values() {
        // Cell 0 holds this call site; a null entry means nothing has been stored for it yet.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Arguments are evaluated before the bootstrap runs, so the bootstrap handle (cell
                // 1) and the constants (cells 2 and 5 to 8) are resolved first; a LinkageError
                // from any of them is then stored in cell 0 as well.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", valuesType(), constant$0(), constant$1(), constant$2(), constant$3(), constant$4()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the target type to be exactly ()bg[], which Linkage.site checked
            // at link time; a stored error is thrown by get() before the target is fetched.
            return (bg[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not; the throw keyword
            // only satisfies the compiler.
            throw Linkage.pass(thrown);
        }
    }


    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // The found method's type must match bootstrapType exactly: a lookup, a name, a
                // MethodType and five Strings, returning a CallSite.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(bP.class, "a", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are turned into the matching LinkageError so every cached
                // failure has that one type.
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class, String.class, String.class, String.class, String.class);
    }
    private static MethodType valuesType() {
        return MethodType.methodType(bg[].class);
    }
    private static String constant$0() {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                // Calls ConstantBootstraps.invoke with the helper handle and the three trailing
                // strings, so the constant is what bO.a returns for them, cast to String.
                linkage = Linkage.keep(2, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(2, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static MethodHandle constantBootstrap() {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                // ConstantBootstraps.invoke is a varargs method, so invokeWithArguments collects
                // the trailing arguments into its Object[] parameter.
                linkage = Linkage.keep(3, MethodHandles.lookup().findStatic(ConstantBootstraps.class, "invoke", constantBootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(3, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = Linkage.keep(3, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType constantBootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, MethodHandle.class, Object[].class);
    }
    private static MethodHandle constantHelper() {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, MethodHandles.lookup().findStatic(bO.class, "a", constantHelperType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(4, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = Linkage.keep(4, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType constantHelperType() {
        // The three String parameters match the three trailing strings passed by each constant
        // method.
        return MethodType.methodType(String.class, String.class, String.class, String.class);
    }
    private static String constant$1() {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(5, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static String constant$2() {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(6, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static String constant$3() {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(7, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static String constant$4() {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(8, null, ex);
            }
        }
        return (String) linkage.get();
    }


    // Resolves the (Object)int call site once through the bP bootstrap and invokes it
    private static int index(Object target) {
        // Cell 9 holds the second call site, linked the same way as in values() but with type
        // (Object)int and with the constants from cells 10 to 14.
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), constant$5(), constant$6(), constant$7(), constant$8(), constant$9()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(9, null, ex);
            }
        }
        try {
            // The argument is passed as Object so the call matches the exact type (Object)int.
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType indexType() {
        return MethodType.methodType(int.class, Object.class);
    }
    private static String constant$5() {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(10, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static String constant$6() {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(11, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static String constant$7() {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(12, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static String constant$8() {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(13, null, ex);
            }
        }
        return (String) linkage.get();
    }
    private static String constant$9() {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, constantHelper(), "", "", ""), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(14, null, ex);
            }
        }
        return (String) linkage.get();
    }

    // Caches each resolved value or linkage failure once per cell
    private static final class Linkage {
        /**
         * Fifteen cells: 0 and 9 call sites, 1 the bootstrap handle, 3 and 4 the constant
         * bootstrap and helper handles, and 2, 5 to 8 and 10 to 14 the string constants.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        /**
         * When error is set, get() throws it and never returns value.
         */
        final LinkageError error;

        Linkage(Object resolved, LinkageError ex) {
            value = resolved;
            error = ex;
        }

        static Linkage keep(int i, Object resolved, LinkageError failure) {
            // Only the first store into a cell succeeds; threads that race each compute their own
            // entry, but all of them return the one now in the cell.
            cells.compareAndSet(i, null, new Linkage(resolved, failure));
            return cells.get(i);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            Object linked;
            try {
                // args[0] is the lookup, args[1] the name and args[2] the expected MethodType, the
                // order in which a JVM bootstrap receives them.
                linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite))
                    throw new ClassCastException();
                // The target type must equal the requested type, or the later invokeExact would
                // fail on every call.
                if (!((CallSite) linked).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
            } catch (Error err) {
                // Errors, including LinkageErrors from the bootstrap, pass through unchanged; any
                // other throwable is wrapped in BootstrapMethodError so the callers' LinkageError
                // catches see it.
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
            return linked;
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            Object linked;
            try {
                // A bootstrap must take at least a lookup and a name, with the lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // identity over args[2], the requested Class, casts the bootstrap's result to that
                // type; a mismatch raises ClassCastException, which is wrapped below.
                linked = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
            return linked;
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            LinkageError fail;
            // A LinkageError that is already the cause is reused as it is.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            // IncompatibleClassChangeError is the fallback for any other reflective failure; the
            // checks below replace it for three specific kinds.
            fail = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                fail = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                fail = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                fail = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself.
            fail.initCause(e.getCause() == null ? e : e.getCause());
            return fail;
        }

        /**
         * With nothing constraining it, T is inferred as RuntimeException, so checked throwables
         * escape without a throws clause; the RuntimeException return type lets callers write
         * throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
