/*
 * Binds a fixed list of category items to item_category rows, one row per item, showing each
 * item's name.
 */
package category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.tickets.ListClickListener
import sa.gov.dalvorix.unifiedsupport.R

/**
 * Rows of one picker level. A row tap goes through ListClickListener kind 3 to onCategoryClick,
 * which hands the item to the screen's callback.
 */
class CategoryAdapter(
    val items: List<CategoryItem>,
    val onItemClick: (CategoryItem?, String?) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws when the row is created if item_category has no category_name view.
         */
        val name: TextView = view.findViewById<TextView>(R.id.category_name)!!
    }

    fun onCategoryClick(item: CategoryItem) {
        // This adapter always passes null as the second argument, so the callback gets only the
        // tapped item.
        onItemClick(item, null)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // A new listener is made on each bind with the item at this position, so a recycled row
        // taps through to its current item.
        holder.itemView.setOnClickListener(ListClickListener(3, this, item))
    }
}
