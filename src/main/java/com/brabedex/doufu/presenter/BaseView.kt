package com.brabedex.doufu.presenter

/** The view side of a presenter; each screen's view interface extends it. */
interface BaseView
