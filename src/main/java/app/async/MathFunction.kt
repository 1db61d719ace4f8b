// ByteString's constructor, its utf8 cache and checkOffsetAndCount are internal to okio
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.async

import app.math.Tagged
import app.util.buffer.HexDigits
import app.validation.MessageSink
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt
import okio.ByteString
import okio.checkOffsetAndCount
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException

/**
 * function is read as one of the private companion codes 8 to 29, and evaluate,
 * acceptsArgumentCount and toString each switch on it. A code with no branch falls to each
 * method's default: evaluate returns pi, acceptsArgumentCount allows only zero arguments, and
 * toString uses Object.toString. PI has no branch in evaluate and reaches pi through that default.
 */
class MathFunction(val function: Int) : Tagged, MessageSink {
    /**
     * x carries the arguments and n their count. One-argument functions read only x[0], and MOD
     * reads x[0] and x[1], so n matters only for LOG, AVG, MAX and MIN. Nothing here checks the
     * count, so an x shorter than the function reads throws ArrayIndexOutOfBoundsException.
     */
    override fun evaluate(x: DoubleArray, n: Int): Double {
        return when (function) {
            E -> 2.718281828459045
            ACOS -> acos(x[0])
            ASIN -> asin(x[0])
            ATAN -> atan(x[0])
            COS -> cos(x[0])
            // Hyperbolic cosine as the mean of e^-x and e^x: x = 0 gives (1 + 1) / 2 = 1.0.
            COSH -> (2.718281828459045.pow(-x[0]) + 2.718281828459045.pow(x[0])) / 2.0
            EXP -> exp(x[0])
            LN -> ln(x[0])
            LG -> ln(x[0]) / ln(2.0)
            // One argument gives the base-10 logarithm. Two arguments use x[1] as the base, so
            // log(8, 2) gives 3.0.
            LOG -> if (n == 1) ln(x[0]) / ln(10.0) else ln(x[0]) / ln(x[1])
            // Inverse hyperbolic cosine: x = 1 gives 2 * ln(1 + 0) = 0.0. For x below 1, the
            // square root of a negative number makes the result NaN.
            ACOSH -> 2.0 * ln(sqrt((1.0 + x[0]) / 2.0) + sqrt((x[0] - 1.0) / 2.0))
            ASINH -> ln(x[0] + sqrt(x[0] * x[0] + 1.0))
            ATANH -> (ln(1.0 + x[0]) - ln(1.0 - x[0])) / 2.0
            ABS -> abs(x[0])
            AVG -> {
                var sum = 0.0
                for (i in 0 until n) {
                    sum += x[i]
                }
                // Arithmetic mean: (2, 4, 9) sums to 15 and divides by 3 to give 5.0. With n = 0
                // this would be 0.0 / 0, which is NaN, but acceptsArgumentCount requires at least
                // one argument for AVG.
                sum / n
            }
            MAX -> {
                var max: Double
                if (n == 0) {
                    max = Double.MAX_VALUE
                } else {
                    max = -1.7976931348623157E308
                    for (i in 0 until n) {
                        if (x[i] > max) {
                            max = x[i]
                        }
                    }
                }
                max
            }
            MIN -> {
                var min: Double
                if (n == 0) {
                    min = Double.MIN_VALUE
                } else {
                    min = Double.MAX_VALUE
                    for (i in 0 until n) {
                        if (x[i] < min) {
                            min = x[i]
                        }
                    }
                }
                min
            }
            FLOOR -> floor(x[0])
            CEIL -> ceil(x[0])
            // Kotlin's % on doubles keeps the dividend's sign: mod(-7, 3) gives -1.0 and mod(7,
            // -3) gives 1.0.
            MOD -> x[0] % x[1]
            FACT -> {
                var product = 1.0
                // The argument is truncated toward zero, so fact(5.9) computes 5 * 4 * 3 * 2 =
                // 120.0. Anything below 2, negatives included, returns 1.0. From 171 upward the
                // product exceeds the double range and becomes Infinity.
                var i = x[0].toInt()
                while (i > 1) {
                    product *= i.toDouble()
                    i--
                }
                product
            }
            else -> 3.141592653589793
        }
    }

    /**
     * Both MessageSink methods throw XmlValueOutOfRangeException, so reporting any message ends
     * the caller's work with that exception instead of collecting it.
     */
    override fun fail(message: String, args: Array<Any?>) {
        throw XmlValueOutOfRangeException(message, args)
    }

    override fun error(message: String) {
        throw XmlValueOutOfRangeException(message)
    }

    /**
     * LOG accepts one or two arguments, AVG at least one, MAX and MIN any count including zero,
     * and E only zero. PI and unknown codes reach the final line and also accept only zero.
     */
    override fun acceptsArgumentCount(argc: Int): Boolean {
        when (function) {
            E -> return argc == 0
            COS -> return argc == 1
            ACOS -> return argc == 1
            COSH -> return argc == 1
            EXP -> return argc == 1
            LN -> return argc == 1
            LG -> return argc == 1
            LOG -> return argc == 1 || argc == 2
            ASIN -> return argc == 1
            ATAN -> return argc == 1
            ACOSH -> return argc == 1
            ASINH -> return argc == 1
            ATANH -> return argc == 1
            FLOOR -> return argc == 1
            CEIL -> return argc == 1
            MOD -> return argc == 2
            FACT -> return argc == 1
            ABS -> return argc == 1
            AVG -> return argc > 0
            MAX -> return argc >= 0
            MIN -> return argc >= 0
        }
        return argc == 0
    }

