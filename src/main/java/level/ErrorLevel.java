package level;

/**
 * Error correction levels, each with the bits that encode it.
 */
public enum ErrorLevel
{
    L (0x01),
    M (0x00),
    Q (0x03),
    H (0x02);

    /**
     * Bits differ from declaration order, so use bits, not ordinal().
     */
    public final int bits;

    private ErrorLevel(int bits)
    {
        this.bits = bits;
    }

}
