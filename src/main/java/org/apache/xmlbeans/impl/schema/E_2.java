package org.apache.xmlbeans.impl.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class E_2 {
    public Object c;
    public SchemaType.Ref b;
    public XmlAnySimpleType a;

    public E_2(XmlAnySimpleType a) {
        this.a = a;
    }

    public E_2(SchemaType.Ref b, Serializable c) {
        this.b = b;
        this.c = c;
    }

    @SuppressWarnings("unchecked")
    public final synchronized XmlAnySimpleType a() {
        if (a == null) {
            SchemaType t = b.get();
            // kind 3 holds a list whose items are resolved one by one first
            if (((SchemaTypeImpl)t).getSimpleVariety() != 3) {
                a = ((SchemaTypeImpl)t).newValue(c, false);
            } else {
                List<XmlAnySimpleType> atom = new ArrayList<>();
                // Here c must be a List of E_2; each item resolves through its own a() before the
                // list is passed to newValue.
                for (E_2 v : (List<E_2>)c) {
                    atom.add(v.a());
                }
                a = ((SchemaTypeImpl)t).newValue(atom, false);
            }
        }
        return a;
    }
}
