package app.timeline.ui

import java.text.SimpleDateFormat
import sa.gov.dalvorix.unifiedsupport.model.timeline.TimelineItem

/**
 * Orders timeline entries newest first by their sysCreatedOn, parsed with formatter. The newest
 * entry lands at position 0, the one TimelineAdapter draws apart from the rest.
 */
class TimelineDateComparator(private val formatter: SimpleDateFormat) : Comparator<TimelineItem> {

    override fun compare(first: TimelineItem, second: TimelineItem): Int {
        val firstDate = formatter.parse(first.sysCreatedOn)
        val secondDate = formatter.parse(second.sysCreatedOn)
        return compareValues(secondDate, firstDate)
    }
}
