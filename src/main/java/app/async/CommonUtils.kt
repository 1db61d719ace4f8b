/*
 * Holds stateless helpers, each exposed as a static method through @JvmStatic on the companion:
 * null-checked Retrofit success tests, string and StringBuilder assembly, a linear formula, lookup
 * from a list's end, a summing callback, a CameraX surface helper and a null assertion. The concat
 * and join helpers build a new string from their arguments. The appendXxx helpers write into the
 * builder passed to them and return its whole contents. The newBuilder helpers hand back the
 * builder so the caller can keep appending.
 */
package app.async

import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import kotlin.jvm.internal.Intrinsics
import retrofit2.Call
import retrofit2.Response

abstract class CommonUtils {
    companion object {
        @JvmStatic
        fun isCallSuccessful(call: Call<*>?, callName: String, response: Response<*>?, responseName: String): Boolean {
            // Both arguments are checked with Intrinsics.checkNotNullParameter, which throws for
            // null and reports callName or responseName as the parameter's name. The response is
            // dereferenced only after that check, and isSuccessful() is true for HTTP codes 200
            // through 299.
            Intrinsics.checkNotNullParameter(call, callName)
            Intrinsics.checkNotNullParameter(response, responseName)
            return response!!.isSuccessful()
        }

        @JvmStatic
        fun concatStrings(str1: String, str2: String): String {
            return str1 + str2
        }

        @JvmStatic
        fun concatThreeStrings(str1: String, str2: String, str3: String): String {
            return str1 + str2 + str3
        }

        /**
         * Scales the difference a - b by t and adds min: a = 10, b = 4, t = 0.5 and min = 1 give 6
         * * 0.5 + 1 = 4.0. Nothing clamps t, so values outside 0..1 go past the range.
         */
        @JvmStatic
        fun interpolate(a: Float, b: Float, t: Float, min: Float): Float {
            return (a - b) * t + min
        }

        @JvmStatic
        fun getElementFromEnd(list: List<*>, offset: Int): Any? {
            // offset counts back from the end, so offset 1 reads the last element and offset size
            // reads the first. Offset 0, or an offset above size, gives an index outside the list
            // and throws IndexOutOfBoundsException.
            return list[list.size - offset]
        }

        @JvmStatic
        fun appendCharToBuilder(ch: Char, name: String, builder: StringBuilder): String {
            // Writes into the caller's builder, so ch stays there after the call. The returned
            // string is the builder's entire contents, not just ch.
            builder.append(ch)
            val result = builder.toString()
            Intrinsics.checkNotNullExpressionValue(result, name)
            return result
        }

        @JvmStatic
        fun concatIntsAndStrings(value1: Int, value2: Int, prefix: String, middle: String, suffix: String): String {
            // Lays out prefix, value1, middle, value2, suffix: (3, 7, "[", "..", "]") gives
            // "[3..7]".
            return StringBuilder(prefix).append(value1).append(middle).append(value2).append(suffix).toString()
        }

        @JvmStatic
        fun concatIntAndString(value: Int, str2: String): String {
            // The string comes first and the number after it, even though value is the first
            // parameter: (5, "id=") gives "id=5".
            return StringBuilder(str2).append(value).toString()
        }

        @JvmStatic
        fun concatIntAndTwoStrings(value: Int, str2: String, str3: String): String {
            return StringBuilder(str2).append(value).append(str3).toString()
        }

        @JvmStatic
        fun concatStringAndLong(str1: String, value: Long): String {
            return StringBuilder(str1).append(value).toString()
        }

        @JvmStatic
        fun concatTwoStrings(str1: String, str2: String): String {
            return StringBuilder(str1).append(str2).toString()
        }

        @JvmStatic
        fun joinThreeStrings(str1: String, str2: String, str3: String): String {
            return StringBuilder(str1).append(str2).append(str3).toString()
        }

        @JvmStatic
        fun concatFiveStrings(str1: String, str2: String, str3: String, str4: String, str5: String): String {
            return StringBuilder(str1).append(str2).append(str3).append(str4).append(str5).toString()
        }

        /**
         * Mutates the given builder and returns everything it holds, including text written before
         * this call.
         */
        @JvmStatic
        fun appendLongAndString(builder: StringBuilder, value: Long, str2: String): String {
            builder.append(value)
            builder.append(str2)
            return builder.toString()
        }

        @JvmStatic
        fun appendObjectAndString(builder: StringBuilder, obj: Any?, str2: String): String {
            builder.append(obj)
            builder.append(str2)
            return builder.toString()
        }

        @JvmStatic
        fun appendFloatAndString(builder: StringBuilder, str2: String, value: Float): String {
            // value is appended before str2, although str2 comes first in the parameter list.
            // appendIntAndString uses the same order.
            builder.append(value)
            builder.append(str2)
            return builder.toString()
        }

        @JvmStatic
        fun appendIntAndString(builder: StringBuilder, str2: String, value: Int): String {
            builder.append(value)
            builder.append(str2)
            return builder.toString()
        }

        @JvmStatic
        fun appendTwoStrings(builder: StringBuilder, str2: String, str3: String): String {
            builder.append(str2)
            builder.append(str3)
            return builder.toString()
        }

        @JvmStatic
        fun newBuilderWithInts(value1: Int, value2: Int, prefix: String, middle: String, suffix: String): StringBuilder {
            return StringBuilder(prefix).append(value1).append(middle).append(value2).append(suffix)
        }

        @JvmStatic
        fun newBuilderWithIntAndStrings(value: Int, str2: String, str3: String): StringBuilder {
            return StringBuilder(str2).append(value).append(str3)
        }

        @JvmStatic
        fun newBuilderAppendSequence(seq1: CharSequence?, name1: String, separator: Any?, name2: String, seq2: CharSequence): StringBuilder {
            Intrinsics.checkNotNullParameter(seq1, name1)
            Intrinsics.checkNotNullParameter(separator, name2)
            return StringBuilder().append(seq2)
        }

        @JvmStatic
        fun newBuilderAppendSequenceChecked(seq1: CharSequence?, name1: String, seq2: CharSequence?, name2: String, seq3: CharSequence): StringBuilder {
            Intrinsics.checkNotNullParameter(seq1, name1)
            Intrinsics.checkNotNullParameter(seq2, name2)
            return StringBuilder().append(seq3)
        }

        @JvmStatic
        fun newBuilderFromString(str: String): StringBuilder {
            return StringBuilder().append(str)
        }

        @JvmStatic
        fun newBuilderWithLong(str1: String, value: Long, str3: String): StringBuilder {
            return StringBuilder(str1).append(value).append(str3)
        }

        @JvmStatic
        fun newBuilderTwoStrings(str1: String, str2: String): StringBuilder {
            return StringBuilder().append(str1).append(str2)
        }

        @JvmStatic
        fun newBuilderThreeStrings(str1: String, str2: String, str3: String): StringBuilder {
            return StringBuilder(str1).append(str2).append(str3)
        }

        @JvmStatic
        fun invokeWithSum(a: Int, b: Int, callback: Function1<Int, *>) {
            // The sum is plain Int addition, so it wraps on overflow: Int.MAX_VALUE + 1 reaches
            // the callback as Int.MIN_VALUE. The callback's return value is discarded.
            callback.invoke(Integer.valueOf(a + b))
        }

        @JvmStatic
        fun addTwoSurfaceConfigs(type1: SurfaceConfig.ConfigType, size1: SurfaceConfig.ConfigSize, usage: SurfaceCombination, type2: SurfaceConfig.ConfigType, size2: SurfaceConfig.ConfigSize) {
            usage.addSurfaceConfig(SurfaceConfig.create(type1, size1))
            usage.addSurfaceConfig(SurfaceConfig.create(type2, size2))
        }

        @JvmStatic
        fun requireNull(obj: Any?) {
            // Only null passes; any non-null object, whatever its type, throws ClassCastException.
            if (obj != null) {
                throw ClassCastException()
            }
        }
    }
}
