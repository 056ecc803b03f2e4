package app.encoding;

import asn1.FunctionObserver;
import asn1.GuideHolder;

import primitives.AttentionAdapter;

public class DerEncoder {

    /**
     * Any failure while building the observer or encoding it yields null instead of an exception,
     * so callers must check for null.
     */
    public static byte[] encode(GuideHolder holder, AttentionAdapter adapter) {
        try {
            return encodeDer(new FunctionObserver(holder, adapter));
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Asks for the DER form; any exception is swallowed and null is returned.
     */
    public static byte[] encodeDer(FunctionObserver observer) {
        try {
            return observer.getEncoded("DER");
        } catch (Exception ex) {
        }
        return null;
    }
}
