package util;

/** The cached triangle that combin(n, r) reads from. */
public final class CombinationTable {
    public final PascalRows pascal = new PascalRows();
}
