/*
 * Handles the available-services response for the home fragment. It always hides the loading
 * indicator. On a non-null response with code 200, it stores the services, keeps only the visible
 * ones, reads the saved layout mode and highlights the matching toggle button. It then installs a
 * new ServiceAdapter on the list. Any other response leaves the current list in place.
 */
package app.home

import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefsStore
import config.ConfigKeys
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.AvailableServiceResponse
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment

class ServicesResponseHandler(private val fragment: HomeFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val home = fragment
        // A response of another type makes this cast throw before hideLoading runs.
        val response = p1 as AvailableServiceResponse?
        home.hideLoading()
        if (response != null && response.result.code == 200) {
            home.visibleServices = response.result.services
            // Looked up on the unfiltered list, so this category is found even when it is not
            // visible; null when absent.
            // Ca_Ac reads it as ConfigKeys.serviceItem for the update-info form.
            ConfigKeys.serviceItem =
                response.result.services?.find { it.categoryValue == "300095100" }
            // The filtered list replaces the stored one; if services was null it stays null, and
            // the !! further down then throws.
            home.visibleServices = home.visibleServices?.filter { it.isVisible }
            val prefs = PrefsStore.sharedPreferences
            // A missing key defaults to 1, the grid mode; the same key is read again for the
            // branch below and gives the same value.
            home.layoutMode = prefs.getInt("KEY_VIEW_TYPE", 1)
            val vt = prefs.getInt("KEY_VIEW_TYPE", 1)
            // Highlight the toggle button of the active layout (1 = grid, otherwise rows)
            when (vt) {
                1 -> {
                    // The grid branch passes 1 and the other branch passes 0, so any stored value
                    // other than 1 behaves as 0.
                    home.setupLayoutManager(1)
                    // Colors are set only while the fragment has a context; totalLabel is
                    // highlighted in mode 1, and amount in any other mode.
                    home.context?.let {
                        val v = it
                        (home.binding.totalLabel as ImageButton).setBackgroundColor(
                            ContextCompat.getColor(
                                v,
                                R.color.elm_sharedlib_color_outer_background_normal_enabled
                            )
                        )
                        (home.binding.amount as ImageButton).setBackgroundColor(
                            ContextCompat.getColor(
                                v,
                                android.R.color.transparent
                            )
                        )
                    }
                }

                else -> {
                    home.setupLayoutManager(0)
                    home.context?.let {
                        val v = it
                        (home.binding.totalLabel as ImageButton).setBackgroundColor(
                            ContextCompat.getColor(
                                v,
                                android.R.color.transparent
                            )
                        )
                        (home.binding.amount as ImageButton).setBackgroundColor(
                            ContextCompat.getColor(
                                v,
                                R.color.elm_sharedlib_color_outer_background_normal_enabled
                            )
                        )
                    }
                }
            }
            val items = home.visibleServices!!
            val mode = home.layoutMode
            // A new adapter is built on each successful response; a tap at position p passes p to
            // a HomeResultHandler of kind 4.
            home.serviceAdapter = ServiceAdapter(items, mode) { HomeResultHandler(home, 4).invoke(it) }
            (home.binding.emptyState as RecyclerView).adapter = home.serviceAdapter
            return
        }
    }
}
