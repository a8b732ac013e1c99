package com.google.a.b;

import java.lang.invoke.MethodType;

/**
 * Stand-in for Gson's primitive helper under the short name the app calls.
 */
public final class i {
    /**
     * The boxed class of a primitive type, else the type itself.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> a(Class<T> type) {
        return (Class<T>) MethodType.methodType(type).wrap().returnType();
    }
}
