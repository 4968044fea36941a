package dec;

/**
 * Constante comune validatoarelor: LONG_n este cel mai mare numar cu n cifre (10^n - 1).
 */
public class DECConst
{
    public static final long LONG_0  = 0L;
    public static final long LONG_3  = 999L;
    public static final long LONG_4  = 9999L;
    public static final long LONG_5  = 99999L;
    public static final long LONG_6  = 999999L;
    /**
     * Above the int range, so the literal needs the L suffix; 10^10 - 1.
     */
    public static final long LONG_10 = 9999999999L;
    public static final long LONG_15 = 999999999999999L;
} // class
