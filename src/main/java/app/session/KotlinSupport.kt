/*
 * Defines an abstract base whose implementations report a length, handle records and process long
 * arrays, plus a companion of static helpers that Java callers reach directly through @JvmStatic
 * and @JvmField. The helpers cover cached system properties and font, coroutine creation and
 * context arithmetic, lazy factories, range and index checks, stream copying, array flattening and
 * progression arithmetic. fromCode turns a code string into one of the base's object
 * implementations. systemProperties and typeface are shared caches filled on first use without
 * locking, and closeFinally, readBytes and coroutineOf each build on another helper here.
 */
package app.session

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import category.FormTypeSafety
import category.FormTypeSchoolOrBuilding
import category.FormTypeFallback
import category.FacilityCategory
import category.FormTypeAdditional
import category.FormTypeEducation
import category.FormTypeGeneral
import category.FormTypeSecurity
import app.coroutines.BaseContinuation
import app.coroutines.InterceptedContinuation
import app.coroutines.holder.CoroutineHolder
import app.function.Initializer
import app.function.SuspendBlock
import app.io.Record
import app.range.IntProgression
import app.range.IntRange
import app.util.tuple.LazyMode
import app.util.tuple.LazyValue
import app.util.tuple.MessageLazy
import app.util.tuple.NoBranchMatchedException
import app.util.tuple.SynchronizedLazyImpl
import app.util.tuple.UninitializedMarker
import app.util.tuple.UnsafeLazyImpl
import compat.SuppressionCompat
import coroutine.context.ContextFolder
import coroutine.context.EmptyContext
import coroutine.context.Scope
import coroutine.internal.ScopedContinuation
import coroutine.internal.UnconfinedContinuation
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Collections
import java.util.Properties
import sa.gov.dalvorix.unifiedsupport.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

abstract class KotlinSupport {

    abstract fun getLength(): Int

    open fun onReset() {}

    abstract fun handleRecord(record: Record): Boolean

    abstract fun applyPatch(
        startIndex: Int,
        endIndex: Int,
        inputArray: LongArray,
        outputArray: LongArray,
        remainingBits: Long
    ): Boolean

    abstract fun consumeArrays(
        inputOffset: Int,
        inputLength: Int,
        outputOffset: Int,
        inputArray: LongArray,
        outputArray: LongArray
    ): Boolean

