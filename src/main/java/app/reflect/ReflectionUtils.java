package app.reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Static helpers for building interface proxies whose calls are forwarded by reflection to an
 * object that need not implement the interface.
 */
public abstract class ReflectionUtils
{
    public static Object newProxy(Class<?> proxy, InvocationHandler handler)
    {
        // A null handler yields null instead of a proxy, so callers must handle a null result.
        if (null == handler)
        {
            return null;
        }
        // The proxy implements only the given interface and is defined in this class's loader; a
        // non-interface type makes newProxyInstance throw IllegalArgumentException.
        return proxy.cast(Proxy.newProxyInstance(ReflectionUtils.class.getClassLoader(),
                                                 new Class<?>[] {proxy}, handler));
    }

    public static boolean containsWithDevSuffix(Collection<?> categories, String category)
    {
        if (categories.contains(category))
        {
            return true;
        }
        // An exact match always counts, but the category with ":dev" appended counts only on eng
        // or userdebug builds.
        return (isDebugBuild() && categories.contains(category + ":dev"));
    }

    public static InvocationHandler asInvocationHandler(Object realInvocationHandler)
    {
        if (null == realInvocationHandler)
        {
            return null;
        }
        return new ReflectiveInvocationHandler(realInvocationHandler);
    }

    /**
     * Looks up the method with the same name and parameter types on the class
     * of the same name loaded by the given ClassLoader.
     * @param realMethod the method to resolve
     * @param realClassLoader the ClassLoader to load the declaring class from
     * @return the resolved Method
     * @throws ClassNotFoundException if the declaring class cannot be loaded
     * @throws NoSuchMethodException if the method is not declared there
     */
    public static Method resolveMethod(Method realMethod, ClassLoader realClassLoader)
            throws ClassNotFoundException, NoSuchMethodException
    {
        String realClassName = realMethod.getDeclaringClass().getName();
        // Loading with initialize=true runs the class's static initializers in the target loader
        // on first resolution.
        Class<?> realClass = Class.forName(realClassName, true, realClassLoader);
        Class<?>[] realParams = realMethod.getParameterTypes();
        // Only methods declared on that exact class are found, not inherited ones. Parameter types
        // come from the original loader, so one loaded separately by each loader will not match
        // and NoSuchMethodException results.
        return realClass.getDeclaredMethod(realMethod.getName(), realParams);
    }

    private static boolean isDebugBuild()
    {
        String type = Build.TYPE;
        return (("eng".equals(type)) || ("userdebug".equals(type)));
    }

    private static class ReflectiveInvocationHandler implements InvocationHandler
    {
        private final Object delegate;

        public ReflectiveInvocationHandler(Object delegate)
        {
            this.delegate = delegate;
        }

        /**
         * Invokes the matching method on the delegate reflectively.
         * @param proxy not used.
         * @param method the method to resolve and invoke.
         * @param args the method's args.
         * @return the return value of the invoked method.
         * @throws Throwable Any throwables are relayed up the stack verbatim.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            // The method is resolved again on every call against the delegate's own loader;
            // nothing is cached.
            ClassLoader realClassLoader = delegate.getClass().getClassLoader();
            try
            {
                Method realMethod = resolveMethod(method, realClassLoader);
                return realMethod.invoke(delegate, args);
            }
            catch (InvocationTargetException e)
            {
                // Unwrapping lets callers see the delegate's own exception rather than the
                // reflection wrapper.
                throw e.getTargetException();
            }
            catch (ReflectiveOperationException e)
            {
                // Any other reflective failure, such as a missing method or no access, becomes an
                // unchecked exception that names the interface method.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
