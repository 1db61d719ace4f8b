package factory

import results.Result
import types.Argument
import types.Key

/** Makes the serializer for a class and its type arguments. */
typealias ResultFactory = (Key, List<Argument>) -> Result?
