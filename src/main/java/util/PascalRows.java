package util;

/** Rows of Pascal's triangle; each row keeps only its first half (C(i, 0) .. C(i, i/2)). */
public final class PascalRows {
    public double[][] rows = { { 1d } };
}
