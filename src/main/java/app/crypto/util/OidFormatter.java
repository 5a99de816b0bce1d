package app.crypto.util;

import com.cardinalcommerce.dependencies.internal.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class OidFormatter {
    public static void appendIdentifier(StringBuilder builder, ASN1ObjectIdentifier identifier,
            com.cardinalcommerce.dependencies.internal.bouncycastle.jcajce.provider.a.a_2 mapper, String key) {
        // The identifier is appended in its string form.
        builder.append(identifier);
        // The whole builder content goes to mapper, including anything appended before this call,
        // not just the identifier.
        mapper.g(builder.toString(), key);
    }
}
