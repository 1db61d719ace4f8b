package category

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One entry of a picker list: a category level, a school, a building or a chip choice.
 * subCategories holds the next level; a leaf has an empty list (or null when built from picker
 * extras). children is the same list under the name the selector's click path reads.
 */
@Parcelize
data class CategoryItem(
    val id: String?,
    val name: String?,
    val parentId: String?,
    val subCategories: List<CategoryItem>?
) : Parcelable {
    val children: List<CategoryItem>?
        get() = subCategories
}
