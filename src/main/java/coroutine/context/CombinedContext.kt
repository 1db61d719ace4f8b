/*
 * Represents a coroutine context of two or more elements as a left-leaning chain: each node holds
 * the newest element, and left holds the older ones. get walks from the newest node leftwards, and
 * fold visits the oldest element first. minusKey and plus rebuild the chain, with plus going
 * through ContextFolder's plus folder. minusKey and ContextFolder never build a node whose left is
 * EmptyContext, so the chain ends in a single element, and equals relies on this.
 */
package coroutine.context

import kotlin.Function2
import java.io.Serializable
import kotlin.coroutines.CoroutineContext

class CombinedContext(
    val element: CoroutineContext.Element, val left: Scope
) : Scope, Serializable {

    override fun <R> fold(initial: R, operation: Function2<R, CoroutineContext.Element, R>): R {
        // Folding left first visits elements oldest to newest; for A + B the operation sees A,
        // then B.
        return operation(left.fold(initial, operation), element)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // The loop walks nodes without recursion, so stack depth stays constant, and the match
        // nearest the newest end is returned.
        var accumulator = this

        while (true) {
            val found = accumulator.element.get<E>(key)
            if (found != null) {
                return found
            }

            val next = accumulator.left

            if (next is CombinedContext) {
                accumulator = next
            } else {
                // The chain's end is not a combined node, so its own get finishes the search.
                return next.get(key)
            }
        }
    }

    // Equal when both contexts have the same size and every element of this one is in the other
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is CombinedContext) {
                val otherContext = other
                // Counts start at 2 for the outer node and its final single-element tail, and each
                // further combined node adds one. For CombinedContext(C, CombinedContext(B, A)),
                // the count goes 2, then 3, and stops at A.
                var thisSize = 2
                var otherCursor: CombinedContext? = otherContext
                var otherSize = 2

                while (true) {
                    val otherNext = otherCursor!!.left
                    otherCursor = if (otherNext is CombinedContext) otherNext else null
                    if (otherCursor == null) {
                        var thisCursor: CombinedContext? = this

                        while (true) {
                            val thisNext = thisCursor!!.left
                            thisCursor = if (thisNext is CombinedContext) thisNext else null
                            if (thisCursor == null) {
                                // Only equal sizes reach the membership test, so a larger context
                                // that contains every element of this one still compares unequal.
                                if (otherSize == thisSize) {
                                    var current: CombinedContext? = this
                                    var containsAll: Boolean

                                    while (true) {
                                        val currentElement = current!!.element
                                        // Each element must be found under its own key in the
                                        // other context and compare equal there.
                                        if (otherContext.get(currentElement.key) != currentElement) {
                                            containsAll = false
                                            break
                                        }

                                        val rest = current.left
                                        if (rest !is CombinedContext) {
                                            // This cast holds only because no node is built with
                                            // EmptyContext as its left.
                                            val last = rest as CoroutineContext.Element
                                            if (otherContext.get(last.key) == last) {
                                                containsAll = true
                                            } else {
                                                containsAll = false
                                            }
                                            break
                                        }

                                        current = rest
                                    }

                                    if (containsAll) {
                                        return true
                                    }
                                }

                                return false
                            }
                            ++thisSize
                        }
                    }

                    ++otherSize
                }
            }

            return false
        } else {
            return true
        }
    }

    override fun hashCode(): Int {
        // Summing element hashes makes the result independent of order, which matches equals
        // ignoring order.
        val hashCode = this.left.hashCode()
        return this.element.hashCode() + hashCode
    }

    override fun minusKey(key: CoroutineContext.Key<*>): Scope {
        val element = this.element
        var result  = element as  Scope

        // The head element is queried as a context to test whether it carries the key.
        val found = result.get(key)

        val left = this.left

        if (found != null) {
            // When the head matches, it is dropped and the older chain is returned unchanged; only
            // this one match is removed.
            return left
        }

        val newLeft = left.minusKey(key)

        // Returning this when nothing was removed avoids a new node, and a left that became empty
        // collapses to the bare element, so no node gets an empty left.
        result = if (newLeft === left) this else if (newLeft === EmptyContext) element else CombinedContext(element, newLeft)

        return result
    }

    override fun plus(context: Scope): Scope {
        // Adding the empty context changes nothing. Otherwise each element of context is folded
        // in, oldest first, so a same-key element already here is replaced.
        return if (context === EmptyContext) {
            this
        } else {
            context.fold(this, ContextFolder. plusFolder) as  Scope
        }
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder("[")

        // stringFolder joins the elements oldest first with ", ", and that text is passed with a
        // builder holding "[" and the closing ']'.
        return androidx.collection.TextAppender.appendThenChar(
            ']',
            fold("", ContextFolder. stringFolder) as  String,
            stringBuilder
        )
    }
}
