// Stand-in for the Cardinal 3-D Secure SDK's bundled ASN.1 code, whose SDK can't be had here: an
// object identifier in dotted form, checked and shared by value.
package com.cardinalcommerce.dependencies.internal.bouncycastle.asn1;

import java.util.concurrent.ConcurrentHashMap;

public class ASN1ObjectIdentifier {
    private static final ConcurrentHashMap<String, ASN1ObjectIdentifier> pool = new ConcurrentHashMap<>();

    public final String identifier;

    public ASN1ObjectIdentifier(String identifier) {
        if (identifier == null || !identifier.matches("[0-2](\\.[0-9]+)+")) {
            throw new IllegalArgumentException("string " + identifier + " not an OID");
        }
        this.identifier = identifier;
    }

    /** The one shared instance for this identifier. */
    public ASN1ObjectIdentifier intern() {
        ASN1ObjectIdentifier existing = pool.putIfAbsent(identifier, this);
        return existing == null ? this : existing;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ASN1ObjectIdentifier && identifier.equals(((ASN1ObjectIdentifier) other).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return identifier;
    }
}
