/*
 * Mutable read-record event holding a position, novelId and sectionId; it is not a data class, so
 * instances compare by reference, and the companion tag value is shared by all of them.
 */
package com.brabedex.doufu.event

class EventBusNovelReadRecord : BaseEventBusBean() {

    var position: Int = 0
    var novelId: String = ""
    var sectionId: String = ""

    companion object {
        val tag: String = "tag_novel_read_record"
    }
}
