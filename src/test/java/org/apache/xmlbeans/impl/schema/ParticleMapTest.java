/*
 * Checks ParticleCodeMaps. Map a holds six schema-namespace names with their codes, and map b
 * gives anyAttribute its code. Function b yields an empty QNameSet with a false flag for no
 * particle, but a true flag for a particle with type 5 and wildcard process 3.
 */
package org.apache.xmlbeans.impl.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.ResultPair;
import javax.xml.namespace.QName;
import org.apache.xmlbeans.QNameSet;
import org.junit.Test;

public class ParticleMapTest {
    private static final String XS = "http://www.w3.org/2001/XMLSchema";

    @Test
    public void particleAndAttributeMaps() {
        assertEquals(6, ParticleCodeMaps.a.size());
        assertEquals(3, ParticleCodeMaps.a.get(new QName(XS, "sequence")));
        assertEquals(100, ParticleCodeMaps.a.get(new QName(XS, "group")));
        assertEquals(102, ParticleCodeMaps.b.get(new QName(XS, "anyAttribute")));
        ResultPair none = ParticleCodeMaps.b(null);
        assertEquals(QNameSet.EMPTY, none.value);
        assertFalse(none.flag);
        SchemaParticleImpl any = new SchemaParticleImpl();
        any.setParticleType(5);
        any.setWildcardProcess(3);
        assertTrue(ParticleCodeMaps.b(any).flag);
    }
}
