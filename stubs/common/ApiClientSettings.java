// Stand-in for Google Play services' client settings (sign-in is a service that can't be had here):
// what a client is built with.
package common;

public class ApiClientSettings {
}
