/*
 * Parses a dotted object-identifier string and returns its interned, shared instance.
 */
package app.crypto;

import com.cardinalcommerce.dependencies.internal.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class OidFactory {

    public static ASN1ObjectIdentifier parseOid(String value) {
        return (new ASN1ObjectIdentifier(value)).intern();
    }
}
