package app.errors

/** A read failure, with the two names of what was being read and a numeric code. */
class BindingException(
    message: String,
    val first: String?,
    val second: String?,
    val code: Int,
    cause: Throwable?
) : RuntimeException(message, cause)
