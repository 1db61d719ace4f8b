package sa.gov.dalvorix.unifiedsupport.model.categories

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of GET nested-levels/{categoryId}: the category tree of one service. */
@Keep
data class CategoriesApiResponse(
    @Expose @SerializedName("result") val result: CategoriesResult
)

@Keep
data class CategoriesResult(
    @Expose @SerializedName("status") val status: String?,
    @Expose @SerializedName("code") val code: Int,
    @Expose @SerializedName("message") val message: String?,
    @Expose @SerializedName("response") val response: CategoriesLevels
)

@Keep
data class CategoriesLevels(
    @Expose @SerializedName("levels") val levels: List<CategoryLevel>
)

/** One node of the tree; children is the next level, absent on a leaf. */
@Keep
data class CategoryLevel(
    @Expose @SerializedName("id") val id: String?,
    @Expose @SerializedName("name") val name: String?,
    @Expose @SerializedName("children") val children: List<CategoryLevel>?
)
