package org.apache.xmlbeans.impl.schema;

import xmlcore.SchemaFacet;
import xmlcore.SchemaValue;
import xmlcore.ValueSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class E_2 {
    public Object c;
    public ValueSource b;
    public SchemaValue a;

    public E_2(SchemaValue a) {
        this.a = a;
    }

    public E_2(ValueSource b, Serializable c) {
        this.b = b;
        this.c = c;
    }

    @SuppressWarnings("unchecked")
    public final synchronized SchemaValue a() {
        if (a == null) {
            SchemaFacet t = (SchemaFacet)b.get();
            // kind 3 holds a list whose items are resolved one by one first
            if (((q)t).K != 3) {
                a = ((q)t).H(c, false);
            } else {
                List<SchemaValue> atom = new ArrayList<>();
                // Here c must be a List of E_2; each item resolves through its own a() before the
                // list is passed to H.
                for (E_2 v : (List<E_2>)c) {
                    atom.add(v.a());
                }
                a = ((q)t).H(atom, false);
            }
        }
        return a;
    }
}
