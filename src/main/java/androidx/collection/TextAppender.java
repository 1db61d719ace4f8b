package androidx.collection;

public final class TextAppender {
    private TextAppender() {}

    /** Appends the text, then the char, to the builder and returns the builder's string. */
    public static String appendThenChar(char c, String text, StringBuilder builder) {
        builder.append(text);
        builder.append(c);
        return builder.toString();
    }
}
