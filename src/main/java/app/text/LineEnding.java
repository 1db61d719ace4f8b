package app.text;

/**
 * Line separator kinds.
 */
public enum LineEnding {
    /**
     * CR alone, CR followed by LF, and LF alone.
     */
    CR,
    CRLF,
    LF;

    LineEnding() {
    }
}
