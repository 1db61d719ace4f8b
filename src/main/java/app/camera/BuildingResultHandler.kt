/*
 * Routes one callback argument into Ca_Ac according to the kind fixed at construction: kinds 0 and
 * 2 remove an attachment, 1 and 3 open one, 4 handles an incident-creation response, 5 turns a
 * categories response into the activity's cached choices, and every other kind treats the argument
 * as an error code. Kind 4, kind 5 and the error branch all dismiss the activity's loading dialog,
 * so that dialog is closed whichever of these results arrives.
 */
package app.camera

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import attachments.TicketAttachment as Attachment
import category.CategoryItem
import app.async.TaskRunnable
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.categories.CategoriesApiResponse
import sa.gov.dalvorix.unifiedsupport.model.createincident.CreateIncidentApiResponse
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac

// Handles attachment actions, incident submission results, category results
// and error codes for Ca_Ac, depending on kind.
class BuildingResultHandler(val activity: Ca_Ac, val kind: Int) : Function1<Any?, Unit> {
    /**
     * The argument is cast without checks to the type its kind expects, so an argument of another
     * type throws ClassCastException; the error branch also throws on null, since it casts to a
     * non-null String.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val attachment = p1 as Attachment
                activity.removeAttachment(attachment)
            }
            1 -> {
                val attachment = p1 as Attachment
                activity.openAttachment(attachment)
            }
            // Kind 2 repeats kind 0 and kind 3 repeats kind 1.
            2 -> {
                val attachment = p1 as Attachment
                activity.removeAttachment(attachment)
            }
            3 -> {
                val attachment = p1 as Attachment
                activity.openAttachment(attachment)
            }
            4 -> {
                // The response may be null; a null response, or one whose nested code is not 200,
                // only dismisses the loading dialog and shows nothing.
                val response = p1 as CreateIncidentApiResponse?
                activity.dismissLoadingDialog()
                if (response != null && response.result.nestedResult.code == 200) {
                    // A 200 code alone is not success: the nested status must also equal
                    // "Success", otherwise the server's message is shown in a short toast.
                    if (response.result.nestedResult.status == "Success") {
                        val incidentNumber = response.result.nestedResult.number
                        val dialog = Dialog(activity)
                        dialog.requestWindowFeature(1)
                        dialog.setCancelable(true)
                        dialog.setContentView(2131558567)
                        val window = dialog.window
                        if (window != null) {
                            window.setBackgroundDrawable(ColorDrawable(0))
                        }
                        // The incident number is formatted into a string resource and put into the
                        // dialog's HintCard text view, which must exist in the content layout or
                        // the cast throws.
                        val s = activity.getString(2132017274, incidentNumber)
                        (dialog.findViewById<View>(R.id.HintCard) as TextView).text = s
                        dialog.show()
                        // The dialog is shown at once, and a TaskRunnable built with the dialog
                        // and activity is posted on the main looper to run 4000 ms later.
                        Handler(Looper.getMainLooper())
                            .postDelayed(TaskRunnable(27, dialog, activity), 4000)
                    } else {
                        Toast.makeText(activity, response.result.nestedResult.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            5 -> {
                val response = p1 as CategoriesApiResponse?
                if (response != null && response.result.code == 200) {
                    // The top level itself is not kept: only each top-level entry's children
                    // become items, each carrying its subtree down to the sixth level. For
                    // example, two top-level entries with three and two children give a list of
                    // five items.
                    val categories = response.result.response.levels
                    val list = ArrayList<CategoryItem>()
                    for (cat in categories) {
                        // Null children lists are read as empty, so any branch may stop at any
                        // depth without failing.
                        val subCatList = cat.children ?: emptyList()
                        val subCatItems = ArrayList<CategoryItem>()
                        for (subCat in subCatList) {
                            val subCatId = subCat.id
                            val subCatName = subCat.name
                            val subSubCatList = subCat.children ?: emptyList()
                            val subSubCatItems = ArrayList<CategoryItem>()
                            for (subSubCat in subSubCatList) {
                                val subSubCatId = subSubCat.id
                                val subSubCatName = subSubCat.name
                                val level4List = subSubCat.children ?: emptyList()
                                val level4Items = ArrayList<CategoryItem>()
                                for (level4 in level4List) {
                                    val level4Id = level4.id
                                    val level4Name = level4.name
                                    val level5List = level4.children ?: emptyList()
                                    val level5Items = ArrayList<CategoryItem>()
                                    for (level5 in level5List) {
                                        val level5Id = level5.id
                                        val level5Name = level5.name
                                        val level6List = level5.children ?: emptyList()
                                        val level6Items = ArrayList<CategoryItem>()
                                        for (level6 in level6List) {
                                            // Sixth-level entries are built as leaves; any
                                            // children below them are dropped.
                                            level6Items.add(CategoryItem(level6.id, level6.name, null, emptyList()))
                                        }
                                        level5Items.add(CategoryItem(level5Id, level5Name, null, level6Items))
                                    }
                                    level4Items.add(CategoryItem(level4Id, level4Name, null, level5Items))
                                }
                                subSubCatItems.add(CategoryItem(subSubCatId, subSubCatName, null, level4Items))
                            }
                            subCatItems.add(CategoryItem(subCatId, subCatName, null, subSubCatItems))
                        }
                        list.addAll(subCatItems)
                    }
                    // The cached choices are replaced only on a 200 code; otherwise the previous
                    // cache stays.
                    activity.cachedChoices = list
                }
                activity.dismissLoadingDialog()
            }
            else -> {
                val errorCode = p1 as String
                activity.dismissLoadingDialog()
                // Code "9999" ends the session: the view model store and stored preferences are
                // cleared and the user marked logged out before AU_Ac starts and this activity
                // finishes.
                if (errorCode == "9999") {
                    activity.viewModelStore
                        .clear()
                    PrefsStore.clearPreferences()
                    PrefsStore.markLoggedOut()
                    activity.startActivity(Intent(activity, AU_Ac::class.java))
                    activity.finish()
                } else if (errorCode == "14800") {
                    Toast.makeText(activity, "هذه الفئة الفرعية غير مغطاة من قبل شركة تطوير للمباني لمدرستك", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }
}
