package org.apache.xmlbeans.impl.schema;

import common.ResultPair;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.poi.xwpf.usermodel.b_2;
import schemamodel.ValueListBuilder;

/**
 * Collectors.toMap throws on a duplicate code, failing class initialization; code 100 may repeat
 * only across the two maps.
 */
public abstract class A_2 {
    // Particle kind codes and their XML Schema element names
    public static final Map a = Stream.of(
            new z_2(1, naming.QNameFactory.create("all", "http://www.w3.org/2001/XMLSchema")),
            new z_2(3, naming.QNameFactory.create("sequence", "http://www.w3.org/2001/XMLSchema")),
            new z_2(2, naming.QNameFactory.create("choice", "http://www.w3.org/2001/XMLSchema")),
            new z_2(4, naming.QNameFactory.create("element", "http://www.w3.org/2001/XMLSchema")),
            new z_2(5, naming.QNameFactory.create("any", "http://www.w3.org/2001/XMLSchema")),
            new z_2(100, naming.QNameFactory.create("group", "http://www.w3.org/2001/XMLSchema"))
    ).collect(Collectors.toMap(new b_2(11), new b_2(12)));
    // Attribute kind codes and their XML Schema element names
    public static final Map b = Stream.of(
            new z_2(100, naming.QNameFactory.create("attribute", "http://www.w3.org/2001/XMLSchema")),
            new z_2(101, naming.QNameFactory.create("attributeGroup", "http://www.w3.org/2001/XMLSchema")),
            new z_2(102, naming.QNameFactory.create("anyAttribute", "http://www.w3.org/2001/XMLSchema"))
    ).collect(Collectors.toMap(new b_2(13), new b_2(14)));

    public static ResultPair a(e callback) {
        // Code 0: empty set, not flagged
        if (callback.c == 0) {
            return new ResultPair(schemamodel.XmlValue.EMPTY, false);
        }
        // Code 3: empty set, flagged
        if (callback.c == 3) {
            return new ResultPair(schemamodel.XmlValue.EMPTY, true);
        }
        // Any other code uses callback.b, with null turned into EMPTY; the result is always
        // flagged.
        schemamodel.XmlValue value = callback.b;
        return new ResultPair((value == null) ? schemamodel.XmlValue.EMPTY : value, true);
    }

    /**
     * Null yields an empty, unflagged result; anything else must be an n_2 or the cast throws.
     */
    public static ResultPair b(schemamodel.ParticleBase particleArg) {
        if (particleArg == null) {
            return new ResultPair(schemamodel.XmlValue.EMPTY, false);
        }
        n_2 particle = (n_2) particleArg;
        switch (particle.a) {
            case 1:
            case 2:
            case 3: {
                // Combine the results of all child particles
                ValueListBuilder builder = new ValueListBuilder();
                boolean hasRequired = false;
                // Flagged if any child is; a group with no children gives an empty list and false.
                for (int i = 0; i < particle.k(); i++) {
                    ResultPair child = b(particle.d[i]);
                    builder.add((schemamodel.XmlValue) child.value);
                    hasRequired |= child.flag;
                }
                return new ResultPair(builder.build(), hasRequired);
            }
            case 5: {
                schemamodel.XmlValue value;
                // Always flagged; j equal to 3 forces an empty value.
                if (particle.j == 3) {
                    value = schemamodel.XmlValue.EMPTY;
                } else {
                    value = particle.i;
                }
                return new ResultPair(value, true);
            }
            // Element particles, group code 100 and unknown kinds give an empty, unflagged result.
            case 4:
            default:
                return new ResultPair(schemamodel.XmlValue.EMPTY, false);
        }
    }
}
