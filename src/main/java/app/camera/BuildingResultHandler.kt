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
            // Kinds 2 and 3 repeat kinds 0 and 1.
            2 -> {
                val attachment = p1 as Attachment
                activity.removeAttachment(attachment)
            }
            3 -> {
                val attachment = p1 as Attachment
                activity.openAttachment(attachment)
            }
            4 -> {
                val response = p1 as CreateIncidentApiResponse?
                activity.dismissLoadingDialog()
                // A null response or a code other than 200 shows nothing beyond dismissing the
                // loading dialog.
                if (response != null && response.result.nestedResult.code == 200) {
                    if (response.result.nestedResult.status == "Success") {
                        val incidentNumber = response.result.nestedResult.number
                        val dialog = Dialog(activity)
                        // Feature 1 is FEATURE_NO_TITLE, and it must be requested before
                        // setContentView.
                        dialog.requestWindowFeature(1)
                        dialog.setCancelable(true)
                        dialog.setContentView(2131558567)
                        val window = dialog.window
                        if (window != null) {
                            // ColorDrawable(0) is fully transparent, so only the layout's own
                            // background shows.
                            window.setBackgroundDrawable(ColorDrawable(0))
                        }
                        val s = activity.getString(2132017274, incidentNumber)
                        (dialog.findViewById<View>(R.id.HintCard) as TextView).text = s
                        dialog.show()
                        // The dialog is cancelable, so the user may close it before this task runs
                        // after 4000 ms.
                        Handler(Looper.getMainLooper())
                            .postDelayed(TaskRunnable(27, dialog, activity), 4000)
                    } else {
                        // Code 200 with a status other than Success shows the server's message.
                        Toast.makeText(activity, response.result.nestedResult.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            5 -> {
                val response = p1 as CategoriesApiResponse?
                if (response != null && response.result.code == 200) {
                    // The top level itself is not kept. Its children become root items, and five
                    // levels are copied below that. For example, levels [A{children [B]}] yield
                    // [B]. Null children become empty lists, and children below the fifth copied
                    // level are dropped.
                    val categories = response.result.response.levels
                    val list = ArrayList<CategoryItem>()
                    for (cat in categories) {
                        val list2 = cat.children ?: emptyList()
                        val list3 = ArrayList<CategoryItem>()
                        for (subCat in list2) {
                            val id = subCat.id
                            val name = subCat.name
                            val list4 = subCat.children ?: emptyList()
                            val list5 = ArrayList<CategoryItem>()
                            for (subSubCat in list4) {
                                val id2 = subSubCat.id
                                val name2 = subSubCat.name
                                val list6 = subSubCat.children ?: emptyList()
                                val list7 = ArrayList<CategoryItem>()
                                for (level4 in list6) {
                                    val id3 = level4.id
                                    val name3 = level4.name
                                    val list8 = level4.children ?: emptyList()
                                    val list9 = ArrayList<CategoryItem>()
                                    for (level5 in list8) {
                                        val level5Id = level5.id
                                        val level5Name = level5.name
                                        val list12 = level5.children ?: emptyList()
                                        val list13 = ArrayList<CategoryItem>()
                                        for (level6 in list12) {
                                            // Leaf items get an empty child list rather than null.
                                            list13.add(CategoryItem(level6.id, level6.name, null, emptyList()))
                                        }
                                        list9.add(CategoryItem(level5Id, level5Name, null, list13))
                                    }
                                    list7.add(CategoryItem(id3, name3, null, list9))
                                }
                                list5.add(CategoryItem(id2, name2, null, list7))
                            }
                            list3.add(CategoryItem(id, name, null, list5))
                        }
                        list.addAll(list3)
                    }
                    // The cached list is replaced only on code 200. Otherwise the previous choices
                    // stay.
                    activity.cachedChoices = list
                }
                // This runs on every path, including a failed or null response.
                activity.dismissLoadingDialog()
            }
            else -> {
                val errorCode = p1 as String
                activity.dismissLoadingDialog()
                // Error 9999 clears view models and stored preferences, marks the user logged out
                // and opens AU_Ac. finish() removes this screen so back does not return to it.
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
