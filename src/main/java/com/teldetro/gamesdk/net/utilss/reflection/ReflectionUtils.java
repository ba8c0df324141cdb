/*
 * Returns the given class unchanged, for use as the JSON target type.
 */
package com.teldetro.gamesdk.net.utilss.reflection;

public class ReflectionUtils {
    /* JSON 要转换成的目标类型 */
    public static <T> Class<T> discoverType(Class<T> clazz) {
        return clazz;
    }
}
