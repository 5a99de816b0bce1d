/*
 * Appends an object identifier to the builder, then registers the builder's whole accumulated
 * text, not only the identifier, as an algorithm name mapped to key.
 */
package app.crypto.util;

import com.cardinalcommerce.dependencies.internal.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class OidFormatter {
    public static void appendIdentifier(StringBuilder builder, ASN1ObjectIdentifier identifier,
            com.cardinalcommerce.dependencies.internal.bouncycastle.jcajce.provider.config.ConfigurableProvider mapper, String key) {
        builder.append(identifier);
        mapper.addAlgorithm(builder.toString(), key);
    }
}
