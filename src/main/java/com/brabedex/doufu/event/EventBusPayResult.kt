package com.brabedex.doufu.event

/** Outcome of a coin purchase, posted on RxBus by GooglePlayBaseActivity. */
class EventBusPayResult(val isSuccess: Boolean, val msg: String?)
