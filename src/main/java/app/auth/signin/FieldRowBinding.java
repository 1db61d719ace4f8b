/*
 * Holds the views of one form field row under a LinearLayout root: a text input, its label, a hint
 * text and a required-field label. There is no factory, so callers find the views themselves and
 * pass them in.
 */
package app.auth.signin;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText;
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView;
import sa.gov.dalvorix.unifiedsupport.ui.custom.MandatoryFontedTextView;

public final class FieldRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FontedEditText input;

    @NonNull
    public final FontedTextView label;

    @NonNull
    public final FontedTextView hint;

    @NonNull
    public final MandatoryFontedTextView requiredLabel;

    /**
     * Stored as passed in; getRoot returns root for kind 0 and for every other value alike.
     */
    public final int kind;

    public FieldRowBinding(
        @NonNull final LinearLayout root,

        @NonNull final FontedEditText input,

        @NonNull final FontedTextView label,

        @NonNull final FontedTextView hint,

        @NonNull final MandatoryFontedTextView requiredLabel,

        final int kind
    ) {
        this.kind = kind;

        this.root = root;

        this.input = input;

        this.label = label;

        this.hint = hint;

        this.requiredLabel = requiredLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        switch (this.kind) {
            case 0: {
                return root;
            }

            default: {
                return root;
            }
        }
    }
}
