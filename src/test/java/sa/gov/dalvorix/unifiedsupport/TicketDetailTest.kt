/*
 * Exercises the ticket detail screen (TI_DT_AC hosting IncidentDetailFragment) against the stub
 * server's incident store. The test reads the store's live objects to see the server-side result
 * of each action. Each test picks a ticket by state from stubs.store and opens it with
 * Device.ticketIntent. It then presses the fragment's binding views and the yes button of the
 * confirmation dialog. Finally it polls with waitFor until the store changes and checks that the
 * screen closed with closedOk. Covered are accept, reject and cancel with their required-text
 * checks, comments sent with a gallery or camera photo, and previewing the ticket's image and PDF
 * attachments.
 */
package sa.gov.dalvorix.unifiedsupport

import sa.gov.dalvorix.unifiedsupport.Device.closedOk
import sa.gov.dalvorix.unifiedsupport.Device.waitFor
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attachment.viewer.IncidentDetailFragment
import com.github.chrisbanes.photoview.PhotoView
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.Do_Pr_Ac
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC
import stubs.server.Stubs

/**
 * A tall 2000dp window lets every row and attachment be laid out at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h2000dp")
class TicketDetailTest {

    /**
     * Builds the activity through its full start lifecycle, then idles the main looper so work it
     * posted has run before the fragment is looked up. The cast fails if the container holds
     * another fragment.
     */
    private fun detail(intent: Intent): Pair<TI_DT_AC, IncidentDetailFragment> {
        val activity = Robolectric.buildActivity(TI_DT_AC::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.ticketDetailsContainer) as IncidentDetailFragment
    }

    /**
     * Assumes a confirmation dialog is already showing; otherwise getLatestDialog gives null and
     * the lookup throws.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes)!!.performClick()

    @Test
    fun acceptRejectAndCancelChangeTheTicketAndCloseTheScreen() = Stubs.startAll().use { stubs ->
        // State 6 (solved): accept closes it (state 7, rating open)
        val solved = stubs.store.incidents().first { it.stateId() == "6" }
        val (a1, f1) = detail(Device.ticketIntent(stubs, solved.number()))
        (f1.binding.footer.header as View).performClick()
        confirm()
        // The update reaches the store asynchronously, so the test polls the live incident object
        // instead of checking at once.
        waitFor { solved.stateId() == "7" }
        assertEquals("7", solved.stateId())
        assertTrue(closedOk(a1))

        // Another state-6 ticket: reject needs its reason, then reopens it (state 2) with it
        val solved2 = stubs.store.incidents().first { it.stateId() == "6" }
        val (a3, f3) = detail(Device.ticketIntent(stubs, solved2.number()))
        val reason = f3.binding.footer.body as TextView
        f3.binding.footer.title.performClick()
        // A press with an empty reason only sets reply_required on the reason field. The
        // confirmation comes only after text is entered.
        assertEquals(a3.getString(R.string.reply_required), reason.error?.toString())
        reason.text = "ما زالت الإنارة تومض"
        f3.binding.footer.title.performClick()
        confirm()
        waitFor { solved2.stateId() == "2" }
        assertEquals("2", solved2.stateId())
        // The reason is stored as the ticket's newest note, read from that note's value member.
        assertEquals("ما زالت الإنارة تومض", solved2.notes.last().get("value").asString)
        assertTrue(closedOk(a3))

        // State 1: cancel needs its reason, then cancels (state 8) with it
        val open = stubs.store.incidents().first { it.stateId() == "1" }
        val (a2, f2) = detail(Device.ticketIntent(stubs, open.number()))
        f2.binding.header.cancelButton.performClick()
        // Without a reason, required_field shows on the input and the ticket stays in state 1.
        assertEquals(a2.getString(R.string.required_field), f2.binding.header.textInput.error?.toString())
        assertEquals("1", open.stateId())
        f2.binding.header.textInput.setText("لم تعد هناك حاجة")
        f2.binding.header.cancelButton.performClick()
        confirm()
        waitFor { open.stateId() == "8" }
        assertEquals("8", open.stateId())
        assertEquals("لم تعد هناك حاجة", open.notes.last().get("value").asString)
        assertTrue(closedOk(a2))
    }

    @Test
    fun commentWithAPhotoUploadsItAndTheAttachmentOpensInThePreview() = Stubs.startAll().use { stubs ->
        val open = stubs.store.incidents().first { it.stateId() == "1" }
        val intent = Device.ticketIntent(stubs, open.number())
        val (activity, f) = detail(intent)
        // The note count before anything is sent, so the test can show that the blocked empty
        // comment added none.
        val notes = open.notes.size

        // The empty comment is stopped with its message
        f.binding.header.attachButton.performClick()
        assertEquals(activity.getString(R.string.comment_required), f.binding.header.textInput.error?.toString())
        assertEquals(notes, open.notes.size)

        // A gallery pick, returned to the picker's own result handler
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)
        val photo = Uri.parse("content://com.example.gallery/photos/PHOTO.PNG") // the extension's case makes no difference
        // Each time the app opens the URI it gets a fresh stream over the same bytes, so the photo
        // can be picked again after removal.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(png) }
        fun pickFromGallery(uri: Uri) {
            f.binding.header.galleryButton.performClick()
            // The gallery button must start an activity for result. Answering with that same
            // intent routes the result to the picker's registered handler.
            val pick = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        pickFromGallery(photo)
        assertEquals(1, f.thumbnails.size)
        // Its remove button takes it off again; then it is picked once more
        shadowOf(Looper.getMainLooper()).idle()
        f.binding.header.thumbnailList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnRemove)!!.performClick()
        assertEquals(0, f.thumbnails.size)
        pickFromGallery(photo)
        assertEquals(1, f.thumbnails.size)
        // A picked photo whose reading fails is refused with its message
        val unreadable = Uri.parse("content://com.example.gallery/photos/unreadable.png")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(unreadable) {
            object : InputStream() { override fun read(): Int = throw IOException("read failed") }
        }
        pickFromGallery(unreadable)
        assertEquals(activity.getString(R.string.attachment_add_failed), ShadowToast.getTextOfLatestToast())
        // The failed pick adds nothing and keeps the photo picked before it.
        assertEquals(1, f.thumbnails.size)

        f.binding.header.textInput.setText("صورة الممر")
        f.binding.header.attachButton.performClick()
        confirm()
        // Two attachments are expected: the PDF the ticket already had (opened below) and the new
        // photo.
        waitFor { open.attachments.size == 2 }
        val sent = open.attachments.last()
        // The upload keeps the picked URI's last segment as the file name, upper-case extension
        // included.
        assertEquals("PHOTO.PNG", sent.fileName)
        assertArrayEquals(png, sent.content)
        // The comment is matched against the newest note of type journal, not simply the newest
        // note.
        assertEquals("صورة الممر", open.notes.last { it.get("type").asString == "journal" }.get("value").asString)
        assertTrue(closedOk(activity))

        // Reopened, the photo is in the server attachment strip and opens in the preview
        val (again, g) = detail(intent)
        var strip: RecyclerView? = null
        // The strip is re-read inside the poll because the list fills only after the attachments
        // load. Child 1 is the new photo and child 0 is the earlier PDF.
        waitFor { strip = g.binding.list; strip!!.childCount == 2 }
        strip!!.getChildAt(1).performClick()
        // The click only starts Do_Pr_Ac, so the test builds that activity itself from the intent
        // that was started.
        val shown = Robolectric.buildActivity(Do_Pr_Ac::class.java, shadowOf(again).nextStartedActivity).setup()
        val image = shown.get().findViewById<PhotoView>(R.id.photo_view)!!
        // A drawable appears only once the downloaded photo has been decoded into the view.
        waitFor { image.drawable != null }
        assertNotNull(image.drawable)

        // Back from the photo, the seeded one-page PDF opens in the PDF view with its document
        shown.pause().stop().destroy()
        strip!!.getChildAt(0).performClick()
        val pdf = Robolectric.buildActivity(Do_Pr_Ac::class.java, shadowOf(again).nextStartedActivity).setup().get().pdfView
        waitFor { pdf.pageCount > 0 }
        assertEquals(View.VISIBLE, pdf.visibility)
        // The PDFView here counts pages from the document's page entries, so a count of 1 shows
        // the one-page document arrived whole.
        assertEquals(1, pdf.pageCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the thumbnail decodes the photo
    fun aPhotoFromTheCameraIsUploadedWithTheComment() = Stubs.startAll().use { stubs ->
        val open = stubs.store.incidents().first { it.stateId() == "1" }
        val (activity, f) = detail(Device.ticketIntent(stubs, open.number()))
        val count = open.attachments.size
        // With the permission granted up front, the camera button goes on to start the capture
        // activity.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        f.binding.header.cameraButton.performClick()
        // The camera app writes its photo to the URI it was handed and answers RESULT_OK
        val shot = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)
        // Acts as the camera app: it writes the bytes to the EXTRA_OUTPUT URI the app supplied,
        // then answers RESULT_OK with no data intent.
        activity.contentResolver.openOutputStream(shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(png) }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertEquals(1, f.thumbnails.size)

        f.binding.header.textInput.setText("صورة العطل")
        f.binding.header.attachButton.performClick()
        confirm()
        waitFor { open.attachments.size == count + 1 }
        val sent = open.attachments.last()
        // Camera photos get a generated IMG_…jpg name. The name is the assertion message so that a
        // failure shows it.
        assertTrue(sent.fileName, sent.fileName.startsWith("IMG_") && sent.fileName.endsWith(".jpg"))
        assertArrayEquals(png, sent.content)
        assertTrue(closedOk(activity))
    }
}
