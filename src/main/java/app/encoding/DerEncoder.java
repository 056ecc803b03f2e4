/*
 * Builds a SubjectPublicKeyInfo from an algorithm identifier and a key object, then DER-encodes
 * it. Both methods return null instead of throwing when construction or encoding fails.
 */
package app.encoding;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class DerEncoder {

    public static byte[] encode(AlgorithmIdentifier holder, ASN1Encodable adapter) {
        try {
            return encodeDer(new SubjectPublicKeyInfo(holder, adapter));
        } catch (Exception ex) {
        }
        return null;
    }

    public static byte[] encodeDer(SubjectPublicKeyInfo observer) {
        try {
            return observer.getEncoded("DER");
        } catch (Exception ex) {
        }
        return null;
    }
}
