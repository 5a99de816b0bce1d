/*
 * Pairs a reflected method with its parameter list and prints them together for logging or
 * debugging.
 */
package app.api2;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class MethodInfo {

    public final Method method;
    public final List<?> parameters;

    public MethodInfo(Method method, List<?> parameters) {
        this.method = method;
        // The list is wrapped in an unmodifiable view, so callers cannot add or remove entries
        // through this field.
        this.parameters = Collections.unmodifiableList(parameters);
    }

    @Override
    public String toString() {
        // Prints the declaring class name, a dot, the method name with empty parentheses, then the
        // list's own toString, e.g. a.B.run() [1, 2].
        return String.format("%s.%s() %s",
                method.getDeclaringClass().getName(),
                method.getName(),
                parameters);
    }
}
