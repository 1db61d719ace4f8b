package org.apache.xmlbeans.impl.schema;

import org.apache.xmlbeans.SchemaComponent;
import org.apache.xmlbeans.SchemaType;

import java.util.function.BiConsumer;

public final class XsbMapEntryWriter implements BiConsumer {
    public final int a;
    public final XsbReader b;

    public XsbMapEntryWriter(XsbReader target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void accept(Object key, Object value) {
        String qnKey = (String)key;
        // Both kinds write the key as a string before the value: kind 0 as the handle of the type its
        // reference yields, other kinds as text.
        switch (a) {
            case 0: {
                SchemaComponent.Ref ref = (SchemaComponent.Ref)value;
                b.writeString(qnKey);
                // The value must be a SchemaType.Ref, or the cast throws.
                b.writeHandle(((SchemaType.Ref)ref).get());
                break;
            }
            default: {
                String text = (String)value;
                b.writeString(qnKey);
                b.writeString(text);
            }
        }
    }
}
