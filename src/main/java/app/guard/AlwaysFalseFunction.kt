/*
 * A shared, stateless no-argument function whose every invocation returns false.
 */
package app.guard

object AlwaysFalseFunction : () -> Boolean {
    override operator fun invoke(): Boolean = false
}
