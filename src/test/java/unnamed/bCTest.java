/*
 * Asserts bC.table first against the built bg, then against a recompiled bg holding only a, which
 * is reloaded and initialized in a separate class loader.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;
import org.junit.Test;

public class bCTest {

    @Test
    public void marksTheSlotOfB() {
        int[] expected = new int[bg.values().length];
        // With a at ordinal 0 and b at 1, the expected array is {0, 1}.
        expected[bg.b.ordinal()] = 1;
        assertArrayEquals(expected, bC.table);
    }

    @Test
    public void leavesTheTableUnmarkedWhenBIsAbsent() throws Exception {
        Path dir = Files.createTempDirectory("bg");
        Path source = Files.writeString(dir.resolve("bg.java"), "package unnamed; enum bg { a }");
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString());
        URL classes = bC.class.getProtectionDomain().getCodeSource().getLocation();
        // The temp directory is searched first, so its bg shadows the built one; the platform
        // parent can supply neither class.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL(), classes}, ClassLoader.getPlatformClassLoader())) {
            Field table = Class.forName("unnamed.bC", true, loader).getDeclaredField("table");
            table.setAccessible(true);
            // One constant gives a length of one, and the expected slot stays zero.
            assertArrayEquals(new int[1], (int[]) table.get(null));
        }
    }
}
