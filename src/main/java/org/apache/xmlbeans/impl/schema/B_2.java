package org.apache.xmlbeans.impl.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlStringImpl;
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;

public abstract class B_2 {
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
    public static E_2 a() {
        try {
            XmlStringImpl value = new XmlStringImpl();
            value.setStringValue("preserve");
            value.setImmutable();
            return new E_2(value);
        } catch (XmlValueOutOfRangeException e) {
            return null;
        }
    }
}
