/*
 * Shows a fixed list of timeline entries in a RecyclerView, one row per item. Each row is inflated
 * from the conv_list layout and wrapped in a SignInBinding held by a TimelineViewHolder, which
 * onBindViewHolder then fills. The first row's icon keeps its own colors while later icons are
 * tinted black. The date line appends the creator, or nothing when that is null, and the body
 * shows the value, else the subject, else the file name with an attached-file label.
 */
package app.timeline.ui

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.auth.signin.SignInBinding
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.timeline.TimelineItem
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

class TimelineAdapter(
    @JvmField val items: List<TimelineItem>,
    @JvmField val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Inflates the item views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.conv_list, parent, false)

        // every child view is required; the id of the first missing one is reported
        var missingId = 2131362446
        val icon = ViewBindings.findChildViewById<ImageView>(view, 2131362446)
        if (icon != null) {
            missingId = 2131362447
            val dateText = ViewBindings.findChildViewById<FontedTextView>(view, 2131362447)
            if (dateText != null) {
                missingId = 2131362448
                val bodyText = ViewBindings.findChildViewById<FontedTextView>(view, 2131362448)
                if (bodyText != null) {
                    missingId = 2131362449
                    if (ViewBindings.findChildViewById<View>(view, 2131362449) != null) {
                        // The root is cast to ConstraintLayout, so a layout with another root type
                        // fails here with ClassCastException. The fourth view is only checked for
                        // presence and is not passed to the binding.
                        val binding = SignInBinding(view as ConstraintLayout, icon, dateText, bodyText, 5)
                        return TimelineViewHolder(binding)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    // Binds each item to the views
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: TimelineItem = this.items.get(position)
        val context = this.context
        val timelineViewHolder = holder as TimelineViewHolder
        // Both branches are needed because rows are recycled: without clearColorFilter, a view
        // reused for row 0 would keep the black tint from a later row.
        if (position != 0) {
            (timelineViewHolder.binding.failureHandler as ImageView).setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
        } else {
            (timelineViewHolder.binding.failureHandler as ImageView).clearColorFilter()
        }

        (timelineViewHolder.binding.successHandler as FontedTextView).setText(item.sysCreatedOn + "  " + (item.sysCreatedBy ?: ""))
        // isNullOrEmpty treats null and an empty string alike, so an empty value falls through to
        // the subject, and then to the file name followed by the attached-file label.
        if (!item.value.isNullOrEmpty()) {
            (timelineViewHolder.binding.token as FontedTextView).setText(item.value)
        } else {
            if (!item.subject.isNullOrEmpty()) {
                (timelineViewHolder.binding.token as FontedTextView).setText(item.subject)
            } else {
                (timelineViewHolder.binding.token as FontedTextView).setText((item.fileName + " " + context.getString(R.string.attached_file)))
            }
        }
    }

    // Gets the number of items in the list
    override fun getItemCount(): Int {
        return items.size
    }
}