    companion object {

        /**
         * Filled by getSystemProperty on its first call; after a SecurityException it holds an
         * empty Properties, so later lookups return null without asking the system again.
         */
        @JvmField
        var systemProperties: Properties? = null

        @JvmField
        var lastPropertyName: String? = null

        @JvmField
        var typeface: Typeface? = null

        /**
         * Returns a property with the given [key] or null if there is no such property or the access to the property is denied.
         */
        @JvmStatic
        fun getSystemProperty(key: String?): String? {
            if (systemProperties == null) {
                try {
                    systemProperties = System.getProperties()
                } catch (ignored: SecurityException) {
                    systemProperties = Properties()
                    // The denied call returns null at once, and later calls find the empty cache
                    // and return null for any key.
                    return null
                }
            }
            // Properties is a Hashtable, so a null key throws NullPointerException here; a stored
            // value of any type is returned through toString.
            val value = systemProperties!![key]
            return value?.toString()
        }

        /**
         * Only an InterceptedContinuation is asked for its intercepted form, and a null answer
         * falls back to the receiver; any other continuation is returned as it is.
         */
        @JvmStatic
        fun Continuation<Any?>.interceptContinuation(): Continuation<Any?> =
            (this as? InterceptedContinuation)?.intercepted() ?: this

        /**
         * Creates the coroutine without starting or intercepting it, and keeps the unstarted
         * continuation in the holder's result field.
         */
        @JvmStatic
        fun coroutineOf(block: SuspendBlock): CoroutineHolder {
            val holder = CoroutineHolder()
            // the holder is both the receiver and the completion of the new coroutine
            holder.result = createCoroutineUnintercepted(holder, block, holder)
            return holder
        }

        /**
         * Creates a lazy value whose initialization behaviour depends on [mode].
         */
        @JvmStatic
        fun createLazy(
            mode: LazyMode,
            initializer: Initializer
        ): LazyValue = when (mode.ordinal) {
            // The branch is chosen by ordinal, which follows the declaration order of LazyMode;
            // ordinal 0 uses the SynchronizedLazyImpl constructor directly.
            0 -> SynchronizedLazyImpl(initializer)
            // Ordinals 1 and 2 build their holder by hand: the initializer is set and the value
            // field is seeded with the UninitializedMarker sentinel. Ordinal 2 does the same with
            // UnsafeLazyImpl, and any ordinal above 2 throws NoBranchMatchedException.
            1 -> {
                val lazy = MessageLazy(0)
                lazy.initializer = initializer
                lazy._value = UninitializedMarker.INSTANCE
                lazy
            }
            2 -> {
                val lazy = UnsafeLazyImpl(0)
                lazy.initializer = initializer
                lazy._value = UninitializedMarker.INSTANCE
                lazy
            }
            else -> throw NoBranchMatchedException(0)
        }

        /**
         * Provides a lazy value backed by a [SynchronizedLazyImpl] instance.
         */
        @JvmStatic
        fun newLazy(
            initializer: Initializer
        ): SynchronizedLazyImpl = SynchronizedLazyImpl(initializer)


        @JvmStatic
        fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

        /**
         * A single element holds only its own key, so removing that key leaves EmptyContext and
         * removing any other key leaves the element unchanged.
         */
        @JvmStatic
        fun CoroutineContext.Element.minusKeyOf(key: CoroutineContext.Key<*>): Scope =
            if (this.key == key) EmptyContext else this

        /**
         * Adding EmptyContext returns this element; otherwise the added context is folded through
         * ContextFolder.plusFolder, starting from this element, and the result is cast to Scope.
         */
        @JvmStatic
        fun CoroutineContext.Element.plusContext(context: Scope): Scope =
            if (context === EmptyContext) this else context.fold(this, ContextFolder.plusFolder) as Scope

        /**
         * Reads this stream completely into byte array and returns it.
         *
         * **Note** that this method shall be used only for those streams that are known to be short.
         * Reading larger streams with this method can cause an [OutOfMemoryError].
         */
        @JvmStatic
        @Throws(IOException::class)
        fun InputStream.readBytes(): ByteArray {
            // The initial capacity is the larger of DEFAULT_BUFFER_SIZE and available(), so a
            // stream reporting 0 still starts with the default size. The stream is read to its end
            // and left open.
            val buffer = ByteArrayOutputStream(Math.max(DEFAULT_BUFFER_SIZE, this.available()))
            copyTo(buffer)
            return buffer.toByteArray()
        }

        // Clears the elements from startIndex (inclusive) to endIndex (exclusive)
        @JvmStatic
        fun Array<Any?>.fillNulls(startIndex: Int, endIndex: Int) {
            // An empty or reversed range writes nothing. An index outside the array throws
            // ArrayIndexOutOfBoundsException at the first bad write, after earlier slots are
            // already cleared.
            for (i in startIndex until endIndex) {
                this[i] = null
            }
        }

        @JvmStatic
        fun IntRange.withStep(step: Int): IntProgression {
            // Only a positive step is accepted. The direction comes from this range's own step, so
            // step 3 on a range whose step is -1 gives step -3, while first and last are kept.
            if (step <= 0) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            return IntProgression(first, last, if (this.step > 0) step else -step)
        }

        @JvmStatic
        infix fun Int.downTo(to: Int): IntProgression {
            // Counts down from this to [to], both included, by step -1.
            return IntProgression(this, to, -1)
        }

        @JvmStatic
        fun Throwable.addSuppressedException(exception: Throwable) {
            // Suppressing a throwable in itself is skipped, because Throwable.addSuppressed
            // rejects self-suppression with IllegalArgumentException.
            if (this !== exception) {
                val sdkInt: Int? = Build.VERSION.SDK_INT
                // Throwable.addSuppressed exists on Android only from API 19, so older versions
                // call the method held by SuppressionCompat. When that method is null, the
                // exception is dropped.
                if (sdkInt != null && sdkInt < 19) {
                    val method = SuppressionCompat.addSuppressedMethod
                    method?.invoke(this, exception)
                } else {
                    this.addSuppressed(exception)
                }
            }
        }

        @JvmStatic
        fun StringBuilder.appendElement(element: Any?): Boolean {
            // Returns true when the element was appended, and false for any other type, leaving
            // the builder unchanged. Short and Byte are widened to Int, so a Byte of 65 appends
            // the digits 65.
            when {
                // Order matters: null appends "null".
                element is String || element == null -> append(element as String?)
                element is CharSequence -> append(element)
                element is Int -> append(element)
                element is Long -> append(element)
                element is Double -> append(element)
                element is Boolean -> append(element)
                element is Char -> append(element)
                element is Short -> append(element.toInt())
                element is Float -> append(element)
                element is Byte -> append(element.toInt())
                else -> return false
            }
            return true
        }

        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            // Bounds are checked before order, so fromIndex -1 with toIndex -5 throws
            // IndexOutOfBoundsException rather than IllegalArgumentException. fromIndex equal to
            // toIndex passes as an empty range.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        // Closes this resource; a failure while closing is added to cause when there is one
        @JvmStatic
        fun Closeable?.closeFinally(cause: Throwable?) {
            // A null resource is skipped. Without a cause, a failure in close propagates to the
            // caller; with a cause, it is recorded on that cause and swallowed, so the cause stays
            // the exception reported.
            if (this != null) {
                if (cause == null) {
                    close()
                } else {
                    try {
                        close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressedException(closeException)
                    }
                }
            }
        }

        @JvmStatic
        fun coerceIn(value: Long, minimumValue: Long, maximumValue: Long): Long {
            // Example: with bounds 0 and 10, value 15 returns 10, -3 returns 0 and 7 returns 7.
            // Equal bounds return that bound, and reversed bounds throw.
            if (minimumValue > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.')
            }
            if (value < minimumValue) {
                return minimumValue
            }
            if (value > maximumValue) {
                return maximumValue
            }
            return value
        }

        // Orders nulls first, otherwise uses natural ordering
        @JvmStatic
        fun compareValues(a: Comparable<*>?, b: Comparable<*>?): Int {
            if (a === b) {
                return 0
            }
            if (a == null) {
                return -1
            }
            if (b == null) {
                return 1
            }
            // The cast is unchecked, so values whose types cannot be compared fail inside
            // compareTo rather than here.
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun InputStream.copyTo(out: OutputStream) {
            // read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes
            // nothing and reads again. Neither stream is flushed or closed.
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var bytes = read(buffer)
            while (bytes >= 0) {
                out.write(buffer, 0, bytes)
                bytes = read(buffer)
            }
        }

        @JvmStatic
        fun createCoroutineUnintercepted(
            completion: Continuation<Any?>,
            block: SuspendBlock,
            receiver: Any?
        ): Continuation<Any?> {
            // A block that is a BaseContinuation builds its own continuation bound to receiver and
            // completion. Any other block is wrapped: in UnconfinedContinuation when the
            // completion's context is exactly EmptyCoroutineContext, and otherwise in
            // ScopedContinuation, which is also given that context.
            return if (block is BaseContinuation) {
                block.create(receiver, completion)
            } else {
                val context = completion.context
                if (context === kotlin.coroutines.EmptyCoroutineContext) {
                    UnconfinedContinuation(completion, block, receiver)
                } else {
                    ScopedContinuation(completion, context, block, receiver)
                }
            }
        }

        // Flattens nested arrays recursively into a single array
        @JvmStatic
        fun flattenArrays(values: Array<Any?>?): Array<Any?> {
            // Nested arrays at any depth are expanded in place, so [1, [2, [3]], 4] gives [1, 2,
            // 3, 4]. Null elements are kept and a null input gives an empty array. Primitive
            // arrays such as IntArray are not Array instances, so each stays a single element.
            val list = ArrayList<Any?>()
            if (values != null) {
                for (value in values) {
                    if (value is Array<*>) {
                        @Suppress("UNCHECKED_CAST")
                        val nested = flattenArrays(value as Array<Any?>)
                        for (nestedValue in nested) {
                            list.add(nestedValue)
                        }
                    } else {
                        list.add(value)
                    }
                }
            }
            return list.toArray()
        }

        // Maps a category code to its instance, falling back to the default one
        @JvmStatic
        fun fromCode(value: String): KotlinSupport = when (value) {
            "300094092" -> FormTypeSafety
            "300094090" -> FormTypeSchoolOrBuilding
            "300094084" -> FormTypeAdditional
            "300094099" -> FacilityCategory
            "300094098" -> FormTypeEducation
            "300094094" -> FormTypeSecurity
            "300095100" -> FormTypeGeneral
            else -> FormTypeFallback
        }

        @JvmStatic
        fun CoroutineContext.Element.getElement(key: CoroutineContext.Key<*>): CoroutineContext.Element? =
            if (this.key == key) this else null

        @JvmStatic
        fun loadFont(context: Context): Typeface? {
            // The first call loads the font and caches it. A null load is not cached, so the next
            // call tries again.
            if (typeface == null) {
                typeface = ResourcesCompat.getFont(context, R.font.googlesans_regular)
            }
            return typeface
        }

        @JvmStatic
        fun KClass<*>.getJavaClass(): Class<*> {
            return this.java
        }

        // Primitive classes are replaced by their wrapper classes
        @JvmStatic
        fun KClass<*>.getJavaObjectType(): Class<*> {
            // Non-primitive classes come back unchanged; a primitive is matched by name to its
            // wrapper, so int gives java.lang.Integer and void gives java.lang.Void.
            var type: Class<*> = this.java
            if (!type.isPrimitive) {
                return type
            }
            when (type.name) {
                "double" -> type = Double::class.javaObjectType
                "int" -> type = Int::class.javaObjectType
                "byte" -> type = Byte::class.javaObjectType
                "char" -> type = Char::class.javaObjectType
                "long" -> type = Long::class.javaObjectType
                "void" -> type = Void::class.java
                "boolean" -> type = Boolean::class.javaObjectType
                "float" -> type = Float::class.javaObjectType
                "short" -> type = Short::class.javaObjectType
            }
            return type
        }

        // Returns the last value reached when stepping from start towards end
        @JvmStatic
        fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
            // When start is not before end for a positive step, or not after end for a negative
            // one, end is returned unchanged; a zero step throws.
            var last = end
            if (step > 0) {
                if (start < end) {
                    // Kotlin's % keeps the sign of the dividend, so negative remainders are
                    // shifted into 0 until step; for example, -1 % 3 gives -1 and becomes 2.
                    val endRemainder = end % step
                    val endMod = if (endRemainder < 0) endRemainder + step else endRemainder
                    val startRemainder = start % step
                    val difference = (endMod - (if (startRemainder < 0) startRemainder + step else startRemainder)) % step
                    // Example: start 0, end 10, step 3 gives end mod 1, start mod 0 and difference
                    // 1, so last is 9, the final value of 0, 3, 6, 9.
                    last -= if (difference < 0) difference + step else difference
                }
            } else {
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // Example: start 10, end 1, step -4 gives start mod 2, end mod 1 and difference 1,
                // so last is 2, the final value of 10, 6, 2.
                if (start > end) {
                    val positiveStep = -step
                    val startRemainder = start % positiveStep
                    val startMod = if (startRemainder < 0) startRemainder + positiveStep else startRemainder
                    val endRemainder = end % positiveStep
                    val difference = (startMod - (if (endRemainder < 0) endRemainder + positiveStep else endRemainder)) % positiveStep
                    last += if (difference < 0) difference + positiveStep else difference
                }
            }
            return last
        }
    }
}
