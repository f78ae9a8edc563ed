package com.renrafen.lib.protocol.impl;

/**
 * Finds the implementation of a library's abstract entry point: the class of the same name with
 * "Impl" appended, in the same package (ReportManger gives ReportMangerImpl).
 */
public class ImplUtil {

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> type) {
        try {
            return (T) Class.forName(type.getName() + "Impl").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no implementation of " + type.getName(), e);
        }
    }
}
