package app.flow

/** A named marker value, e.g. NULL_SYMBOL; it prints as <name>. */
public class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
