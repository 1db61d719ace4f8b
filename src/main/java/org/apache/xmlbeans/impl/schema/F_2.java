package org.apache.xmlbeans.impl.schema;

import xmlcore.SchemaValue;

import java.util.function.Consumer;

import javax.xml.namespace.QName;

public final class F_2 implements Consumer {
    public final int a;
    public final H_2 b;

    public F_2(H_2 target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void accept(Object arg) {
        // Kind 0 takes a String and 1 a QName; every other kind is cast to SchemaValue, so a
        // mismatched argument throws ClassCastException.
        switch (a) {
            case 0:
                b.P((String)arg);
                break;
            case 1:
                b.J((QName)arg);
                break;
            default:
                b.R((SchemaValue)arg);
        }
    }
}
