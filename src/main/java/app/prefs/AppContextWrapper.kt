package app.prefs

import android.content.Context
import android.content.ContextWrapper

/**
 * Wraps the locale-configured context that SecureActivity.attachBaseContext builds.
 */
class AppContextWrapper(base: Context) : ContextWrapper(base)
