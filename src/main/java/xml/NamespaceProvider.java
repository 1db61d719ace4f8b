package xml;

import javax.xml.namespace.QName;

/** Turns a namespace URI and a local name into a QName. */
public interface NamespaceProvider {
    QName resolveQName(String xmlns, String alias);
}
