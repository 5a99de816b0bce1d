/*
 * Marks sign-in clients; it adds no members to Api.Client.
 */
package auth.signin;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {
}
