package attachments

/**
 * A list whose row taps are routed through ListClickListener kind 1: the row's current position
 * picks the item from fileList, which goes to onItemClick.
 */
interface ListItemAdapter {
    val fileList: List<*>

    fun onItemClick(item: Any?)
}
