// Stand-in for the Cardinal 3-D Secure SDK's bundled crypto provider, whose SDK can't be had here:
// a provider that takes algorithm names and aliases.
package com.cardinalcommerce.dependencies.internal.bouncycastle.jcajce.provider.config;

public interface ConfigurableProvider {
    void addAlgorithm(String key, String value);
}
