/*
 * Shows the end-of-reading page by hosting NovelReadEndFragment for the novel id passed in the
 * intent, and closes on a rightward fling. dispatchTouchEvent feeds every touch to a
 * GestureDetector before normal dispatch, so the swipe is seen even when child views consume the
 * event. onTouch offers the same detector to any view that registers this activity as its
 * listener. Only onFling acts; the other callbacks do nothing and return false.
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.fragment.NovelReadEndFragment

/**
 * 阅读结束页
 */
class NovelReadEndActivity : DiaobaoBaseActivity(), GestureDetector.OnGestureListener,
    View.OnTouchListener {

    private lateinit var mGestureDetector: GestureDetector
    /**
     * With minVelocity at 0, any nonzero horizontal speed passes the velocity check, and the 180
     * pixel distance is the real threshold.
     */
    private var minVelocity = 0
    private val horizontalMinDistance = 180

    companion object {
        fun startActivity(context: Context, novelId: Int) {
            val intent = Intent(context, NovelReadEndActivity::class.java)
            intent.putExtra("id", novelId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_read_end)
        // A missing id falls back to 0 and is passed to the fragment as is.
        val id = intent.getIntExtra("id", 0)
        val fragment = NovelReadEndFragment.newInstance(id)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.layRoot, fragment, "NovelReadEnd")
        // The commit is allowed even after state has been saved, at the cost that this add may be
        // lost on restore.
        transaction.commitAllowingStateLoss()
        mGestureDetector = GestureDetector(this, this)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return false
        return mGestureDetector.onTouchEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector's result is ignored, so gestures are observed without consuming the event.
        mGestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onFling(
        e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
    ): Boolean {
        if (e1 == null) return false
        // A fling with no recorded down event is ignored. Example: down at x=100 and up at x=300
        // gives 200 > 180, so the activity finishes with slide-to-right animations. A leftward
        // fling of the same length changes nothing, and false is returned either way.
        if (e1.x - e2.x > horizontalMinDistance && Math.abs(velocityX) > minVelocity) {

        } else if (e2.x - e1.x > horizontalMinDistance && Math.abs(velocityX) > minVelocity) {
            finish()
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
        }
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
    ): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }
}
