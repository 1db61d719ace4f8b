package common;

/** A value with a flag, e.g. a wildcard name set and whether any wildcard was seen. */
public final class ResultPair {
    public final Object value;
    public final boolean flag;

    public ResultPair(Object value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
