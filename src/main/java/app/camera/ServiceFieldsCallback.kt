package app.camera

import app.api.ServiceFactory
import app.async.SessionManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sa.gov.dalvorix.unifiedsupport.model.categories.CategoriesApiResponse

/**
 * Callback of GET nested-levels/{categoryValue} for the new-ticket form. The body goes to
 * servicesEvent (Ca_Ac turns it into the category choices); a 401 refreshes the token and asks
 * again; any other failure posts null, then "error".
 */
class ServiceFieldsCallback(
    val sessionManager: SessionManager,
    val categoryValue: String,
    val kind: Int
) : Callback<CategoriesApiResponse> {

    override fun onResponse(call: Call<CategoriesApiResponse>, response: Response<CategoriesApiResponse>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            sessionManager.servicesEvent?.postValue(body)
        } else if (response.code() == 401) {
            SessionManager.refreshThen(sessionManager) {
                ServiceFactory.createService().getNestedLevels(categoryValue, "ar")
                    .enqueue(ServiceFieldsCallback(sessionManager, categoryValue, kind))
            }
        } else {
            sessionManager.servicesEvent?.postValue(null)
            sessionManager.errors.postValue("error")
        }
    }

    override fun onFailure(call: Call<CategoriesApiResponse>, t: Throwable) {
        sessionManager.servicesEvent?.postValue(null)
        sessionManager.errors.postValue("error")
    }
}
