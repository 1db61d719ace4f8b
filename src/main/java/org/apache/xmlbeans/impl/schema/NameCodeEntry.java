package org.apache.xmlbeans.impl.schema;

import javax.xml.namespace.QName;

/** A kind code with the XML Schema element name it stands for. */
public final class NameCodeEntry {
    public final int code;
    public final QName name;

    public NameCodeEntry(int code, QName name) {
        this.code = code;
        this.name = name;
    }
}
