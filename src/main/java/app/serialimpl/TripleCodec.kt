package app.serialimpl

import kotlinx.serialization.KSerializer

/**
 * The element serializers of a Triple, as kotlinx.serialization's TripleSerializer holds them
 * (that class is internal to the library). DispatchLambda kind 11 builds the descriptor from them.
 */
class TripleCodec(
    val first: KSerializer<*>,
    val second: KSerializer<*>,
    val third: KSerializer<*>
)
