package com.google.a;

import java.lang.reflect.Field;

/**
 * Stand-in for Gson's field naming strategy under the short name c_2 implements.
 */
public interface d_2 {
    String a(Field f);
}
