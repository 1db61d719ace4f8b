package org.apache.xmlbeans.impl.schema;

import javax.xml.namespace.QName;

/** A kind code with the XML Schema element name it stands for. */
public final class z_2 {
    public final int code;
    public final QName name;

    public z_2(int code, QName name) {
        this.code = code;
        this.name = name;
    }
}
