package com.brabedex.doufu.event

/** Asks the "my works" lists to reload; posted with tag "refresh_my_story". */
class EventBusRefreshMyStory {
    var tag: String = ""
}
