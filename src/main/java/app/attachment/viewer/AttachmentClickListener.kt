/*
 * Runs one of several actions on the host IncidentDetailFragment, chosen by the kind fixed when
 * the listener is built, so each button gets its own instance. The cancel, reject and kind 6
 * actions work the same way: they store an error text in attachmentHelper, validate an input of
 * the ScrollFormBinding, and only then open a confirm dialog that carries an IncidentActionLambda.
 * The camera, image picker and PDF picker actions share one limit: each opens only while
 * thumbnails holds fewer than maxThumbnails entries.
 */
package app.attachment.viewer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ServiceFactory
import app.async.TokenCallback
import app.auth.signin.ScrollFormBinding
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.timeline.TicketDetailActivity
import validation.ValidationRule

class AttachmentClickListener(
    val host: IncidentDetailFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {

        when (kind) {
            // If the fragment is detached, activity is null and the click does nothing.
            0 -> host.activity?.finish()

            1 -> {
                // The survey request is queued asynchronously and the progress dialog is shown
                // right after, while the call is still pending; sessionManager must be non-null or
                // the `!!` throws.
                val sessionManager = host.viewModel.sessionManager!!
                val surveyQuestionsCall =
                    ServiceFactory.createService().getSurveyQuestions()
                surveyQuestionsCall!!.enqueue(TokenCallback(sessionManager, 1))

                host.showProgressDialog(host.requireContext())
            }

            2 -> {
                val intent = Intent(host.context, TicketDetailActivity::class.java)
                // The detail activity receives the incident under the extra key Ticket_Item.
                intent.putExtra("Ticket_Item", host.incident)
                host.startActivity(intent)
            }

            3 -> {
                // Cancel: the reason is typed in the header input (states 1-3)
                host.attachmentHelper.second = host.getString(2132017580)
                val attachmentHelper = host.attachmentHelper
                val binding = host.binding
                if (attachmentHelper.validate(
                        (binding as ScrollFormBinding).header.textInput as FontedEditText,
                        ValidationRule.NOT_EMPTY,
                        2132017580
                    )
                ) {
                    val title = host.getString(2132017272)
                    val subTitle = host.getString(2132017210)
                    host.showConfirmDialog(title, subTitle, IncidentActionLambda(host, 1), EmptyLambda.SECOND)
                }

            }

            4 -> {
                // Kind 4 asks for confirmation without validating any input.
                val title = host.getString(2132017272)
                val subTitle = host.getString(2132017206)
                host.showConfirmDialog(title, subTitle, IncidentActionLambda(host, 2), EmptyLambda.THIRD)
            }

            5 -> {

                // Reject: the reason is typed in the footer input (state 6)
                host.attachmentHelper.second = host.getString(2132017487)
                val attachmentHelper = host.attachmentHelper
                val binding = host.binding
                if (attachmentHelper.validate(
                        (binding as ScrollFormBinding).footer.body as FontedEditText,
                        ValidationRule.NOT_EMPTY,
                        2132017487
                    )
                ) {
                    val title = host.getString(2132017272)
                    val subTitle = host.getString(2132017207)
                    host.showConfirmDialog(title, subTitle, IncidentActionLambda(host, 3), EmptyLambda.FOURTH)
                }

            }

            6 -> {
                // Kind 6 validates the header input like cancel, but reads textInput without the
                // FontedEditText cast and confirms with IncidentActionLambda(host, 0).
                host.attachmentHelper.second = host.getString(2132017486)
                val attachmentHelper = host.attachmentHelper
                val binding = host.binding
                if (attachmentHelper.validate(
                        (binding as ScrollFormBinding).header.textInput,
                        ValidationRule.NOT_EMPTY,
                        2132017486
                    )
                ) {
                    val title = host.getString(2132017272)
                    val subTitle = host.getString(2132017209)
                    host.showConfirmDialog(title, subTitle, IncidentActionLambda(host, 0), EmptyLambda.FIRST)
                }

            }

            7 -> {
                // Example: with maxThumbnails 3 and three thumbnails, 3 < 3 is false, so the limit
                // toast appears and no camera opens.
                if (host.thumbnails.size < host.maxThumbnails) {
                    // If CAMERA is already granted, the camera opens at once; otherwise the
                    // permission launcher asks first.
                    if (host.requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        host.launchCamera()
                    } else {
                        host.requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                } else {
                    Toast.makeText(host.context, host.getString(2132017388), Toast.LENGTH_SHORT).show()
                }

            }
            8 -> {

                if (host.thumbnails.size < host.maxThumbnails) {
                    host.pickImageLauncher.launch(
                        PickVisualMediaRequest.Builder().setMediaType(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            ).build()
                    )


                } else {
                    Toast.makeText(host.context, host.getString(2132017388), Toast.LENGTH_SHORT).show()
                }


            }
            else -> {
                if (host.thumbnails.size < host.maxThumbnails) {

                    // GET_CONTENT with the PDF MIME type and CATEGORY_OPENABLE limits the picker
                    // to PDF documents that can be opened as streams; pickPdfLauncher receives the
                    // result.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "application/pdf"
                    intent.addCategory(Intent.CATEGORY_OPENABLE)


                    host.pickPdfLauncher.launch(intent)

                } else {
                    Toast.makeText(host.context, host.getString(2132017388), Toast.LENGTH_SHORT).show()
                }


            }


        }




    }
}
