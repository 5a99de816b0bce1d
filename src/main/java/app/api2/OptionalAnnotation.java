package app.api2;

import java.lang.annotation.Annotation;

/**
 * Shared stand-alone instance of the Marker annotation for code that needs one without a reflected
 * source.
 */
public final class OptionalAnnotation implements Marker {

    public static final Marker INSTANCE = new OptionalAnnotation();

    @Override
    public Class<? extends Annotation> annotationType() {

        return Marker.class;
    }

    @Override
    public boolean equals(Object obj) {

        // Any Marker counts as equal, so hashCode must be one constant for all.
        return obj instanceof Marker;
    }

    @Override
    public int hashCode() {

        return 0;
    }

    @Override
    public String toString() {

        return "@" + Marker.class.getName() + "()";
    }
}
