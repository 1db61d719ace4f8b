/*
 * Handles a click in one of two ways, set by the constructor used: the adapter form passes the
 * stored position to the adapter's onItemClick, and the destination form navigates the view's
 * NavController to the stored id with the bundle.
 */
package app.home

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation

class ServiceClickListener private constructor(private val kind : Int, private val argument: Int, private val target: Any) :
    View.OnClickListener {

    constructor(adapter: ServiceAdapter, position: Int) : this(0, position, adapter)

    constructor(destinationId: Int, args: Bundle): this(1, destinationId, args)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as ServiceAdapter
                adapter.onItemClick.invoke(argument)
            }

            else -> {
                Navigation.findNavController(view).navigate(argument, target as Bundle)
            }
        }
    }
}
