/*
 * Shows attachment thumbnails in a RecyclerView, with an optional remove button on each row.
 * onCreateViewHolder inflates item_attachment_thumb and wraps its button and image views in a
 * DialogHolder inside a ListItemViewHolder. onBindViewHolder fills that holder according to
 * whether the item is an image or a PDF. The button's AttachmentClickListener calls back into this
 * adapter's onRemove.
 */
package attachments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.auth.signin.DialogHolder
import com.google.android.material.imageview.ShapeableImageView
import sa.gov.dalvorix.unifiedsupport.R

/**
 * onPreview is stored but is not called by the binding code here. showButtons fixes the button
 * visibility for every row.
 */
class AttachmentAdapter(
    fileItems: ArrayList<TicketAttachment>,
    val onPreview: (TicketAttachment) -> Unit,
    val onRemove: (TicketAttachment) -> Unit,
    val showButtons: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Kept as a read-only List view of the ArrayList passed in; getItemCount reads its current
     * size.
     */
    val fileItems: List<TicketAttachment> = fileItems

    override fun getItemCount(): Int {
        return fileItems.size
    }

    /**
     * Assumes every holder came from onCreateViewHolder, so the cast to ListItemViewHolder holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as ListItemViewHolder
        val attachment = fileItems[position]
        // GONE rather than INVISIBLE, so without buttons the row reclaims the button's
        // space instead of leaving a blank gap.
        val buttonVisibility = if (showButtons) View.VISIBLE else View.GONE
        // Images load their own Uri into the thumbnail, and PDFs show a fixed icon. Other
        // attachment types fall through both branches and get no binding here.
        if (attachment is ImageAttachment) {
            (item.binding.valueView as ShapeableImageView).setImageURI(attachment.uri)
            (item.binding.button as ImageButton).setOnClickListener(
                AttachmentClickListener(this, attachment, 0)
            )
            (item.binding.button as ImageButton).visibility = buttonVisibility
        } else if (attachment is PdfAttachment) {
            (item.binding.valueView as ShapeableImageView).setImageResource(R.drawable.nt_ic_pdf)
            (item.binding.button as ImageButton).setOnClickListener(
                AttachmentClickListener(this, attachment, 1)
            )
            (item.binding.button as ImageButton).visibility = buttonVisibility
        }
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_attachment_thumb, parent, false)
        // Tracks the id of the child view being looked up, for the error message.
        var missingId = R.id.btnRemove
        val button = ViewBindings.findChildViewById<ImageButton>(inflate, R.id.btnRemove)
        if (button != null) {
            // The button was found, so the error message now names the image view if that lookup
            // fails.
            missingId = R.id.img_attachment
            val image = ViewBindings.findChildViewById<ShapeableImageView>(inflate, R.id.img_attachment)
            if (image != null) {
                return ListItemViewHolder(
                    this,
                    DialogHolder(inflate as ConstraintLayout, 1, button, image)
                )
            }
        }
        // Reached only when a required view is missing; the message names that view's resource.
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