    override fun toString(): String {
        when (function) {
            E -> return "e()"
            PI -> return "pi()"
            ACOS -> return "acos(x)"
            ASIN -> return "asin(x)"
            ATAN -> return "atan(x)"
            COS -> return "cos(x)"
            COSH -> return "cosh(x)"
            EXP -> return "exp(x)"
            LN -> return "ln(x)"
            LG -> return "lg(x)"
            LOG -> return "log(x):log(x, y)"
            ACOSH -> return "acosh(x)"
            ASINH -> return "asinh(x)"
            ATANH -> return "atanh(x)"
            FLOOR -> return "floor(x)"
            CEIL -> return "ceil(x)"
            MOD -> return "mod(x, y)"
            FACT -> return "fact(n)"
            ABS -> return "abs(x)"
            AVG -> return "avg(x1, x2, ..., xn)"
            MAX -> return "max(x1, x2, ..., xn)"
            MIN -> return "min(x1, x2, ..., xn)"
        }
        return super.toString()
    }

    /**
     * Double-checked lazy creation under one lock for every MathFunction: the second null check
     * inside it stops a thread that waited for it from creating another instance.
     */
    fun getPrimaryInstance(): RetryingSessionManager {
        return RetryingSessionManager.instance ?: synchronized(MathFunction::class) {
            RetryingSessionManager.instance ?: RetryingSessionManager().also { RetryingSessionManager.instance = it }
        }
    }
    fun getSecondaryInstance(): OAuthClient {
        // Locks on the same MathFunction class object as getPrimaryInstance, so creating one of
        // the two instances waits while the other is being created.
        return OAuthClient.instance ?: synchronized(MathFunction::class) {
            OAuthClient.instance ?: OAuthClient().also { OAuthClient.instance = it }
        }
    }

    companion object {
        private const val ABS = 8
        private const val ACOS = 9
        private const val ACOSH = 10
        private const val ASIN = 11
        private const val ASINH = 12
        private const val ATAN = 13
        private const val ATANH = 14
        private const val AVG = 15
        private const val CEIL = 16
        private const val COS = 17
        private const val COSH = 18
        private const val E = 19
        private const val EXP = 20
        private const val FACT = 21
        private const val FLOOR = 22
        private const val LG = 23
        private const val LN = 24
        private const val LOG = 25
        private const val MAX = 26
        private const val MIN = 27
        private const val MOD = 28
        private const val PI = 29

        // Accepts standard and URL-safe Base64; returns null on an invalid character or a single dangling one
        @JvmStatic
        fun decodeBase64(s: String): ByteString? {
            // Trailing '=' padding and whitespace are trimmed from the end first, so "QQ==" leaves
            // limit = 2.
            var limit = s.length
            while (limit > 0) {
                val c = s[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }
            // The output is sized at 6 bits per character, computed in Long: "QUJD" gives 24 / 8 =
            // 3 bytes. Whitespace inside the text is counted here but skipped below, so the array
            // can be larger than needed.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0
            var word = 0
            for (pos in 0 until limit) {
                val c = s[pos]
                val bits: Int
                if (c in 'A'..'Z') {
                    // 'A' to 'Z' map to 0 to 25 by subtracting 65. Lowercase letters subtract 71
                    // to land on 26 to 51, and digits add 4 to land on 52 to 61.
                    bits = c.code - 65
                } else if (c in 'a'..'z') {
                    bits = c.code - 71
                } else if (c in '0'..'9') {
                    bits = c.code + 4
                } else if (c == '+' || c == '-') {
                    bits = 62
                } else if (c == '/' || c == '_') {
                    bits = 63
                } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                    continue
                } else {
                    return null
                }
                // Each character shifts in 6 bits, and after every fourth one the low 24 bits form
                // three bytes. word is never cleared, but older bits sit above bit 23 and toByte
                // keeps only the low 8 bits of each shift, so they never reach the output.
                word = word shl 6 or bits
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }
            // One leftover character holds only 6 bits, too few for a byte, so the input is
            // rejected. Two hold 12 bits, shifted by 12 to yield one byte, as for "QQ". Three hold
            // 18 bits, shifted by 6 to yield two bytes.
            when (inCount % 4) {
                1 -> return null
                2 -> {
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                3 -> {
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }
            // Uses the array as is when no inner whitespace inflated its size; otherwise it is
            // trimmed to outCount.
            if (outCount == out.size) {
                return ByteString(out)
            }
            return ByteString(out.copyOf(outCount))
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                val high = HexDigits.hexDigitToInt(s[i * 2]) shl 4
                result[i] = (HexDigits.hexDigitToInt(s[i * 2 + 1]) + high).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun encodeUtf8(s: String): ByteString {
            val byteString = ByteString(s.toByteArray(Charsets.UTF_8))
            // Storing s in the internal utf8 cache lets a later utf8() call return it without
            // decoding the bytes again.
            byteString.utf8 = s
            return byteString
        }

        @JvmStatic
        fun of(bs: ByteArray): ByteString {
            val byteCount = bs.size
            checkOffsetAndCount(bs.size.toLong(), 0L, byteCount.toLong())
            return ByteString(bs.copyOfRange(0, byteCount))
        }
    }
}
