// Stand-in for Google Play services' client settings (sign-in is a service that can't be had here):
// the account a client is built for.
package common;

public class ApiClientSettings {
    public final String accountName;

    public ApiClientSettings(String accountName) {
        this.accountName = accountName;
    }
}
