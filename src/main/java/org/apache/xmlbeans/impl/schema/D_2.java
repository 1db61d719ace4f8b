package org.apache.xmlbeans.impl.schema;

import xmlcore.BuiltinSchemaTypes;
import xmlcore.SchemaFacet;
import xmlcore.SchemaTypeLoader;
import xmlcore.ThreadCache;

import java.io.InputStream;

import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Node;

public final class D_2 extends b_2 {

    // true when this factory stands for the built-in any type
    public final boolean c;

    public D_2(String localName) {
        super(a_2.h, localName);
        // Only the exact name "_BI_anyType" sets the flag; f() then hands null on in place of the
        // type.
        this.c = "_BI_anyType".equals(localName);
    }

    @Override
    public final BuiltinSchemaTypes a() {
        // Both creation paths go through f(), so for the any type the thread's cache receives
        // null.
        return ThreadCache.current().newInstance(f(), null);
    }

    @Override
    public final BuiltinSchemaTypes b(InputStream in, SchemaTypeLoader loader) {
        return ThreadCache.current().parse(in, f(), loader);
    }

    @Override
    public final Object c(InputStream in) {
        throw null;
    }

    @Override
    public final Object d(XMLStreamReader reader) {
        throw null;
    }

    @Override
    public final Object e(Node node, SchemaTypeLoader loader) {
        throw null;
    }

    // the any type is passed on as null
    public final SchemaFacet f() {
        return c ? null : (SchemaFacet)a;
    }

}
