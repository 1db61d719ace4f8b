package attachments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.auth.signin.DialogHolder
import com.google.android.material.imageview.ShapeableImageView

class AttachmentAdapter(
    fileItems: ArrayList<TicketAttachment>,
    val onPreview: (TicketAttachment) -> Unit,
    val onRemove: (TicketAttachment) -> Unit,
    val showButtons: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the same list object the caller passed in, not a copy.
     */
    val fileItems: List<TicketAttachment> = fileItems

    override fun getItemCount(): Int {
        return fileItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holds because onCreateViewHolder only ever returns ListItemViewHolder.
        val item = holder as ListItemViewHolder
        val attachment = fileItems[position]
        // 0 and 8 are View.VISIBLE and View.GONE, so without buttons the row reclaims the button's
        // space instead of leaving a blank gap.
        val button = if (showButtons) 0 else 8
        if (attachment is ImageAttachment) {
            (item.binding.valueView as ShapeableImageView).setImageURI(attachment.uri)
            (item.binding.button as ImageButton).setOnClickListener(
                AttachmentClickListener(this, attachment, 0)
            )
            (item.binding.button as ImageButton).visibility = button
        } else if (attachment is PdfAttachment) {
            (item.binding.valueView as ShapeableImageView).setImageResource(2131230960)
            (item.binding.button as ImageButton).setOnClickListener(
                AttachmentClickListener(this, attachment, 1)
            )
            (item.binding.button as ImageButton).visibility = button
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val inflate = LayoutInflater.from(parent.context).inflate(2131558483, parent, false)
        // Tracks the id of the child view being looked up, for the error message.
        var missingId = 2131361981
        val button = ViewBindings.findChildViewById<ImageButton>(inflate, 2131361981)
        if (button != null) {
            // missingId moves ahead of each lookup, so the exception names the first child that
            // was not found.
            missingId = 2131362443
            val image = ViewBindings.findChildViewById<ShapeableImageView>(inflate, 2131362443)
            if (image != null) {
                return ListItemViewHolder(
                    this,
                    DialogHolder(inflate as ConstraintLayout, 1, button, image)
                )
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
