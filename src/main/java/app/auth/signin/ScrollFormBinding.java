/*
 * Holds the views of a scrolling form screen under a ScrollView root: navigation and submit
 * buttons, an icon, text fields, a RecyclerView and two nested bindings for the header and footer.
 * There is no factory; the constructor takes every view ready-made.
 */
package app.auth.signin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton;
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView;
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView;

public final class ScrollFormBinding implements ViewBinding {

    public final FontedTextView dateText;

    public final FontedTextView noteText;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final SvgImageView icon;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton nextButton;

    @NonNull
    public final FontedTextView titleText;

    @NonNull
    public final FontedTextView subtitleText;

    @NonNull
    public final FontedTextView statusText;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final FontedButton submitButton;

    /**
     * A nested ToolbarBinding, so its views are reached through footer rather than directly.
     */
    @NonNull
    public final ToolbarBinding footer;

    /**
     * A nested AttachmentActionsBinding for the header area, reached the same way.
     */
    @NonNull
    public final AttachmentActionsBinding header;

    @NonNull
    public final View divider;

    @NonNull
    public final FontedTextView valueText;

    /**
     * The parameter order differs from the field order above, so callers must follow this list;
     * for example, submitButton comes fourth, before icon.
     */
    public ScrollFormBinding(
        @NonNull final ScrollView scrollView,

        @NonNull final ImageButton backButton,

        @NonNull final ImageButton nextButton,

        @NonNull final FontedButton submitButton,

        @NonNull final SvgImageView icon,

        @NonNull final AttachmentActionsBinding header,

        @NonNull final ToolbarBinding footer,

        @NonNull final LinearLayout container,

        @NonNull final RecyclerView list,

        @NonNull final FontedTextView titleText,

        @NonNull final FontedTextView subtitleText,

        @NonNull final FontedTextView dateText,

        @NonNull final FontedTextView statusText,

        @NonNull final FontedTextView valueText,

        @NonNull final FontedTextView noteText,

        @NonNull final View divider
    ) {
        this.scrollView = scrollView;

        this.backButton = backButton;

        this.nextButton = nextButton;

        this.submitButton = submitButton;

        this.icon = icon;

        this.header = header;

        this.footer = footer;

        this.container = container;

        this.list = list;

        this.titleText = titleText;

        this.subtitleText = subtitleText;

        this.dateText = dateText;

        this.statusText = statusText;

        this.valueText = valueText;

        this.noteText = noteText;

        this.divider = divider;
    }

    /** The list under the name the slide-in animation (DeferredCallback) reads. */
    public RecyclerView getRecyclerView() {
        return list;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Always the ScrollView passed in, whatever the other views are.
        return this.scrollView;
    }
}
