/*
 * A do-nothing function object whose four shared instances differ only by kind, which invoke never
 * reads.
 */
package app.attachment.viewer

class EmptyLambda(private val kind: Int) : () -> Unit {

    override fun invoke() {}

    companion object {
        val FIRST = EmptyLambda(0)
        val SECOND = EmptyLambda(1)
        val THIRD = EmptyLambda(2)
        val FOURTH = EmptyLambda(3)
    }
}
