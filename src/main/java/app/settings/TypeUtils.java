/*
 * Reflection helper that pulls the first generic argument out of a Type.
 */
package app.settings;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {

    /**
     * The first type argument of a parameterized type, e.g. App&lt;EmulationActivity&gt; gives
     * EmulationActivity. A type without arguments throws ClassCastException.
     */
    public static Type getFirstTypeArgument(Type type) {
        // Only index 0 is read; anything that isn't a ParameterizedType fails the cast.
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
