package app.async

import androidx.lifecycle.ViewModel

/**
 * Activity-scoped view model Home asks for; it holds no state of its own.
 */
class ProfileViewModel : ViewModel()
