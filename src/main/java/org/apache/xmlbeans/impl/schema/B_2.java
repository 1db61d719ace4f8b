package org.apache.xmlbeans.impl.schema;

import org.apache.xmlbeans.impl.values.P0_2;
import org.apache.xmlbeans.impl.values.Z0_2;

public abstract class B_2 {
    public static final schemamodel.SchemaFacet[] a;

    static {
        // The values built here are not kept
        a();
        a();
        a();
        a = new schemamodel.SchemaFacet[0];
        new ThreadLocal<>();
    }

    /**
     * Each call builds a new immutable value holding "preserve", or returns null if Z0_2 is
     * thrown.
     */
    public static E_2 a() {
        try {
            P0_2 value = new P0_2();
            value.setStringValue("preserve");
            value.setImmutable();
            return new E_2(value);
        } catch (Z0_2 e) {
            return null;
        }
    }
}
