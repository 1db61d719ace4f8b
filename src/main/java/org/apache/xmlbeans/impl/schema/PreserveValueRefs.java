package org.apache.xmlbeans.impl.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;

public abstract class PreserveValueRefs {
    public static final SchemaType[] a;

    static {
        // The values built here are not kept
        a();
        a();
        a();
        a = new SchemaType[0];
        new ThreadLocal<>();
    }

    /**
     * Each call builds a new immutable value holding "preserve", or returns null if
     * XmlValueOutOfRangeException is thrown.
     */
    public static XmlValueRef a() {
        try {
            XmlStringImpl value = new XmlStringImpl();
            value.setStringValue("preserve");
            value.setImmutable();
            return new XmlValueRef(value);
        } catch (XmlValueOutOfRangeException e) {
            return null;
        }
    }
}
