package org.apache.xmlbeans.impl.schema;

import xmlcore.SchemaFacet;
import xmlcore.SchemaFacetImpl;
import xmlcore.ValueSource;

import java.util.function.BiConsumer;

public final class G_2 implements BiConsumer {
    public final int a;
    public final H_2 b;

    public G_2(H_2 target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void accept(Object key, Object value) {
        String qnKey = (String)key;
        // Both kinds pass the key to P before the value: kind 0 as the facet its reference yields,
        // other kinds as text.
        switch (a) {
            case 0: {
                SchemaFacetImpl ref = (SchemaFacetImpl)value;
                b.P(qnKey);
                // The value must be both SchemaFacetImpl and ValueSource, or a cast throws.
                b.C((SchemaFacet)((ValueSource)ref).get());
                break;
            }
            default: {
                String text = (String)value;
                b.P(qnKey);
                b.P(text);
            }
        }
    }
}
