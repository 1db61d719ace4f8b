package sa.gov.dalvorix.unifiedsupport.model.refreshtoken

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The token endpoint's answer to a refresh. A field the server leaves out stays null.
 */
@Keep
data class RefreshTokenResponse(
    @Expose
    @SerializedName("id_token")
    val idToken: String? = null,
    @Expose
    @SerializedName("access_token")
    val accessToken: String? = null,
    @Expose
    @SerializedName("refresh_token")
    val refreshToken: String? = null
)
