/*
 * Holds the views of a toolbar-style row under a LinearLayout root, with two constructors that
 * take five views in different orders and types. kind is stored, but getRoot returns root for
 * every kind.
 */
package app.auth.signin;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView;

public final class ToolbarBinding implements ViewBinding {

    public final LinearLayout root;

    /**
     * Typed as Object so the second constructor can take a header that is not a View; callers must
     * cast it.
     */
    public final Object header;

    public final View body;

    public final View footer;

    public final TextView title;

    public final int kind;

    public ToolbarBinding(
        @NonNull final LinearLayout root,

        @NonNull final View header,

        @NonNull final View body,

        @NonNull final View footer,

        @NonNull final FontedTextView title,

        final int kind
    ) {
        this.kind = kind;

        this.root = root;

        this.header = header;

        this.body = body;

        this.footer = footer;

        this.title = title;
    }

    /**
     * Here title comes before body, the reverse of the first constructor, so arguments must follow
     * this order or the two are swapped.
     */
    public ToolbarBinding(
        @NonNull final LinearLayout root,

        @NonNull final Object header,

        @NonNull final TextView title,

        @NonNull final TextView body,

        @NonNull final View footer,

        final int kind
    ) {
        this.kind = kind;

        this.root = root;

        this.header = header;

        this.title = title;

        this.body = body;

        this.footer = footer;
    }

    @Override
    @NonNull
    public View getRoot() {
        switch (this.kind) {
            case 0: {
                return this.root;
            }
            case 1: {
                return this.root;
            }
            case 2: {
                return this.root;
            }
            case 3: {
                return this.root;
            }

            default: {
                return this.root;
            }
        }
    }
}
