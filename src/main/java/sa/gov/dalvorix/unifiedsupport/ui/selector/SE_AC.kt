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
import category.CategoryAdapter
import category.CategoryItem
import app.auth.signin.SignInBinding
import app.guard.SecureActivity
import java.util.Stack
import sa.gov.dalvorix.unifiedsupport.R
import shared.ConfigKeys

/**
 * Picks one category by drilling through nested CategoryItem levels; only a leaf is returned to
 * the caller, as the "category" result extra.
 */
class SE_AC : SecureActivity() {

    private var binding: SignInBinding? = null

    private lateinit var categoryAdapter: CategoryAdapter
    private var currentCategory: CategoryItem? = null
    private var categories: List<CategoryItem>? = emptyList()
    private var currentItems: List<CategoryItem>? = null
    /**
     * Parents opened so far, innermost on top; an empty stack means the top level is showing.
     */
    private val categoryStack = Stack<CategoryItem>()
    private var searchQuery = ""
    private var currentTitle = ""


    /**
     * Builds a new adapter and reattaches the list on every call; a null list keeps the adapter
     * built last time.
     */
    fun setCategories(categories: List<CategoryItem>?) {
        categories?.let {
            categoryAdapter = CategoryAdapter(it) { category: CategoryItem?, description: String? ->
                currentCategory = category

                // A non-empty description empties the search field, and the title becomes
                // "description - name", e.g. "Science - Math".
                if (description?.isNotEmpty() == true) {
                    binding!!.failureHandler.text?.clear()
                }
                binding!!.successHandler.text =
                    if (description?.isNotEmpty() == true) "$description - ${category?.name}" else category?.name
                // Only a null subCategories counts as a leaf; an empty list is still opened as a
                // level.
                if (category?.subCategories == null) {
                    // A leaf category is handed back to the caller
                    setResult(RESULT_OK, Intent().putExtra("category", currentCategory))
                    finish()
                } else {
                    // Pushed before the children are shown so that back can return to this level.
                    categoryStack.push(category)
                    currentItems = category.subCategories?.toMutableList()
                    setCategories(category.subCategories)
                }

            }
        }
        binding!!.token.apply {
            layoutManager = LinearLayoutManager(this@SE_AC)
            adapter = categoryAdapter
        }
    }

    override fun onBackPressed() {
        binding?.failureHandler?.text?.clear()
        // Back steps up one level at a time and leaves the screen only from the top level.
        if (!categoryStack.isEmpty()) {
            categoryStack.pop()
            // Back at the top level, the full list is shown and the title is cleared.
            if (categoryStack.isEmpty()) {
                currentItems = categories?.toMutableList()
                setCategories(categories)
                binding!!.successHandler.text = ""
            } else {
                currentItems = categoryStack.peek().subCategories?.toMutableList()
                setCategories(categoryStack.peek().subCategories)
                // The title keeps only the text before the first " - "
                binding!!.successHandler.text =
                    binding!!.successHandler.text.toString().substringBefore(" - ").trim()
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
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.appBar)
        ) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Bottom padding stays 0; only the top and sides take the system bar insets.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            insets
        }
        // The list comes from ConfigKeys when the flag is set, otherwise from the parcelable
        // extra.
        categories = if(intent.getBooleanExtra("TAG_CATEGORIES_Shared_data", false)){
            ConfigKeys.categories

        }else{
            intent.getParcelableArrayListExtra<CategoryItem>("categories")
        }

        supportActionBar?.apply {
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            setCustomView(R.layout.lives)
        }

        val customView = supportActionBar?.customView

        val title = customView?.findViewById<TextView>(R.id.titleTextView)
        title?.text = getString(R.string.select_your_category)

        customView?.findViewById<ImageView>(R.id.closeButton)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Leaves for the home screen without setResult, so the caller gets
                // RESULT_CANCELED.
                Intent(Intent.ACTION_MAIN).apply{
                    addCategory(Intent.CATEGORY_HOME)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }.let(::startActivity)
                finish()
            }
        }

        currentItems = categories?.toMutableList()
        setCategories(categories)
        binding!!.failureHandler.addTextChangedListener(object : TextWatcher {
            // Resets to the full list first; onTextChanged then replaces it with the filtered one
            // when the query is not empty.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                currentItems = categories?.toMutableList()
                setCategories(categories)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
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

            // A name match keeps the item with all its children. Otherwise a parent is kept, as a
            // copy, only with its matching descendants. For "math", Science[Math, Art] becomes
            // Science[Math].
            private fun filterCategories(categories: List<CategoryItem>?, query: String): MutableList<CategoryItem> {
                val filteredList = ArrayList<CategoryItem>()
                for (category in categories.orEmpty()) {
                    if (category.name.contains(query, ignoreCase = true)) {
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
        binding = null
    }
}
