package types

/** The class a cached serializer is looked up by. */
typealias Key = kotlin.reflect.KClass<*>

/** One type argument of a parameterized lookup. */
typealias Argument = kotlin.reflect.KType
