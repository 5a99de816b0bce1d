/*
 * Empty options value for the sign-in API. Every instance equals every other one and shares the
 * same fixed hash, so instances can be used interchangeably as keys.
 */
package auth.signin;

import com.google.android.gms.common.api.Api;

import util.objects.Equality;

import java.util.Arrays;
import java.util.Objects;

public final class SignInNoOptions implements Api.ApiOptions {
    /**
     * Shared instance, so callers need not allocate their own.
     */
    public static final SignInNoOptions INSTANCE = new SignInNoOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignInNoOptions)) {
            return false;
        }
        Objects.requireNonNull((SignInNoOptions) obj);
        // All compared values are null, so any SignInNoOptions equals this one.
        return Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        // The array is constant, so the hash is the same for every instance, which matches equals.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
