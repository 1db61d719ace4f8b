package org.apache.xmlbeans.impl.schema;

import common.ResultPair;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.poi.xwpf.usermodel.NameCodeExtractor;
import org.apache.xmlbeans.QNameSet;
import org.apache.xmlbeans.QNameSetBuilder;
import org.apache.xmlbeans.SchemaAttributeModel;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.impl.common.QNameHelper;

/**
 * Each map goes from an XML Schema element name to its kind code. Collectors.toMap throws on a
 * duplicate name, failing class initialization; code 100 is in both maps.
 */
public abstract class ParticleCodeMaps {
    // Particle kind codes and their XML Schema element names
    public static final Map a = Stream.of(
            new NameCodeEntry(1, QNameHelper.forLNS("all", "http://www.w3.org/2001/XMLSchema")),
            new NameCodeEntry(3, QNameHelper.forLNS("sequence", "http://www.w3.org/2001/XMLSchema")),
            new NameCodeEntry(2, QNameHelper.forLNS("choice", "http://www.w3.org/2001/XMLSchema")),
            new NameCodeEntry(4, QNameHelper.forLNS("element", "http://www.w3.org/2001/XMLSchema")),
            new NameCodeEntry(5, QNameHelper.forLNS("any", "http://www.w3.org/2001/XMLSchema")),
            new NameCodeEntry(100, QNameHelper.forLNS("group", "http://www.w3.org/2001/XMLSchema"))
    ).collect(Collectors.toMap(new NameCodeExtractor(11), new NameCodeExtractor(12)));
    // Attribute kind codes and their XML Schema element names
    public static final Map b = Stream.of(
            new NameCodeEntry(100, QNameHelper.forLNS("attribute", "http://www.w3.org/2001/XMLSchema")),
            new NameCodeEntry(101, QNameHelper.forLNS("attributeGroup", "http://www.w3.org/2001/XMLSchema")),
            new NameCodeEntry(102, QNameHelper.forLNS("anyAttribute", "http://www.w3.org/2001/XMLSchema"))
    ).collect(Collectors.toMap(new NameCodeExtractor(13), new NameCodeExtractor(14)));

    public static ResultPair a(SchemaAttributeModel callback) {
        // Code 0: empty set, not flagged
        if (callback.getWildcardProcess() == 0) {
            return new ResultPair(QNameSet.EMPTY, false);
        }
        // Code 3: empty set, flagged
        if (callback.getWildcardProcess() == 3) {
            return new ResultPair(QNameSet.EMPTY, true);
        }
        // Any other code uses the wildcard set, with null turned into EMPTY; the result is always
        // flagged.
        QNameSet value = callback.getWildcardSet();
        return new ResultPair((value == null) ? QNameSet.EMPTY : value, true);
    }

    /**
     * Null yields an empty, unflagged result.
     */
    public static ResultPair b(SchemaParticle particleArg) {
        if (particleArg == null) {
            return new ResultPair(QNameSet.EMPTY, false);
        }
        SchemaParticle particle = particleArg;
        switch (particle.getParticleType()) {
            case 1:
            case 2:
            case 3: {
                // Combine the results of all child particles
                QNameSetBuilder builder = new QNameSetBuilder();
                boolean hasRequired = false;
                // Flagged if any child is; a group with no children gives an empty list and false.
                for (int i = 0; i < particle.countOfParticleChild(); i++) {
                    ResultPair child = b(particle.getParticleChild(i));
                    builder.addAll((QNameSet) child.value);
                    hasRequired |= child.flag;
                }
                return new ResultPair(builder.toQNameSet(), hasRequired);
            }
            case 5: {
                QNameSet value;
                // Always flagged; a skip wildcard (process 3) forces an empty value.
                if (particle.getWildcardProcess() == 3) {
                    value = QNameSet.EMPTY;
                } else {
                    value = particle.getWildcardSet();
                }
                return new ResultPair(value, true);
            }
            // Element particles, group code 100 and unknown kinds give an empty, unflagged result.
            case 4:
            default:
                return new ResultPair(QNameSet.EMPTY, false);
        }
    }
}
