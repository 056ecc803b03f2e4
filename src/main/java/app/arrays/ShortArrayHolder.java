/*
 * Wraps a copied short array as a private BouncyCastle key parameter; the getter hands out a fresh
 * copy on each call.
 */
package app.arrays;

import org.bouncycastle.util.Arrays;

public class ShortArrayHolder
    extends org.bouncycastle.crypto.params.AsymmetricKeyParameter
{
    public final short[] shortValues;

    public ShortArrayHolder(short[] values)
    {
        super(true);
        shortValues = Arrays.clone(values);
    }

    public short[] getShortValues()
    {
        return Arrays.clone(shortValues);
    }
}
