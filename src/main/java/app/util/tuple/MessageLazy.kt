/*
 * Holds either a deferred value or a list of message keys with their format arguments, chosen by
 * the constructor argument. For kind 1, addMessage appends a key and its arguments to two parallel
 * lists, and formatMessages walks both by the same index, so the lists must always grow together.
 * For kind 0, the value getter runs the stored function once, when _value is UninitializedMarker,
 * and keeps the result.
 */
package app.util.tuple

import app.session.KotlinSupport
import messages.MessageKey
import java.io.Serializable
import java.text.MessageFormat
import java.util.ArrayList
import java.util.Locale
import java.util.MissingResourceException
import java.util.ResourceBundle

// kind 0 holds a lazily computed value, kind 1 holds message keys with their format arguments
class MessageLazy(arg: Int) : LazyValue, Serializable {
  @JvmField val kind = arg
  @JvmField var _value: Any? = null
  @JvmField var initializer: Any? = null
  init {
    when (arg) {
      1 -> {
        // Kind 1 reuses initializer as the key list and _value as the argument list; addMessage
        // and formatMessages cast to these lists and so only work on this kind.
        initializer = ArrayList<MessageKey>()
        _value = ArrayList<Array<Any?>>()
      }
    }
  }
  
  fun addMessage(key: MessageKey, vararg args: Any?) {
    (initializer as ArrayList<MessageKey>).add(key)
    (_value as ArrayList<Array<Any?>>).add(KotlinSupport.flattenArrays(arrayOf(*args)))
  }
  
  fun formatMessages(locale: Locale): String {
    val sb = StringBuilder()
    val lst = initializer as ArrayList<MessageKey>
    val num = lst.size
    var cnt = 0
    for (i in 0 until num) {
      val messageKey = lst[i]
      val vals = (_value as ArrayList<Array<Any?>>)[i]
      var format: String? = null
      try {
        val baseName = "assets/" + MessageKey::class.java.name.replace(".", "/")
        val resourceBundle = ResourceBundle.getBundle(baseName, locale)
        // A localized pattern is used only if the bundle found has the requested language; a
        // fallback bundle in another language, or a missing bundle or key, leaves format null.
        if ((resourceBundle.locale.language == locale.language)) {
          format = resourceBundle.getString(messageKey.toString())
        }
      } catch (e: MissingResourceException) {
      } finally {
        // fall back to the built-in pattern when no localized one is found
        if (format == null) {
          format = messageKey.sourceFormat
        }
      }
      sb.append(MessageFormat(format, locale).format(vals))
      cnt++
      if (cnt < num) {
        sb.append(": ")
      }
    }
    return sb.toString()
  }
  
  override val isInitialized: Boolean
    get() {
      return _value !== UninitializedMarker
    }
  override val value: Any?
    get() {
      if (_value === UninitializedMarker) {
        // The initializer is cleared after the call, so the function runs at most once.
        val initializerFn = initializer as (() -> Any?)?
        _value = initializerFn!!.invoke()
        initializer = null
      }
      return _value
    }
  override fun toString(): String {
    if (kind == 0) {
      return if (this.isInitialized) this.value.toString() else "Lazy value not initialized yet."
    }
    return super.toString()
  }
  
}
