/*
 * Looks methods up by name through Java reflection, opens their access and invokes them, returning
 * whatever they return.
 */
package com.valsatec.article.ui;

import java.lang.reflect.Method;

/**
 * Calls hidden framework methods by name, for the WebView preloader.
 */
class ArticleWebViewReflector {

    private ArticleWebViewReflector() {
    }

    /**
     * Finds only a no-argument method declared on clazz itself, of any visibility, and calls it
     * with a null receiver, so it must be static.
     */
    static Object invokeStaticMethod(Class<?> clazz, String methodName) throws ReflectiveOperationException {
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(null);
    }

    /**
     * getMethod finds public methods only, inherited ones included, searched on the target's
     * runtime class rather than a declared type.
     */
    static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
