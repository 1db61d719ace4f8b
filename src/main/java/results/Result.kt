package results

/** What the serializer caches hand out. */
typealias Result = kotlinx.serialization.KSerializer<*>
