package org.apache.poi.xwpf.usermodel;

import java.util.function.Function;
import org.apache.xmlbeans.impl.schema.z_2;

/** Key and value extractors for maps built from z_2 entries: kinds 11 and 13 give the name, 12 and 14 the code. */
public final class b_2 implements Function<Object, Object> {
    private final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object entry) {
        z_2 e = (z_2) entry;
        switch (kind) {
            case 11:
            case 13:
                return e.name;
            default:
                return e.code;
        }
    }
}
