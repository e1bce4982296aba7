/*
 * Finds the features of InternetFeatures by reflection, one per setter it declares. It checks them
 * in two ways. In the process scope, turning one feature on must make only that one read true,
 * while a registry-scope reader of the same feature stays false. With flags that combine both
 * scopes, every getter and setter must throw UnsupportedInternetFeatureException.
 */
package com.jniwrapper.win32.ie;

import com.jniwrapper.win32.wininet.WinInetFunctions;
import org.junit.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class InternetFeaturesTest {
    /**
     * Scope flags passed to the InternetFeatures constructor. The second test ORs them together to
     * name no single scope.
     */
    private static final int PROCESS = 0x2;
    private static final int REGISTRY = 0x4;

    /** The names of the features, from their setters. */
    private static String[] featureNames() {
        List names = new ArrayList();
        Method[] methods = InternetFeatures.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            // getMethods also returns inherited public methods, so the declaring-class check keeps
            // only InternetFeatures' own. For example, a method setFoo adds the name Foo.
            if (methods[i].getDeclaringClass() == InternetFeatures.class && methods[i].getName().startsWith("set")) {
                names.add(methods[i].getName().substring(3));
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    private static boolean get(InternetFeatures features, String name) throws Exception {
        // Reflection wraps anything the accessor throws in InvocationTargetException. The second
        // test unwraps it with getCause.
        return ((Boolean) InternetFeatures.class.getMethod("is" + name).invoke(features)).booleanValue();
    }

    private static void set(InternetFeatures features, String name, boolean enabled) throws Exception {
        InternetFeatures.class.getMethod("set" + name, new Class[]{boolean.class})
                .invoke(features, new Object[]{Boolean.valueOf(enabled)});
    }

    @Test
    public void eachGetterReadsWhatItsSetterWroteInItsScope() throws Exception {
        InternetFeatures features = new InternetFeatures(PROCESS);
        InternetFeatures registry = new InternetFeatures(REGISTRY);
        String[] names = featureNames();
        // Pins the number of declared setters, so adding or removing one must also update this
        // count.
        assertEquals(28, names.length);
        for (int i = 0; i < names.length; i++) {
            set(features, names[i], true);
            for (int j = 0; j < names.length; j++) {
                // Each feature is switched off again before the next one is tried, so exactly one
                // is on at a time. Only j == i may read true.
                assertEquals(names[j], i == j, get(features, names[j]));
                assertFalse(get(registry, names[j]));
            }
            set(features, names[i], false);
        }
        assertFalse(WinInetFunctions.getInstance().getSession2().isNull());
    }

    @Test
    public void flagsNamingNoSingleScopeMakeEveryAccessorThrow() throws Exception {
        InternetFeatures features = new InternetFeatures(PROCESS | REGISTRY);
        String[] names = featureNames();
        // Each name is visited twice. An even i calls the getter and an odd i calls the setter of
        // names[i / 2]; for example, i = 5 sets names[2].
        for (int i = 0; i < names.length * 2; i++) {
            try {
                if (i % 2 == 0) {
                    get(features, names[i / 2]);
                } else {
                    set(features, names[i / 2], true);
                }
                // fail throws AssertionError rather than InvocationTargetException, so an accessor
                // that returns normally is not caught below.
                fail(names[i / 2]);
            } catch (InvocationTargetException e) {
                assertTrue(e.getCause() instanceof UnsupportedInternetFeatureException);
            }
        }
    }
}
