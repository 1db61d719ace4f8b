/*
 * Bundles many small single-method callbacks into one class, where the constructor's kind chooses
 * the behavior inside each interface method. One instance serves whichever interface its caller
 * needs: inset padding, easing, corner clamping, text counting, version strings, Task
 * continuations, event serialization, byte streams or document-part construction. Methods read no
 * state other than kind, and kinds a method doesn't name fall into its else branch. The
 * companion's putSorted is separate: a static insert-or-replace on a SortedArrayMap's parallel
 * sorted key and value arrays.
 */
package adapters

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.Editable
import android.view.View
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.ClampedCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.ServiceStarter
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Arrays
import java.util.ConcurrentModificationException
import org.apache.poi.ooxml.POIXMLDocumentPart
import org.apache.poi.ooxml.POIXMLRelation
import org.apache.poi.openxml4j.opc.PackagePart
import org.apache.poi.xdgf.usermodel.XDGFMasterContents
import org.apache.poi.xdgf.usermodel.XDGFMasters
import org.apache.poi.xdgf.usermodel.XDGFPages
import org.apache.commons.io.input.UnsynchronizedByteArrayInputStream

internal class DispatchAdapter(private val kind: Int) :
    OnApplyWindowInsetsListener,
    Interpolator,
    ShapeAppearanceModel.CornerSizeUnaryOperator,
    TextInputLayout.LengthCounter,
    LibraryVersionComponent.VersionExtractor<Any?>,
    Continuation<Any?, Any?>,
    Transformer<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    org.apache.commons.io.output.ByteArrayStreamFactory,
    POIXMLRelation.PackagePartConstructor {

    // MaskableFrameLayout's corner transform: an absolute size is clamped to half the shorter edge.
    override fun apply(size: CornerSize): CornerSize =
        if (size is AbsoluteCornerSize) ClampedCornerSize.createFromCornerSize(size) else size

    /**
     * Every kind except 22 treats p1 as a FetchResponse, 22 as a ConfigContainer. Any other type
     * fails the cast. Each turns the result into an empty Task, as FirebaseRemoteConfig's fetch and
     * setDefaultsAsync do.
     */
    override fun then(p1: Any?): Task<Any?> = when (kind) {
        21 -> { p1 as ConfigFetchHandler.FetchResponse; Tasks.forResult(null) }
        22 -> { p1 as ConfigContainer; Tasks.forResult(null) }
        else -> { p1 as ConfigFetchHandler.FetchResponse; Tasks.forResult(null) }
    }

    /**
     * For any kind, casts p1 to MessagingClientEventExtension and returns its serialized bytes;
     * any other type throws ClassCastException. The parameter type keeps this overload apart from
     * the CornerSize apply.
     */
    override fun apply(p1: Any?): Any = (p1 as MessagingClientEventExtension).toByteArray()

    // FcmBroadcastProcessor's bind continuations: 18 reports the fall-back to binding (403),
    // any other kind success.
    override fun then(task: Task<Any?>): Any? = when (kind) {
        18 -> 403
        else -> ServiceStarter.SUCCESS
    }

    /**
     * Both branches read bytes[0, length): kind 24 gets the synchronized java.io stream, and any
     * other kind gets the commons-io unsynchronized one.
     */
    override fun streamOf(bytes: ByteArray, length: Int): InputStream = when (kind) {
        24 -> ByteArrayInputStream(bytes, 0, length)
        else -> UnsynchronizedByteArrayInputStream(bytes, 0, length)
    }

    // TextInputLayout's default counter: the text length, 0 for null.
    override fun countLength(s: Editable?): Int = s?.length ?: 0

    override fun extract(context: Any?): String = when (kind) {
        // FirebaseCommonRegistrar's extractors: 14 platform, 15 min SDK, 16 installer, others target
        // SDK. A null or non-Context argument fails the cast for every kind.
        14 -> (context as Context).packageManager.let { pm ->
            when {
                // The first match wins, so a device reporting both TV and watch features yields
                // "tv". Automotive is checked only from API 23 and embedded only from API 26, and
                // a device matching none yields an empty string.
                pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) -> "tv"
                pm.hasSystemFeature(PackageManager.FEATURE_WATCH) -> "watch"
                Build.VERSION.SDK_INT >= 23 && pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) -> "auto"
                Build.VERSION.SDK_INT >= 26 && pm.hasSystemFeature(PackageManager.FEATURE_EMBEDDED) -> "embedded"
                else -> ""
            }
        }
        // ApplicationInfo.minSdkVersion exists only from API 24, so takeIf turns older devices
        // into an empty string, as it does a null applicationInfo.
        15 -> (context as Context).applicationInfo
            ?.takeIf { Build.VERSION.SDK_INT >= 24 }?.minSdkVersion?.toString() ?: ""
        // A null installer name yields an empty string; otherwise spaces and slashes become
        // underscores, so "a b/c" becomes "a_b_c".
        16 -> (context as Context).packageManager.getInstallerPackageName(context.packageName)
            ?.replace(' ', '_')?.replace('/', '_') ?: ""
        else -> (context as Context).applicationInfo?.targetSdkVersion?.toString() ?: ""
    }

    // Transition's easing curves by code: 5 ease-in-out (0), 6 ease-in (1), 7 ease-out (2),
    // 8 linear (3), 9 anticipate (6), 10 overshoot (5), others bounce (4).
    override fun getInterpolation(time: Float): Float = when (kind) {
        5 -> Transition.getInterpolator(0, null).getInterpolation(time)
        6 -> Transition.getInterpolator(1, null).getInterpolation(time)
        7 -> Transition.getInterpolator(2, null).getInterpolation(time)
        8 -> Transition.getInterpolator(3, null).getInterpolation(time)
        9 -> Transition.getInterpolator(6, null).getInterpolation(time)
        10 -> Transition.getInterpolator(5, null).getInterpolation(time)
        else -> Transition.getInterpolator(4, null).getInterpolation(time)
    }

    // TimeStampSimpleHttpClient's GET handler leaves the connection as it is. Its MethodHandler
    // interface is protected, so this is a plain method.
    fun handle(conn: HttpURLConnection?) {}

    /**
     * Any kind other than 27 or 28 builds XDGFPages, including kinds meant for other interfaces.
     */
    override fun init(`package`: PackagePart): POIXMLDocumentPart = when (kind) {
        27 -> XDGFMasters(`package`)
        28 -> XDGFMasterContents(`package`)
        else -> XDGFPages(`package`)
    }

    /**
     * All four branches act the same. The view's padding is replaced by the system-bar insets, so
     * bars of 24 at the top and 48 at the bottom give padding top 24 and bottom 48, and any
     * earlier padding is dropped. insets is returned unconsumed, so child views still receive it.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            3 -> {
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
                return insets
            }
            2 -> {
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
                return insets
            }
            1 -> {
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
                return insets
            }
            else -> {
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
                return insets
            }
        }
    }

    companion object {
        // Puts a value under a key in the map's sorted key array, replacing an existing entry
        // or inserting at the binary-search position and doubling the arrays when full.
        @JvmStatic
        fun putSorted(key: Any?, value: Any?, `object`: Any?) {
            // A non-String key or a map argument that isn't a SortedArrayMap throws
            // ClassCastException.
            val name = key as String?
            val map = `object` as SortedArrayMap
            // Both checks run before any array is allocated or changed, so a rejected put leaves
            // the map untouched.
            if (map.frozen) {
                throw UnsupportedOperationException("Frozen collection cannot be modified")
            }
            if (map.iterating) {
                throw ConcurrentModificationException()
            }
            // The shared EMPTY_KEYS sentinel means the map has no storage yet, so both arrays are
            // allocated at the stored capacity on the first put.
            if (map.keyArray === SortedArrayMap.EMPTY_KEYS) {
                val capacity = map.capacity
                map.capacity = capacity
                map.keyArray = arrayOfNulls<String>(capacity)
                map.valueArray = arrayOfNulls<Any>(capacity)
            }
            val keys = map.keyArray
            var index = -1
            if (keys !== SortedArrayMap.EMPTY_KEYS) {
                // A null key can only sit in slot 0. If it isn't there, index stays -1 and the
                // insertion point becomes 0.
                if (name == null) {
                    if (map.count > 0 && keys[0] == null) {
                        index = 0
                    }
                } else {
                    val count = map.count
                    // The search starts at 1 when slot 0 holds the null key, because binarySearch
                    // can't compare null with strings. For example, keys [null, "a", "c"] with
                    // count 3 and key "b" search [1, 3) and return -3, which means insert at 2.
                    index = Arrays.binarySearch(keys, if (count > 0 && keys[0] == null) 1 else 0, count, name)
                }
            }
            // A found key is overwritten in place and count doesn't change.
            if (index >= 0) {
                map.keyArray[index] = name
                map.valueArray[index] = value
            } else {
                // inv() turns binarySearch's -(point)-1 back into the insertion point, so -3
                // becomes 2 and -1 becomes 0.
                val insertAt = index.inv()
                val count = map.count
                val capacity = map.capacity
                // When the arrays are full, both double in size and the first count entries are
                // copied over, so capacity 4 holding 4 entries grows to 8.
                if (count >= capacity) {
                    val newCapacity = capacity * 2
                    val oldKeys = map.keyArray
                    val oldValues = map.valueArray
                    val newKeys = arrayOfNulls<String>(newCapacity)
                    map.keyArray = newKeys
                    map.valueArray = arrayOfNulls<Any>(newCapacity)
                    System.arraycopy(oldKeys, 0, newKeys, 0, count)
                    System.arraycopy(oldValues, 0, map.valueArray, 0, map.count)
                    map.capacity = newCapacity
                }
                val currentKeys = map.keyArray
                val next = insertAt + 1
                // Shifting the tail right by one opens slot insertAt. The growth step above
                // guarantees room at index count, and keys and values shift together to stay
                // aligned.
                System.arraycopy(currentKeys, insertAt, currentKeys, next, map.count - insertAt)
                val currentValues = map.valueArray
                System.arraycopy(currentValues, insertAt, currentValues, next, map.count - insertAt)
                map.keyArray[insertAt] = name
                map.valueArray[insertAt] = value
                map.count++
            }
        }
    }
}
