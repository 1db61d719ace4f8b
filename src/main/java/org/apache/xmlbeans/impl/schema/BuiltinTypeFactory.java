package org.apache.xmlbeans.impl.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Node;

public final class BuiltinTypeFactory extends TypeHandleFactory {

    // true when this factory stands for the built-in any type
    public final boolean c;

    public BuiltinTypeFactory(String localName) {
        super(XmlBeans.getBuiltinTypeSystem(), localName);
        // Only the exact name "_BI_anyType" sets the flag; f() then hands null on in place of the
        // type.
        this.c = "_BI_anyType".equals(localName);
    }

    @Override
    public final XmlObject a() {
        // Both creation paths go through f(), so for the any type the context type loader
        // receives null.
        return XmlBeans.getContextTypeLoader().newInstance(f(), null);
    }

    @Override
    public final XmlObject b(InputStream in, XmlOptions loader) throws XmlException, IOException {
        return XmlBeans.getContextTypeLoader().parse(in, f(), loader);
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
    public final Object e(Node node, XmlOptions loader) {
        throw null;
    }

    // the any type is passed on as null
    public final SchemaType f() {
        return c ? null : (SchemaType)a;
    }

}
