package dispatch

import channels.ChannelTarget
import java.text.MessageFormat

/** Sends messages to a channel target; a null target drops them. */
open class Dispatcher {
    open fun dispatch(target: ChannelTarget?, message: String, tag: String?, args: Array<Any?>?, code: Int, source: Any?, cause: Throwable?) {
        target?.deliver(message, code)
    }

    open fun dispatchFormatted(target: ChannelTarget?, tag: String, args: Array<Any?>, code: Int) {
        dispatch(target, MessageFormat.format(tag, *args), tag, args, code, null, null)
    }
}
