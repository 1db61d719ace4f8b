/*
 * Shows the signed-in user's profile, read entirely from stored preferences with no network call.
 * onCreate inflates the layout and looks up each row container, value text and divider, and packs
 * them into UserDetailsBinding. It then fills them in. The name line falls back through several
 * preference keys. Each other field goes through bindPreferenceRow, which writes the value and
 * hides the row and its divider when there is nothing to show. The school row is only filled when
 * the SchoolUser flag is set, and the toolbar's home button and title are set up last.
 */
package sa.gov.dalvorix.unifiedsupport.ui.userdetails

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBindings
import app.auth.signin.SignInBinding
import app.auth.signin.UserDetailsBinding
import app.guard.SecureActivity
import app.prefs.PrefsStore
import app.ui.handlers.ClickHandler
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

class UserDetailsActivity : SecureActivity() {

    var binding: UserDetailsBinding? = null
    companion object {
        const val ZERO = 0
     }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // Bind the layout views
        val view = layoutInflater.inflate(2131558441, null, false)
        // The toolbar is an included layout, bound with SignInBinding, and its homeButton and
        // titleText are configured at the end of onCreate.
        val toolbarView = ViewBindings.findChildViewById<View>(view, 2131362081)
            ?: throw missingView(view, 2131362081)
        val toolbar = SignInBinding.bind(toolbarView)
        val linCompany = ViewBindings.findChildViewById<LinearLayout>(view, 2131362137)
            ?: throw missingView(view, 2131362137)
        val linEmail = ViewBindings.findChildViewById<LinearLayout>(view, 2131362139)
            ?: throw missingView(view, 2131362139)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131362140)
            ?: throw missingView(view, 2131362140)
        val linMobile = ViewBindings.findChildViewById<LinearLayout>(view, 2131362142)
            ?: throw missingView(view, 2131362142)
        val linNationalID = ViewBindings.findChildViewById<LinearLayout>(view, 2131362143)
            ?: throw missingView(view, 2131362143)
        val linSchool = ViewBindings.findChildViewById<LinearLayout>(view, 2131362146)
            ?: throw missingView(view, 2131362146)
        val linTitle = ViewBindings.findChildViewById<LinearLayout>(view, 2131362148)
            ?: throw missingView(view, 2131362148)
        val linUsername = ViewBindings.findChildViewById<LinearLayout>(view, 2131362150)
            ?: throw missingView(view, 2131362150)
        val root = view as LinearLayout
        val tvCompany = ViewBindings.findChildViewById<FontedTextView>(view, 2131362473)
            ?: throw missingView(view, 2131362473)
        val tvEmail = ViewBindings.findChildViewById<FontedTextView>(view, 2131362476)
            ?: throw missingView(view, 2131362476)
        val tvFullName = ViewBindings.findChildViewById<FontedTextView>(view, 2131362477)
            ?: throw missingView(view, 2131362477)
        val tvMobile = ViewBindings.findChildViewById<FontedTextView>(view, 2131362489)
            ?: throw missingView(view, 2131362489)
        val tvNationalID = ViewBindings.findChildViewById<FontedTextView>(view, 2131362490)
            ?: throw missingView(view, 2131362490)
        val tvSchool = ViewBindings.findChildViewById<FontedTextView>(view, 2131362494)
            ?: throw missingView(view, 2131362494)
        val tvTitle = ViewBindings.findChildViewById<FontedTextView>(view, 2131362502)
            ?: throw missingView(view, 2131362502)
        val tvUsername = ViewBindings.findChildViewById<FontedTextView>(view, 2131362507)
            ?: throw missingView(view, 2131362507)
        val viewCompany = ViewBindings.findChildViewById<View>(view, 2131362526)
            ?: throw missingView(view, 2131362526)
        val viewEmail = ViewBindings.findChildViewById<View>(view, 2131362527)
            ?: throw missingView(view, 2131362527)
        ViewBindings.findChildViewById<View>(view, 2131362528)
            ?: throw missingView(view, 2131362528)
        val viewMobile = ViewBindings.findChildViewById<View>(view, 2131362530)
            ?: throw missingView(view, 2131362530)
        val viewNationalID = ViewBindings.findChildViewById<View>(view, 2131362531)
            ?: throw missingView(view, 2131362531)
        val viewSchool = ViewBindings.findChildViewById<View>(view, 2131362532)
            ?: throw missingView(view, 2131362532)
        val viewTitle = ViewBindings.findChildViewById<View>(view, 2131362534)
            ?: throw missingView(view, 2131362534)
        val viewUsername = ViewBindings.findChildViewById<View>(view, 2131362535)
            ?: throw missingView(view, 2131362535)
        // The arguments come in groups: row containers, then value texts, then dividers. Later
        // code reads them by field name, such as tvEmail, linEmail and viewEmail, so each field
        // trio has to refer to the same row.
        binding = UserDetailsBinding(
            root, toolbar, linCompany, linEmail,
            linMobile, linNationalID, linSchool, linTitle,
            linUsername, tvCompany, tvEmail, tvFullName, tvMobile,
            tvNationalID, tvSchool, tvTitle, tvUsername, viewCompany,
            viewEmail, viewMobile, viewNationalID, viewSchool, viewTitle,
            viewUsername
        )
        setContentView(root)

        // Pads R.id.main by the system-bar insets, because enableEdgeToEdge lets the layout extend
        // under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.main)!!
        ) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                left = systemBars.left,
                top = systemBars.top,
                right = systemBars.right,
                bottom = systemBars.bottom
            )
            insets
        }

        supportActionBar?.title = getString(R.string.user_details)

        // Set user full name from preferences: Arabic -> English -> First_Name -> Username
        val fullName = PrefsStore.getString("FullNameArabic")
            .ifEmpty { PrefsStore.getString("FullNameEnglish")
                .ifEmpty { PrefsStore.getString("First_Name") }
                .ifEmpty { PrefsStore.getString("Username") } }

        // For example, with FullNameArabic empty and FullNameEnglish set to "A B", the chain stops
        // at "A B". When all four keys are empty the name text is left empty and stays visible,
        // because it does not go through bindPreferenceRow.
        binding!!.tvFullName.text = fullName
        // Each call pairs a preference key with its value text, row and divider. A key that is
        // missing or empty leaves that row and its divider hidden.
        bindPreferenceRow(binding!!.tvEmail, "Email", binding!!.linEmail, binding!!.viewEmail)
        bindPreferenceRow(binding!!.tvUsername, "Username", binding!!.linUsername, binding!!.viewUsername)
        bindPreferenceRow(binding!!.tvNationalID, "NationalID", binding!!.linNationalID, binding!!.viewNationalID)
        bindPreferenceRow(binding!!.tvTitle, "EmployeeTitle", binding!!.linTitle, binding!!.viewTitle)
        bindPreferenceRow(binding!!.tvMobile, "Mobile", binding!!.linMobile, binding!!.viewMobile)
        bindPreferenceRow(binding!!.tvCompany, "UserCompany", binding!!.linCompany, binding!!.viewCompany)
        // The school row is bound only for school users. The two visibility lines run after
        // bindPreferenceRow, so the row and divider end up visible even if it had just set them to
        // GONE.
        if (PrefsStore.getBoolean("SchoolUser")) {
            bindPreferenceRow(binding!!.tvSchool, "School_Name", binding!!.linSchool, binding!!.viewSchool)
            binding!!.linSchool.visibility = View.VISIBLE
            binding!!.viewSchool.visibility = View.VISIBLE
        }

        // Show the home button
        (binding!!.toolbar.homeButton as ImageButton).apply {
            // The home button is made visible here and given a ClickHandler bound to this
            // activity.
            visibility = View.VISIBLE
            setOnClickListener(ClickHandler(this@UserDetailsActivity, 9))
        }

        (binding!!.toolbar.titleText as FontedTextView).apply {
            // The same user_details string is also set on the action bar above, so both titles
            // read the same.
            text = getString(R.string.user_details)
        }
    }

    /**
     * Reads key from PrefsStore.sharedPreferences with the _na string as the default, and the
     * elvis falls back to it again if null comes back. The value is always written to valueView.
     * Row and divider are set to GONE when the value is empty or equals _na; for example, a
     * missing "Mobile" key shows _na and hides the mobile row. It never sets them VISIBLE, so any
     * caller that needs a row shown must do that itself.
     */
    fun bindPreferenceRow(valueView: TextView, key: String, row: View, divider: View) {
        val naValue = getString(R.string._na)
        val value = PrefsStore.sharedPreferences.getString(key, naValue) ?: naValue

        valueView.text = value

        if (value.isEmpty() || value == naValue) {
            row.visibility = View.GONE

            divider.visibility = View.GONE
        }
    }

    /**
     * Builds the exception thrown when a required child view is missing, naming it by its resource
     * name so the failing view can be identified.
     */
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
