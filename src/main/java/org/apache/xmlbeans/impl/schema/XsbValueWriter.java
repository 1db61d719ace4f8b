package org.apache.xmlbeans.impl.schema;

import org.apache.xmlbeans.XmlAnySimpleType;

import java.util.function.Consumer;

import javax.xml.namespace.QName;

public final class XsbValueWriter implements Consumer {
    public final int a;
    public final XsbReader b;

    public XsbValueWriter(XsbReader target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void accept(Object arg) {
        // Kind 0 takes a String and 1 a QName; every other kind is cast to XmlAnySimpleType, so a
        // mismatched argument throws ClassCastException.
        switch (a) {
            case 0:
                b.writeString((String)arg);
                break;
            case 1:
                b.writeQName((QName)arg);
                break;
            default:
                b.writeXmlValueObject((XmlAnySimpleType)arg);
        }
    }
}
