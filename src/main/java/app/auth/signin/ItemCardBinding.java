/*
 * Holds the views of a row card for two layouts, told apart by kind. Kind 1 comes from inflating
 * list_item; kind 0 comes from the constructor that takes a RelativeLayout container, a
 * FontedButton and an ImageButton. The fields are typed broadly (ViewGroup, ImageView, View) so
 * both layouts fit, and the getter methods expose them under a second set of names. getRoot
 * returns container for kind 0 and root for kind 1, so which field holds the outer view depends on
 * kind.
 */
package app.auth.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.gov.dalvorix.unifiedsupport.R;
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton;
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView;
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView;

public final class ItemCardBinding implements ViewBinding {

    /**
     * The outer list_item layout in kind 1; in kind 0 it is an inner content layout, because
     * container is the root there.
     */
    public final LinearLayout root;

    @NonNull
    public final ViewGroup container;

    @NonNull
    public final ImageView image;

    @NonNull
    public final View button;

    @NonNull
    public final FontedTextView label;

    @NonNull
    public final View divider;

    public final int kind;

    /**
     * Kind 1 constructor, used by inflate.
     */
    public ItemCardBinding(
        @NonNull final LinearLayout root,

        @NonNull final LinearLayout container,

        @NonNull final SvgImageView image,

        @NonNull final SvgImageView button,

        @NonNull final FontedTextView label,

        @NonNull final FontedTextView divider
    ) {
        this.kind = 1;

        this.root = root;

        this.container = container;

        this.image = image;

        this.button = button;

        this.label = label;

        this.divider = divider;
    }

    /**
     * Kind 0 constructor; its parameter order differs from the kind 1 constructor, with container
     * first and root fourth.
     */
    public ItemCardBinding(
        @NonNull final RelativeLayout container,

        @NonNull final ImageButton image,

        @NonNull final FontedButton button,

        @NonNull final LinearLayout root,

        @NonNull final FontedTextView label,

        @NonNull final View divider
    ) {
        this.kind = 0;

        this.container = container;

        this.image = image;

        this.button = button;

        this.root = root;

        this.label = label;

        this.divider = divider;
    }

    @NonNull
    public static ItemCardBinding inflate(
        @NonNull final LayoutInflater inflater,

        @Nullable final ViewGroup parent
    ) {
        // Inflated without attaching, so parent only supplies layout parameters and the caller
        // adds the view.
        View root = inflater.inflate(R.layout.list_item, parent, false);
        LinearLayout rootLayout = (LinearLayout) root;
        int id;
        id = R.id.container;
        // Each lookup sets id first, so a failed check leaves id naming the missing view for the
        // exception below.
        LinearLayout container = ViewBindings.findChildViewById(root, id);
        if (container != null) {
            id = R.id.forward;
            SvgImageView forward = ViewBindings.findChildViewById(root, id);
            if (forward != null) {
                id = R.id.icon;
                SvgImageView icon = ViewBindings.findChildViewById(root, id);
                if (icon != null) {
                    id = R.id.label;
                    FontedTextView label = ViewBindings.findChildViewById(root, id);
                    if (label != null) {
                        id = R.id.subLabel;
                        FontedTextView subLabel = ViewBindings.findChildViewById(root, id);
                        if (subLabel != null) {
                            // forward fills the image slot, icon fills the button slot and
                            // subLabel becomes divider, so for list items getImageButton returns
                            // the forward view and getLoginButton returns the icon.
                            return new ItemCardBinding(rootLayout, container, forward, icon, label, subLabel);
                        }
                    }
                }
            }
        }
        String missingId$ = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId$));
    }

    // The names the sign-in screen (AU_Ac) reads the same views under.
    public View getLoginButton() { return button; }
    public FontedTextView getTitleText() { return label; }
    public View getLineView() { return divider; }
    public LinearLayout getContentLayout() { return root; }
    public ImageView getImageButton() { return image; }

    @Override
    @NonNull
    public View getRoot() {
        // Kind 0 casts container to RelativeLayout, as its constructor requires; every other kind
        // returns root.
        switch (this.kind) {
            case 0: {
                return (RelativeLayout) this.container;
            }

            default: {
                return this.root;
            }
        }
    }
}
