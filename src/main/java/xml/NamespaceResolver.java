package xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/** Hands out one shared QName per (namespace, local name, prefix). */
public final class NamespaceResolver {

    private final Map<String, QName> names = new HashMap<>();

    public QName getQName(String uri, String localPart, String prefix) {
        String key = uri + '\u0000' + localPart + '\u0000' + prefix;
        QName name = names.get(key);
        if (name == null) {
            name = new QName(uri, localPart, prefix);
            names.put(key, name);
        }
        return name;
    }
}
