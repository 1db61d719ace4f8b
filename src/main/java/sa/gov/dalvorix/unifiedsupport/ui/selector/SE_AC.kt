/*
 * Shows a category tree one level at a time in a RecyclerView and lets the user walk down it or
 * search it. The top-level list comes from shared config or an intent extra in onCreate. Each tap
 * goes through the adapter callback into DispatchLambda, while categoryStack records the opened
 * levels. onBackPressed pops that stack and trims the path strings. The search field's watcher
 * resets the screen to the top level and then shows a recursively filtered copy of the tree.
 */
package sa.gov.dalvorix.unifiedsupport.ui.selector

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import category.CategoryAdapter
import category.CategoryItem
import app.auth.signin.SignInBinding
import app.guard.SecureActivity
import app.util.DispatchLambda
import java.util.Stack
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import config.ConfigKeys

/**
 * Picks one category by drilling through nested CategoryItem levels; only a leaf is returned to
 * the caller, with its path as the selectedCategory* extras (DispatchLambda kind 1).
 */
class SE_AC : SecureActivity() {

    /**
     * Set in onCreate and nulled in onDestroy; every binding!! use assumes it runs between the
     * two.
     */
    var binding: SignInBinding? = null

    private lateinit var categoryAdapter: CategoryAdapter
    var currentCategory: CategoryItem? = null
    /**
     * Top-level list, loaded once in onCreate. Every reset to the top level reads it, and it stays
     * null when neither source supplies one.
     */
    private var categories: List<CategoryItem>? = emptyList()
    var currentItems: List<CategoryItem>? = null
    /**
     * Opened levels, with the innermost on top; an empty stack means the top-level list is
     * showing.
     */
    val categoryStack = Stack<CategoryItem>()
    /**
     * Besides the search text, these collect the picked path as ",id" and ",name" per level;
     * DispatchLambda kind 1 turns them into the result extras.
     */
    var searchQuery = ""
    var currentTitle = ""


    /**
     * Builds a new adapter on each call and attaches it. With null, the previous adapter is
     * reattached, so the first call needs a non-null list or reading the lateinit categoryAdapter
     * throws.
     */
    fun setCategories(categories: List<CategoryItem>?) {
        categories?.let {
            // The search field is cleared before the dispatch. That text change runs the watcher,
            // which empties categoryStack and shows the top level, so the watcher's reset happens
            // before the dispatch opens the tapped level rather than after it.
            categoryAdapter = CategoryAdapter(it) { category: CategoryItem?, description: String? ->
                currentCategory = category

                // A non-empty description empties the search field.
                if (description?.isNotEmpty() == true) {
                    (binding!!.failureHandler as FontedEditText).text?.clear()
                }
                // DispatchLambda kind 1 pushes the level, sets the title and either shows the
                // children or, for a leaf, returns the picked path as the extras the form reads
                // (selectedCategories, selectedCategoryId/Name, selectedSubCategory*, ...).
                DispatchLambda(this, 1).invoke(category)

            }
        }
        (binding!!.token as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@SE_AC)
            adapter = categoryAdapter
        }
    }

    override fun onBackPressed() {
        (binding?.failureHandler as FontedEditText?)?.text?.clear()
        // An empty stack means the top level is already showing, so the press falls through to the
        // default back handling.
        if (!categoryStack.isEmpty()) {
            categoryStack.pop()
            // The popped level's segment leaves the picked path too.
            searchQuery = searchQuery.substringBeforeLast(",")
            currentTitle = currentTitle.substringBeforeLast(",")
            if (categoryStack.isEmpty()) {
                currentItems = categories?.toMutableList()
                setCategories(categories)
                (binding!!.successHandler as FontedTextView).text = ""
            } else {
                // After the pop, the top of the stack is the level to show again. The title drops
                // everything after its first " - ", so "Health - Clinics - Dental" becomes
                // "Health".
                currentItems = categoryStack.peek().subCategories?.toMutableList()
                setCategories(categoryStack.peek().subCategories)
                // The title keeps only the text before the first " - "
                (binding!!.successHandler as FontedTextView).text =
                    (binding!!.successHandler as FontedTextView).text.toString().substringBefore(" - ").trim()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = SignInBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // Only the app bar takes the system-bar insets, as left, top and right padding; its bottom
        // padding stays 0.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.appBar)!!
        ) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            insets
        }
        // With the TAG_CATEGORIES_Shared_data flag set, the list comes from ConfigKeys.categories.
        // Otherwise it comes from the "categories" parcelable extra, which gives null when that
        // extra is absent.
        categories = if(intent.getBooleanExtra("TAG_CATEGORIES_Shared_data", false)){
            ConfigKeys.categories

        }else{
            intent.getParcelableArrayListExtra<CategoryItem>("categories")
        }

        supportActionBar?.apply {
            // Only the custom view is shown, so the default title and home button are hidden.
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            setCustomView(R.layout.lives)
        }

        val customView = supportActionBar?.customView

        val title = customView?.findViewById<TextView>(R.id.titleTextView)
        title?.text = getString(R.string.select_your_category)

        customView?.findViewById<ImageView>(R.id.closeButton)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The close button opens the home screen and finishes this activity without
                // setting a result here.
                Intent(Intent.ACTION_MAIN).apply{
                    addCategory(Intent.CATEGORY_HOME)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }.let(::startActivity)
                finish()
            }
        }

        currentItems = categories?.toMutableList()
        setCategories(categories)
        (binding!!.failureHandler as FontedEditText).addTextChangedListener(object : TextWatcher {
            // Resets to the full top-level list first, leaving any opened level; onTextChanged then
            // replaces it with the filtered one when the query is not empty.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                categoryStack.clear()
                currentItems = categories?.toMutableList()
                setCategories(categories)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each edit overwrites searchQuery, so any ",id" path collected while drilling is
                // replaced by the typed text.
                searchQuery = s.toString()
                if (searchQuery.isNotEmpty()) {
                    val filteredCategories = filterCategories(categories, searchQuery)
                    currentItems = filteredCategories.toMutableList()
                    setCategories(filteredCategories)
                } else {
                    currentItems = categories?.toMutableList()
                    setCategories(categories)
                }

            }

            override fun afterTextChanged(s: Editable?) {}

            // Works recursively. A case-insensitive name match keeps the item with all its
            // children. Otherwise the item is kept only as a copy whose subCategories hold the
            // matching descendants. For example, with "den", "Health" with children "Dental" and
            // "Eye" becomes a copy of "Health" holding only "Dental". A null name never matches,
            // and the input list is not modified.
            private fun filterCategories(categories: List<CategoryItem>?, query: String): MutableList<CategoryItem> {
                val filteredList = ArrayList<CategoryItem>()
                for (category in categories.orEmpty()) {
                    if (category.name?.contains(query, ignoreCase = true) == true) {
                        filteredList.add(category)
                    } else if (category.subCategories != null) {
                        val filteredChildren: MutableList<CategoryItem> = filterCategories(category.subCategories, query)
                        if (filteredChildren.isNotEmpty()) {
                            val filteredCategory: CategoryItem = category.copy(subCategories = filteredChildren)
                            filteredList.add(filteredCategory)
                        }
                    }
                }
                return filteredList
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the binding reference; any binding!! after this point throws.
        binding = null
    }
}
