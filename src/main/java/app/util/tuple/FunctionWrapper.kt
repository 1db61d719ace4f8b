package app.util.tuple

/**
 * A callback handed through app.async.ActionHandler, which casts it back to the type its mode
 * expects (DateCallback for the time picker).
 */
interface FunctionWrapper
