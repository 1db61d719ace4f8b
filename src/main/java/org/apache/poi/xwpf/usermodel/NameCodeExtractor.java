package org.apache.poi.xwpf.usermodel;

import java.util.function.Function;
import org.apache.xmlbeans.impl.schema.NameCodeEntry;

/** Key and value extractors for maps built from NameCodeEntry items: kinds 11 and 13 give the name, 12 and 14 the code. */
public final class NameCodeExtractor implements Function<Object, Object> {
    private final int kind;

    public NameCodeExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object entry) {
        NameCodeEntry e = (NameCodeEntry) entry;
        switch (kind) {
            case 11:
            case 13:
                return e.name;
            default:
                return e.code;
        }
    }
}
