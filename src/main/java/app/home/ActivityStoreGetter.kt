/*
 * Returns a value from the fragment's host activity on each call: its ViewModelStore when kind is
 * 0, otherwise its default creation extras.
 */
package app.home

import androidx.fragment.app.Fragment

class ActivityStoreGetter(private val fragment: Fragment, private val kind : Int): () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return fragment.requireActivity().viewModelStore
            }

            else -> {
                return fragment.requireActivity().defaultViewModelCreationExtras
            }
        }
    }
}
