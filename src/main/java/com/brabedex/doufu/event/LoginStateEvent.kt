package com.brabedex.doufu.event

/** RxBus event: the sign-in state changed; login screens close when isLogin is true. */
data class LoginStateEvent(val isLogin: Boolean)
