/*
 * Subclasses supply onTick and onFinish. start sets the end time from elapsedRealtime and posts a
 * runnable that reports the time left and re-posts itself until that time passes.
 */
package com.brabedex.doufu.ui.view.countdownview

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** Counts down to millisInFuture on the main thread, calling onTick every interval, until stop(). */
abstract class CustomCountDownTimer(private val millisInFuture: Long, private val interval: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var stopAt = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val left = stopAt - SystemClock.elapsedRealtime()
            if (left <= 0) {
                running = false
                onFinish()
            } else {
                onTick(left)
                // The wait is capped at what is left: interval 1000 with 300 ms left re-posts
                // after 300 ms, so onFinish is not late.
                handler.postDelayed(this, Math.min(interval, left))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start() {
        // Restarting first cancels a running count, so two chains never post at once.
        stop()
        stopAt = SystemClock.elapsedRealtime() + millisInFuture
        running = true
        handler.post(tick)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
