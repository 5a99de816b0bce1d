package app.api2;

import java.lang.annotation.Annotation;

import retrofit2.SkipCallbackExecutor;

/**
 * Shared stand-alone instance of the SkipCallbackExecutor annotation for code that needs one without a reflected
 * source.
 */
public final class OptionalAnnotation implements SkipCallbackExecutor {

    public static final SkipCallbackExecutor INSTANCE = new OptionalAnnotation();

    @Override
    public Class<? extends Annotation> annotationType() {

        return SkipCallbackExecutor.class;
    }

    @Override
    public boolean equals(Object obj) {

        // Any SkipCallbackExecutor counts as equal, so hashCode must be one constant for all.
        return obj instanceof SkipCallbackExecutor;
    }

    @Override
    public int hashCode() {

        return 0;
    }

    @Override
    public String toString() {

        return "@" + SkipCallbackExecutor.class.getName() + "()";
    }
}
