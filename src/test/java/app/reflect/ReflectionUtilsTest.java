/*
 * Tests ReflectionUtils in two ways. First, a Greeter proxy whose handler forwards each call to
 * the same-named method of an object that the interface does not describe. Second, a category
 * check that counts a ":dev"-suffixed name only on eng and userdebug builds. The cross-loader case
 * loads a second Hello from the compiled test classes with a null parent loader, so its Greeter is
 * a different class and instanceof fails.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {

    public interface Greeter {
        String greet(String name);

        void fail();
    }

    public static class Hello implements Greeter {
        @Override
        public String greet(String name) {
            return "Hello " + name;
        }

        @Override
        public void fail() {
            // Gives the proxy test a known exception type and message to see come back.
            throw new IllegalStateException("boom");
        }
    }

    /** A Hello loaded, with its own Greeter, by another class loader than the test's. */
    static Object helloFromAnotherLoader() throws Exception {
        // A null parent shares only bootstrap classes, so Hello and Greeter load again from
        // target/test-classes. This path is relative to the working directory, so the test must
        // run from the module root.
        ClassLoader other = new URLClassLoader(new URL[]{new File("target/test-classes").toURI().toURL()}, null);
        return other.loadClass(Hello.class.getName()).getConstructor().newInstance();
    }

    @Test
    public void proxyRunsTheSameNamedMethodOfAnObjectOfAnotherLoader() throws Exception {
        Object hello = helloFromAnotherLoader();
        assertFalse(hello instanceof Greeter);

        Greeter greeter = (Greeter) ReflectionUtils.newProxy(Greeter.class, ReflectionUtils.asInvocationHandler(hello));

        assertEquals("Hello MRT", greeter.greet("MRT"));
        // The proxy rethrows the target's own exception, not a reflection wrapper around it.
        IllegalStateException own = assertThrows(IllegalStateException.class, greeter::fail);
        assertEquals("boom", own.getMessage());
    }

    @Test
    public void unresolvableMethodFailsNamingItAndNullHandlerGivesNull() {
        Greeter greeter = (Greeter) ReflectionUtils.newProxy(Greeter.class, ReflectionUtils.asInvocationHandler(new Object()));

        RuntimeException e = assertThrows(RuntimeException.class, () -> greeter.greet("MRT"));
        assertTrue(e.getMessage().contains("greet"));
        // A handler made from null gives a null proxy rather than one that fails when called.
        assertNull(ReflectionUtils.newProxy(Greeter.class, ReflectionUtils.asInvocationHandler(null)));
    }

    @Test
    public void devCategoryCountsOnlyOnEngOrUserdebugBuilds() {
        List<String> categories = List.of("maps", "trains:dev");

        // On a user build, "trains:dev" does not count as "trains", but the unsuffixed "maps"
        // still does.
        ShadowBuild.setType("user");
        assertTrue(ReflectionUtils.containsWithDevSuffix(categories, "maps"));
        assertFalse(ReflectionUtils.containsWithDevSuffix(categories, "trains"));

        ShadowBuild.setType("userdebug");
        // The same list counts "trains" through its ":dev" entry on both userdebug and eng.
        assertTrue(ReflectionUtils.containsWithDevSuffix(categories, "trains"));
        ShadowBuild.setType("eng");
        assertTrue(ReflectionUtils.containsWithDevSuffix(categories, "trains"));
    }
}
