/*
 * Exposes a ShortArray as a read-only Collection of UShort without copying it, converting each
 * element by its bits, so a stored short of -1 reads as 65535.
 */
package app.util.tuple

class ReadOnlyShortArray(@JvmField val storage: ShortArray) : Collection<UShort> {
    override val size: Int
        get() = storage.size
    override fun isEmpty(): Boolean {
        return storage.isEmpty()
    }
    override fun containsAll(elements: Collection<UShort>): Boolean {
        // callers from Java may pass elements of any type
        return (elements as Collection<*>).all { it is UShort && storage.contains(it.toShort()) }
    }
    override operator fun contains(element: UShort): Boolean {
        return storage.contains(element.toShort())
    }
    override fun iterator(): Iterator<UShort> {
        return storage.asSequence().map { it.toUShort() }.iterator()
    }
    override fun equals(other: Any?): Boolean {
        // Equality needs the very same array instance, while the hash uses the contents, so
        // wrappers over equal but separate arrays are unequal yet hash alike.
        return other is ReadOnlyShortArray && storage === other.storage
    }
    override fun hashCode(): Int {
        return storage.contentHashCode()
    }
    override fun toString(): String {
        return "UShortArray(storage=" + storage.contentToString() + ")"
    }
}
