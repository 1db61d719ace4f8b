/*
 * Drives ticket filing end to end under Robolectric against stub servers that each test starts and
 * closes. openService signs in, opens the home screen and follows the tapped service into Ca_Ac.
 * Each test then walks the form steps with next and fills choices through pick, which runs the
 * SE_AC selector and feeds its result back to Ca_Ac. Each filing test ends with submit, which
 * confirms the summary dialog, waits for the stub store to record the new incident and returns the
 * JSON request the app sent, so the assertions check what reached the server. The helpers read
 * intents and dialogs that the previous step left pending, so they must be called in the order the
 * screens appear.
 */
package sa.gov.dalvorix.unifiedsupport

import sa.gov.dalvorix.unifiedsupport.Device.waitFor
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefsStore
import category.CategoryAdapter
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment
import sa.gov.dalvorix.unifiedsupport.ui.selector.SE_AC
import stubs.server.Stubs
import timepicker.ui.FormStep

/**
 * Runs every test on a 400 dp wide, 2000 dp tall screen, so long forms and lists have more room to
 * lay out their content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+w400dp-h2000dp")
class NewTicketTest {

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at a fixed 1000 by 4000 pixels before findViewHolderForAdapterPosition is asked for a row;
     * rows added since the last layout would otherwise have no holder, and the following !! would
     * throw.
     */
    private fun layOut(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 4000)
    }

    /** Signed in on the home screen, taps the service with this category and opens the screen it starts. */
    private fun openService(stubs: Stubs, category: String): Ca_Ac {
        // The session and the two flags below are stored before MainActivity is built, so they are
        // in place when it starts.
        Device.signedIn(stubs.store)
        PrefsStore.putBoolean2("USER_LOADED", true)
        PrefsStore.putBoolean2("SchoolUser", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment
        // The home fragment's emptyState binding is cast to the services list; the cast fails if
        // that view is not a RecyclerView.
        val list = home.binding.emptyState as RecyclerView
        // The services load from the stubs, so this waits until the adapter has rows; the index
        // and holder lookups below would otherwise see an empty list.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // indexOfFirst gives -1 when no visible service has the category, which makes the holder
        // lookup return null and the !! fail.
        val index = home.visibleServices!!.indexOfFirst { it.categoryValue == category }
        layOut(list)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // Started activities queue up on the shadow; the loop skips every earlier one until the
        // Ca_Ac intent, and it stops at null if none was started.
        var next = shadowOf(main).nextStartedActivity
        while (next != null && next.component?.className != Ca_Ac::class.java.name) next = shadowOf(main).nextStartedActivity
        // Checks that the intent carries the tapped service, so the screen opens for the requested
        // category.
        assertEquals(category, next!!.getParcelableExtra<sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem>("TAG_Service_Item")!!.categoryValue)
        // Ca_Ac is built from the exact intent the app sent, so it starts with the same extras.
        return Robolectric.buildActivity(Ca_Ac::class.java, next).setup().get()
    }

    /** Taps a picker, walks SE_AC through the given ids and hands its answer back. */
    private fun pick(ca: Ca_Ac, picker: View, vararg ids: String) {
        // The click starts SE_AC for a result; its request intent is taken from the shadow's queue
        // and used both to build the selector and to match the result later.
        picker.performClick()
        val request = shadowOf(ca).nextStartedActivityForResult.intent
        val se = Robolectric.buildActivity(SE_AC::class.java, request).setup().get()
        // Each id selects one level of a nested choice. The list and its adapter items are read
        // again on each round, because a click may replace them with the next level; for example,
        // L-ELEC, then L-ELEC-AC, then L-ELEC-AC-SPLIT walks three levels.
        for (id in ids) {
            val rv = se.binding!!.token as RecyclerView
            layOut(rv)
            val pos = (rv.adapter as CategoryAdapter).items.indexOfFirst { it.id == id }
            rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        }
        // The selector must have finished after the last id; its result code and intent are then
        // delivered to Ca_Ac against the original request.
        assertTrue(se.isFinishing)
        shadowOf(ca).receiveResult(request, shadowOf(se).resultCode, shadowOf(se).resultIntent)
    }

    /** One photo picked from the gallery. */
    private fun addPhoto(ca: Ca_Ac) {
        // A real 64 by 48 PNG is written to the cache directory, so the gallery result points at a
        // file that can be decoded.
        val photo = File(ca.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ca.findViewById<View>(R.id.btn_gallery)!!.performClick()
        shadowOf(ca).receiveResult(shadowOf(ca).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(1, ca.attachments.size)
    }

    /**
     * Clicks next and then drains the main looper, so any step change, toast or dialog posted by
     * the click has happened before the caller asserts.
     */
    private fun next(ca: Ca_Ac) {
        ca.findViewById<View>(R.id.btn_next)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Requires the summary step; next on it opens a confirmation dialog, and its btnYes sends the
     * ticket.
     */
    private fun submit(ca: Ca_Ac, stubs: Stubs): com.google.gson.JsonObject {
        assertEquals(FormStep.Summary, ca.currentStep)
        next(ca)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes)!!.performClick()
        // Waits for both the stub store's new incident and the success dialog's HintCard, since
        // either one may appear before the other.
        waitFor { stubs.store.lastCreated() != null && ShadowDialog.getLatestDialog().findViewById<View>(R.id.HintCard) != null }
        val number = stubs.store.lastCreated()!!.number()
        // The number must be INC followed by seven digits; the number itself is the failure
        // message.
        assertTrue(number, number.matches(Regex("INC[0-9]{7}")))
        assertEquals(ca.getString(R.string.nt_incident_created, number),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.HintCard)!!.text.toString())
        assertTrue(Device.closedOk(ca)) // the dialog shows for 4 s
        // Returns the request body the stub store recorded, so callers assert on what was sent
        // rather than on screen state.
        return stubs.store.lastCreated()!!.request
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the thumbnails decode the photo
    fun aMaintenanceTicketWithAPhotoIsFiledFromTheHomeScreen() = Stubs.startAll().use { stubs ->
        val ca = openService(stubs, "300094084")
        // This service opens on the capture step, and next with no attachment must leave it there
        // with the required-attachment toast.
        assertEquals(FormStep.Capture, ca.currentStep)
        next(ca) // this service wants an attachment
        assertEquals(FormStep.Capture, ca.currentStep)
        assertEquals(ca.getString(R.string.nt_attachment_required), ShadowToast.getTextOfLatestToast())

        addPhoto(ca)
        next(ca)
        assertEquals(FormStep.FillFields, ca.currentStep)
        // Pickers are opened only after the screen's cachedChoices has been set.
        waitFor { ca.cachedChoices != null }
        val form = ca.findViewById<View>(R.id.include_additional)!!
        pick(ca, form.findViewById(R.id.spinnerRegion)!!, "B200")
        pick(ca, form.findViewById(R.id.spinCategory)!!, "L-ELEC", "L-ELEC-AC", "L-ELEC-AC-SPLIT")
        form.findViewById<EditText>(R.id.edtRequestBody)!!.setText("The air conditioner leaks")
        next(ca)

        val req = submit(ca, stubs)
        assertEquals("300094084", req["category"].asString)
        assertEquals("B200", req["building"].asString)
        assertEquals("L-ELEC", req["subcategory"].asString)
        assertEquals("L-ELEC-AC", req["u_additional_subcategory"].asString)
        assertEquals("L-ELEC-AC-SPLIT", req["u_level_4"].asString)
        assertEquals("The air conditioner leaks", req["description"].asString)
        // Exactly one attachment is sent; it goes out under the attachment's own file name, which
        // ends in .jpg even though a PNG was picked.
        val sent = req["attachments"].asJsonArray
        assertEquals(1, sent.size())
        assertEquals(ca.attachments[0].fileName, sent[0].asJsonObject["zipped_file_name"].asString)
        assertTrue(ca.attachments[0].fileName.endsWith(".jpg"))
        // The stub's stored bytes must equal the screen's Base64 data decoded with flag 0, the
        // DEFAULT mode.
        assertArrayEquals(android.util.Base64.decode(ca.attachments[0].base64Data, 0),
            stubs.store.lastCreated()!!.attachments[0].content)
    }

    @Test
    fun aSafetyIncidentIsFiledWithItsFields() = Stubs.startAll().use { stubs ->
        val ca = openService(stubs, "300094092")
        // This service opens straight on the fill-fields step, with no capture step first.
        assertEquals(FormStep.FillFields, ca.currentStep)
        waitFor { ca.cachedChoices != null }
        val form = ca.findViewById<View>(R.id.include_incident)!!
        pick(ca, form.findViewById(R.id.spinnerRegion)!!, "B100")
        pick(ca, form.findViewById(R.id.spinCategory)!!, "L-INJURY", "L-INJURY-SPORT")
        form.findViewById<EditText>(R.id.edtRequestBody)!!.setText("A pupil fell")
        form.findViewById<EditText>(R.id.etActionTaken)!!.setText("First aid")
        // A person was hurt: the injured count, the severity and the place are asked too, and no longer once unchecked
        val bashri = form.findViewById<ChipGroup>(R.id.tgcAdditional)!!.findViewWithTag<View>("bashri")!!
        // Two clicks check and then uncheck the chip, after which the location label and chips
        // must be hidden; the third click checks it again for the rest of the form.
        bashri.performClick()
        bashri.performClick()
        assertEquals(View.GONE, form.findViewById<View>(R.id.tvLocationLabel)!!.visibility)
        assertEquals(View.GONE, form.findViewById<View>(R.id.tgcLocation)!!.visibility)
        bashri.performClick()
        form.findViewById<EditText>(R.id.etNoOfInjured)!!.setText("2")
        form.findViewById<ChipGroup>(R.id.tgcSecurity3)!!.findViewWithTag<View>("minor")!!.performClick()
        form.findViewById<ChipGroup>(R.id.tgcLocation)!!.findViewWithTag<View>("inside")!!.performClick()
        // The incident's day, then its time (the time picker opens at 12:00)
        form.findViewById<View>(R.id.spinTimePicker)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val datePicker = ca.supportFragmentManager.findFragmentByTag("DATE_PICKER") as MaterialDatePicker<*>
        // Today in UTC milliseconds is set through the picker's private dateSelector field by
        // reflection and then confirmed; the same day value builds the expected u_security_1
        // below.
        val day = MaterialDatePicker.todayInUtcMilliseconds()
        (MaterialDatePicker::class.java.getDeclaredField("dateSelector").apply { isAccessible = true }.get(datePicker) as DateSelector<*>).select(day)
        datePicker.dialog!!.findViewById<View>(com.google.android.material.R.id.confirm_button)!!.performClick()
        // Confirming the date leads to the time picker; after the looper runs, its OK button
        // accepts the default time.
        shadowOf(Looper.getMainLooper()).idle()
        (ca.supportFragmentManager.findFragmentByTag("TIME_PICKER") as MaterialTimePicker).dialog!!
            .findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button)!!.performClick()
        // A death: a count too big for a number stops the step with its message
        form.findViewById<ChipGroup>(R.id.spinUSecurity2)!!.findViewWithTag<View>("yes")!!.performClick()
        (form.findViewById<ChipGroup>(R.id.tgcCauseOfDeath)!!.getChildAt(0)).performClick()
        // 9999999999 is larger than Int.MAX_VALUE (2147483647); next must stay on FillFields and
        // show the must-be-positive toast.
        form.findViewById<EditText>(R.id.etNumberOfFatalities)!!.setText("9999999999")
        next(ca)
        assertEquals(FormStep.FillFields, ca.currentStep)
        assertEquals(ca.getString(R.string.nt_must_be_positive), ShadowToast.getTextOfLatestToast())
        // Answering no to the death question lets the next click reach the summary, which submit
        // then requires.
        form.findViewById<ChipGroup>(R.id.spinUSecurity2)!!.findViewWithTag<View>("no")!!.performClick()
        next(ca)

        val req = submit(ca, stubs)
        assertEquals("300094092", req["category"].asString)
        assertEquals("B100", req["building"].asString)
        assertEquals("L-INJURY", req["subcategory"].asString)
        assertEquals("L-INJURY-SPORT", req["u_additional_subcategory"].asString)
        assertEquals("A pupil fell", req["description"].asString)
        // No fourth level was picked, so u_level_4 is sent as an empty string rather than left
        // out.
        assertEquals("", req["u_level_4"].asString)
        assertEquals("bashri", req["additional"].asString)
        assertEquals("minor", req["u_security_3"].asString)
        assertEquals("2", req["u_security_4"].asString)
        assertEquals("inside", req["location_of_the_accident"].asString)
        assertEquals("no", req["u_security_2"].asString)
        // The expected value is the chosen day formatted as MM/dd/yyyy in the US locale, followed
        // by the picker's default noon written as 12:00:00 PM.
        assertEquals(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date(day)) + " 12:00:00 PM", req["u_security_1"].asString)
        assertEquals("First aid", req["u_action_taken"].asString)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSecurityReportTakesItsSchoolFromTheSharedList() = Stubs.startAll().use { stubs ->
        val ca = openService(stubs, "300094094")
        // A photo is added before leaving the capture step, and it is the single attachment
        // checked at the end.
        addPhoto(ca)
        next(ca)
        val form = ca.findViewById<View>(R.id.include_security)!!
        // The chosen entry's label must end with " - " followed by its id, and the same id is sent
        // as the building.
        pick(ca, form.findViewById(R.id.spinnerRegion)!!, "11002")
        assertTrue(form.findViewById<TextView>(R.id.spinnerRegion)!!.text.endsWith(" - 11002"))
        form.findViewById<EditText>(R.id.edtRequestBody)!!.setText("The back gate is broken")
        next(ca)

        val req = submit(ca, stubs)
        assertEquals("300094094", req["category"].asString)
        assertEquals("11002", req["building"].asString)
        assertEquals("The back gate is broken", req["description"].asString)
        assertEquals(1, req["attachments"].asJsonArray.size())
    }

    @Test
    fun aMissingOrMalformedFieldStopsTheStepWithItsMessage() = Stubs.startAll().use { stubs ->
        val ca = openService(stubs, "300094098")
        waitFor { ca.cachedChoices != null }
        val form = ca.findViewById<View>(R.id.include_education)!!
        // Sets an EditText inside the education form by its id.
        fun text(id: Int, value: String) = form.findViewById<EditText>(id)!!.setText(value)
        // The field shows the message as its error, or (chips, patterns) a toast tells it
        fun stopsWith(message: Int, field: Int? = null) {
            next(ca)
            assertEquals(FormStep.FillFields, ca.currentStep)
            assertEquals(ca.getString(message),
                if (field != null) form.findViewById<EditText>(field)!!.error?.toString() else ShadowToast.getTextOfLatestToast())
        }

        // With nothing filled in, the first failure reported is the empty request body, shown as
        // that field's error.
        stopsWith(R.string.nt_field_required, R.id.edtRequestBody)
        text(R.id.edtRequestBody, "Transfer my son")
        pick(ca, form.findViewById(R.id.spinCategory)!!, "L-TRANSFER")
        // Two levels, a region and then an education region; both are checked on formData at the
        // end.
        pick(ca, form.findViewById(R.id.spinnerRegion)!!, "R1", "ER1")
        stopsWith(R.string.nt_field_required) // no educational stage
        (form.findViewById<ChipGroup>(R.id.tgcEducationalStage)!!.getChildAt(0)).performClick()
        text(R.id.etParentIdNumber, "12345")
        // A five-digit parent id is refused as an invalid national id, and ten digits then pass.
        stopsWith(R.string.nt_invalid_national_id, R.id.etParentIdNumber)
        text(R.id.etParentIdNumber, "1234567890")
        text(R.id.etStudentIdNumber, "1098765432")
        text(R.id.etStudentName, "Ali")
        text(R.id.etSchoolName, "North school")
        // An invoice number of 0 counts as not positive and is reported by a toast.
        text(R.id.etInvoiceNumber, "0")
        stopsWith(R.string.nt_must_be_positive)
        text(R.id.etInvoiceNumber, "77")
        // 0612345678 is refused by toast, and +966512345678 then passes.
        text(R.id.etMobileNumber, "0612345678")
        stopsWith(R.string.nt_invalid_mobile)
        text(R.id.etMobileNumber, "+966512345678")
        // With every field valid, next reaches the summary, and formData keeps both region levels.
        next(ca)
        assertEquals(FormStep.Summary, ca.currentStep)
        assertEquals("R1", ca.formData.selectedSchoolRegions!!.id)
        assertEquals("ER1", ca.formData.selectedEducationalRegion!!.id)
    }

    @Test
    fun aBigPdfAndAFourthAttachmentAreRefusedAndRemovingOneMakesRoom() = Stubs.startAll().use { stubs ->
        val ca = openService(stubs, "300094084")
        // A PDF from the document picker, returned to the screen's own handler (FileProvider gives its name and size)
        fun pdf(name: String, size: Int) {
            // The file is filled with zeros to the exact byte size, so the size check sees that
            // length.
            val file = File(ca.cacheDir, name).apply { writeBytes(ByteArray(size)) }
            ca.findViewById<View>(R.id.btn_pdf)!!.performClick()
            // When the click starts no GET_CONTENT request, as at the attachment limit, pdf
            // returns without delivering a file.
            val request = shadowOf(ca).nextStartedActivityForResult?.takeIf { it.intent.action == Intent.ACTION_GET_CONTENT } ?: return
            val uri = androidx.core.content.FileProvider.getUriForFile(ca, ca.packageName + ".fileprovider", file)
            shadowOf(ca).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        // 3 MiB plus one byte, which is 3145729 bytes, is one byte over the limit and is refused;
        // exactly 3145728 bytes is accepted below.
        pdf("big.pdf", 3 * 1024 * 1024 + 1)
        assertEquals(ca.getString(R.string.pdf_too_large), ShadowToast.getTextOfLatestToast())
        assertEquals(0, ca.attachments.size)
        // Resetting the toasts makes the second refusal a fresh toast, and the upper-case name
        // must be refused in the same way.
        ShadowToast.reset()
        pdf("BIG.PDF", 3 * 1024 * 1024 + 1)
        assertEquals(ca.getString(R.string.pdf_too_large), ShadowToast.getTextOfLatestToast())
        assertEquals(0, ca.attachments.size)
        pdf("a.pdf", 3 * 1024 * 1024)
        pdf("b.pdf", 10)
        pdf("c.pdf", 10)
        assertEquals(listOf("a.pdf", "b.pdf", "c.pdf"), ca.attachments.map { it.fileName })
        // A fourth file brings the max-attachments toast and leaves three attachments, so three is
        // the limit.
        pdf("d.pdf", 10)
        assertEquals(ca.getString(R.string.max_attachments_reached), ShadowToast.getTextOfLatestToast())
        assertEquals(3, ca.attachments.size)
        // The remove button of the first thumbnail frees a place
        val strip = ca.findViewById<RecyclerView>(R.id.thumbnails)!!
        // Laid out so that the first thumbnail has a view holder whose remove button can be
        // clicked.
        layOut(strip)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnRemove)!!.performClick()
        // After the first file is removed, the rest keep their order and the new file is added
        // last.
        pdf("d.pdf", 10)
        assertEquals(listOf("b.pdf", "c.pdf", "d.pdf"), ca.attachments.map { it.fileName })
    }
}
