/*
 * A one-argument function object whose kind, fixed at construction, picks one of several unrelated
 * behaviours, and each branch casts target and the argument to the types it expects. The branches
 * render a collection element, handle a category pick in SE_AC, slice text by a Range, move SP_AC
 * or TicketDetailActivity on to AU_Ac, resume a continuation or dispose a handle, build or
 * describe serial descriptors, and show a blocking dialog for a forced update. The branches share
 * no state. A target or argument of the wrong type for the chosen kind fails with a
 * ClassCastException.
 */
package app.util

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.async.CallbackRunner
import category.CategoryItem
import app.ui.focus.FocusRunnable
import app.coroutines.ResumableContinuation
import app.prefs.PrefsStore
import app.prefs.RetryClickListener
import app.range.Range
import app.serialimpl.TripleCodec
import kotlinx.coroutines.DisposableHandle
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.Lambda
import sa.gov.dalvorix.unifiedsupport.MainActivity
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.update.CheckForUpdateResponse
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.selector.SE_AC
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC
import sa.gov.dalvorix.unifiedsupport.ui.timeline.TicketDetailActivity

/**
 * kind is never range-checked, so any value other than 0 to 11 falls into the final update branch.
 * Kinds 0, 2, 8 and 10 return a String; every other branch returns Unit.
 */
