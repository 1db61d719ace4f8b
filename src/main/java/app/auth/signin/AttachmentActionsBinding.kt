/*
 * Holds the comment box's nine views exactly as the caller passes them in, with each field fixed
 * once set. It looks nothing up itself, so the builder must supply every view.
 */
package app.auth.signin

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText

/** The comment box of the incident detail: attach/camera/gallery buttons, input and thumbnails. */
class AttachmentActionsBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val attachButton: FontedButton,
    @JvmField val cameraButton: ImageButton,
    @JvmField val galleryButton: ImageButton,
    @JvmField val cancelButton: FontedButton,
    @JvmField val saveButton: ImageButton,
    @JvmField val textInput: FontedEditText,
    @JvmField val actionRow: LinearLayout,
    @JvmField val thumbnailList: RecyclerView
) : ViewBinding {
    /**
     * Returns the outer LinearLayout, narrowing ViewBinding's View return type so callers need no
     * cast.
     */
    override fun getRoot(): LinearLayout = rootLayout
}
