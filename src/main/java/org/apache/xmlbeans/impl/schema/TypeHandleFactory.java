package org.apache.xmlbeans.impl.schema;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.stream.XMLStreamReader;
import org.apache.xmlbeans.SchemaComponent;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/** Base of a factory for one schema type, found by its handle in a type system. */
public abstract class TypeHandleFactory {
    // the type the handle names
    public final SchemaComponent a;

    public TypeHandleFactory(SchemaTypeSystem typeSystem, String handle) {
        this.a = typeSystem.resolveHandle(handle);
    }

    public abstract XmlObject a();

    public abstract XmlObject b(InputStream in, XmlOptions options) throws XmlException, IOException;

    public abstract Object c(InputStream in);

    public abstract Object d(XMLStreamReader reader);

    public abstract Object e(Node node, XmlOptions options);
}