class DispatchLambda(val target: Any?, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    @OptIn(InternalSerializationApi::class)
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                // The identity check stops a collection that contains itself from being rendered
                // recursively; a fixed placeholder is printed instead.
                return if (p0 === target) {
                    "(this Collection)"
                } else {
                    p0.toString()
                }
            }
            1 -> {
                // Handles one tap on a category. The activity's binding must already exist, or the
                // non-null assertion throws.
                val categoryItem = p0 as CategoryItem
                val activity = target as SE_AC
                val binding = activity.binding!!

                // Clear focus and hide keyboard
                (binding.failureHandler as FontedEditText).clearFocus()
                (binding.failureHandler as FontedEditText).setFocusable(false)
                (binding.failureHandler as FontedEditText).setFocusableInTouchMode(false)
                (binding.failureHandler as FontedEditText).postDelayed(FocusRunnable(activity, 0), 100L)
                // Hides the keyboard using the window token of the focused view, or of a new View
                // of the activity when nothing has focus.
                val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)

                // Add to stack
                activity.categoryStack.push(categoryItem)
                // The pushed item also becomes the current category. Its id and name are appended
                // to the comma-joined path strings, which are split again once a leaf is reached.
                activity.currentCategory = categoryItem
                activity.searchQuery += ",${activity.currentCategory!!.id}"
                activity.currentTitle += ",${activity.currentCategory!!.name}"
                // This is the depth after the push. Depth 1 replaces the header text; deeper picks
                // append " - name", so picking A and then B shows "A - B".
                val level = activity.categoryStack.size
                val title = categoryItem.name
                if (level == 1) {
                    (binding.successHandler as FontedTextView).setText(title)
                } else {
                    (binding.successHandler as FontedTextView).setText("${(binding.successHandler as FontedTextView).text}${" - "}$title")
                }

                // children must be non-null here, because a null list throws. An empty list marks
                // a leaf.
                val children = categoryItem.children!!
                if (children.isNotEmpty()) {
                    activity.currentItems = children.toList()
                    // A non-leaf only redraws the list with its children, and the picker stays
                    // open for the next pick.
                    activity.setCategories(children)
                } else {
                    val resultIntent = Intent()
                    // Each level appends ",segment", so the text before the first comma is not a
                    // level and is dropped.
                    val selectedIds = activity.searchQuery.split(",").drop(1).toTypedArray()
                    // For example, the path "x,3,17" splits to ["x", "3", "17"], and dropping the
                    // first entry leaves ["3", "17"]. The names are split the same way, so index n
                    // of both arrays belongs to the same level.
                    val selectedCategoriesNames = activity.currentTitle.split(",").drop(1).toTypedArray()
                    resultIntent.putExtra("selectedCategoryItem", categoryItem)
                    resultIntent.putExtra("selectedCategories", (binding.successHandler as FontedTextView).text.toString())
                    // Index 0 exists because this call appended a segment. With the ids ["3",
                    // "17"], the category is 3, the sub-category is 17, and the three deeper slots
                    // get empty strings.
                    resultIntent.putExtra("selectedCategoryId", selectedIds[0])
                    resultIntent.putExtra("selectedCategoryName", selectedCategoriesNames[0])
                    // Each slot beyond the path depth gets an empty string, so the caller finds
                    // every key. At most five levels are passed back, and any deeper levels are
                    // dropped.
                    if (selectedIds.size > 1) {
                        resultIntent.putExtra("selectedSubCategoryId", selectedIds[1])
                        resultIntent.putExtra("selectedSubCategoryName", selectedCategoriesNames[1])
                    } else {
                        resultIntent.putExtra("selectedSubCategoryId", "")
                        resultIntent.putExtra("selectedSubCategoryName", "")
                    }
                    if (selectedIds.size > 2) {
                        resultIntent.putExtra("selectedSubSubCategoryId", selectedIds[2])
                        resultIntent.putExtra("selectedSubSubCategoryName", selectedCategoriesNames[2])
                    } else {
                        resultIntent.putExtra("selectedSubSubCategoryId", "")
                        resultIntent.putExtra("selectedSubSubCategoryName", "")
                    }
                    if (selectedIds.size > 3) {
                        resultIntent.putExtra("u_subcategory", selectedIds[3])
                        resultIntent.putExtra("u_subcategory_name", selectedCategoriesNames[3])
                    } else {
                        resultIntent.putExtra("u_subcategory", "")
                        resultIntent.putExtra("u_subcategory_name", "")
                    }
                    if (selectedIds.size > 4) {
                        resultIntent.putExtra("u_area", selectedIds[4])
                        resultIntent.putExtra("u_area_name", selectedCategoriesNames[4])
                    } else {
                        resultIntent.putExtra("u_area", "")
                        resultIntent.putExtra("u_area_name", "")
                    }
                    // Hands the intent back to the activity that started this one and closes the
                    // picker.
                    activity.setResult(android.app.Activity.RESULT_OK, resultIntent)
                    activity.finish()
                }
                return Unit
            }
            2 -> {
                // The Range end is inclusive while the end of subSequence is exclusive, hence the
                // +1. For example, 2..4 on "abcdef" gives "cde".
                val it = p0 as Range
                return (target as CharSequence).subSequence(it.start, it.endInclusive + 1).toString()
            }
            3 -> {
                p0 as String
                val spAc = target as SP_AC
                // The string argument is only cast and never read. This branch always starts AU_Ac
                // and finishes SP_AC.
                spAc.startActivity(Intent(spAc, AU_Ac::class.java))
                spAc.finish()
                return Unit
            }
            4 -> {
                val it = p0 as String?
                val detailActivity = target as TicketDetailActivity
                detailActivity.dismissLoadingDialog()
                // The loading dialog is dismissed for every value. Only this one code clears the
                // view models and stored preferences, marks the session logged out and restarts at
                // AU_Ac; any other value changes nothing further.
                if (it == "9999") {
                    detailActivity.viewModelStore.clear()
                    PrefsStore.clearPreferences()
                    PrefsStore.markLoggedOut()
                    detailActivity.startActivity(Intent(detailActivity, AU_Ac::class.java))
                    detailActivity.finish()
                }
                return Unit
            }
            5 -> {
                p0 as Throwable?
                (target as ResumableContinuation).resumeWith(Result.success(Unit))
                return Unit
            }
            6 -> {
                p0 as Throwable?
                (target as DisposableHandle).dispose()
                return Unit
            }
            7 -> {
                val it = p0 as ClassSerialDescriptorBuilder
                // Builds a two-element layout: a string "type" followed by a contextual "value".
                // The serial name of "value" embeds the simple name of the base class, for example
                // Polymorphic<Shape> for a base class Shape.
                it.element("type", String.serializer().descriptor)
                it.element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<" + ((target as PolymorphicSerializer<*>).baseClass as ClassReference).simpleName + '>', SerialKind.CONTEXTUAL))
                it.annotations = emptyList()
                return Unit
            }
            8 -> {
                // Renders element i of the descriptor as "name: serialName", for example "id:
                // kotlin.Int". An index out of the descriptor's range fails in the descriptor
                // calls.
                val i = (p0 as Number).toInt()
                val descriptor = target as SerialDescriptor
                return descriptor.getElementName(i) + ": " + descriptor.getElementDescriptor(i).serialName
            }
            9 -> {
                val it = p0 as ClassSerialDescriptorBuilder
                // Sets only the annotations and adds no elements.
                it.annotations = emptyList()
                return Unit
            }
            10 -> {
                // Uses the same rendering as kind 8.
                val i = (p0 as Number).toInt()
                val descriptor = target as SerialDescriptor
                return descriptor.getElementName(i) + ": " + descriptor.getElementDescriptor(i).serialName
            }
            11 -> {
                val it = p0 as ClassSerialDescriptorBuilder
                val codec = target as TripleCodec
                // Adds three elements in the fixed order first, second, third, each taking its
                // descriptor from the matching serializer in the codec.
                it.element("first", codec.first.descriptor)
                it.element("second", codec.second.descriptor)
                it.element("third", codec.third.descriptor)
                return Unit
            }
            else -> {
                val checkForUpdateResponse = p0 as CheckForUpdateResponse?
                if (checkForUpdateResponse != null && checkForUpdateResponse.result != null) {
                    if (checkForUpdateResponse.result.isForced) {
                        val activity = target as MainActivity
                        // Created before the dialog so that the button's listener can invoke it.
                        val onUpdate = CallbackRunner(activity, 8)
                        val dialog = Dialog(activity)
                        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_force_update, null, false)
                        // Id of the first required child view that is missing
                        var missingId = R.id.btnYes
                        // The checks run in the order btnYes, tvMessage, tvTitle, and missingId is
                        // advanced before each check. On failure it therefore names the view that
                        // was not found; if tvMessage is absent, the error names tvMessage.
                        val button = ViewBindings.findChildViewById<FontedButton>(view, R.id.btnYes)
                        if (button != null) {
                            missingId = R.id.tvMessage
                            if (ViewBindings.findChildViewById<FontedTextView>(view, R.id.tvMessage) != null) {
                                missingId = R.id.tvTitle
                                if (ViewBindings.findChildViewById<FontedTextView>(view, R.id.tvTitle) != null) {
                                    // The inflated root must be a LinearLayout, or this cast
                                    // throws.
                                    val layout = view as LinearLayout
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    dialog.setContentView(layout)
                                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                    button.setOnClickListener(RetryClickListener({ onUpdate.invoke() }, 0))
                                    // The dialog cannot be cancelled, so back presses and outside
                                    // taps do not close it, and the button is the only control
                                    // left.
                                    dialog.setCancelable(false)
                                    dialog.show()
                                    return Unit
                                }
                            }
                        }
                        // This is reached only when a lookup failed. The resource name of the
                        // missing id goes into the exception message.
                        val resourceName = view.resources.getResourceName(missingId)
                        throw NullPointerException("Missing required view with ID: " + resourceName)
                    }
                }
                return Unit
            }
        }
    }
}
