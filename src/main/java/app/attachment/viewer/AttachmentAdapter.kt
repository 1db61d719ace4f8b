/*
 * Adapts fileItems to a RecyclerView, where the list sets only the row count. Each row is inflated
 * from one layout, and its image child is looked up once when the holder is created and kept in
 * the holder's binding. Binding a position only sets a fixed drawable on that image.
 */
package app.attachment.viewer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.auth.signin.ActionHandler
import com.google.android.material.imageview.ShapeableImageView

class AttachmentAdapter(
    val fileItems: List<Any>,
    val onItemClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = fileItems.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(2131558478, parent, false)
        val imageView = ViewBindings.findChildViewById<ShapeableImageView>(view, 2131362443)
        // A layout without this child fails when the holder is created, and the error names the
        // missing resource.
        if (imageView == null) {
            val resourceName = view.resources.getResourceName(2131362443)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val binding = ActionHandler(4, view as ConstraintLayout, imageView)
        return AttachmentViewHolder(this, binding)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ((holder as AttachmentViewHolder).binding.second as ShapeableImageView).setImageResource(2131231063)
    }
}
