/*
 * Supplies the two fold operations that CombinedContext uses, selected by kind: 0 joins element
 * texts, and any other value merges an element into a context. The companion holds one shared
 * instance of each. plus passes the plus folder to fold, so every incoming element goes through
 * the merge in turn, starting from the receiving context.
 */
package coroutine.context

import kotlin.Function2
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class ContextFolder(private val kind: Int) : Function2<Any, Any, Any> {

    override fun invoke(acc: Any, item: Any): Any {
        return when (kind) {
            // Joins the element descriptions for toString()
            0 -> {
                val text = acc as String
                val element = item as CoroutineContext.Element

                if (text.isEmpty()) element.toString() else "$text, $element"
            }

            // Adds an element to the accumulated context, keeping the interceptor outermost
            else -> {
                val context = acc as Scope
                val element = item as CoroutineContext.Element

                var result: Scope = element

                // Removing the same key first lets the new element replace an older one, so the
                // key appears once in the result.
                val removed = context.minusKey(element.key)

                // If nothing else remains, the result is just the element, with no combined node.
                if (removed !== EmptyContext) {

                    val interceptorKey = ContinuationInterceptor.Key

                    val interceptor: ContinuationInterceptor? = removed.get(interceptorKey)

                    result = if (interceptor == null) {
                        CombinedContext(element, removed)
                    } else {
                        val left = removed.minusKey(interceptorKey)
                        if (left === EmptyContext) {
                            CombinedContext(interceptor, element)
                        } else {
                            CombinedContext(interceptor, CombinedContext(element, left))
                        }
                    }
                }

                result
            }
        }
    }

    companion object {
        val stringFolder = ContextFolder(0)
        val plusFolder = ContextFolder(1)
    }
}
