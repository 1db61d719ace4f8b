/*
 * Joins two strings with Java's + operator, a followed by b.
 */
package text;

public final class Strings {
    private Strings() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
