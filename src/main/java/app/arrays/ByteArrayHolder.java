/*
 * Wraps a copied byte array as a non-private BouncyCastle key parameter; the getter hands out a
 * fresh copy on each call.
 */
package app.arrays;

import org.bouncycastle.util.Arrays;

public class ByteArrayHolder
    extends org.bouncycastle.crypto.params.AsymmetricKeyParameter
{
    public final byte[] byteValues;

    public ByteArrayHolder(byte[] values)
    {
        super(false);
        byteValues = Arrays.clone(values);
    }

    public byte[] getByteValues()
    {
        return Arrays.clone(byteValues);
    }
}
