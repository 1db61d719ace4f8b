package androidx.collection;

public final class a_2 {
    private a_2() {}

    /** Appends the text, then the char, to the builder and returns the builder's string. */
    public static String g(char c, String text, StringBuilder builder) {
        builder.append(text);
        builder.append(c);
        return builder.toString();
    }
}
