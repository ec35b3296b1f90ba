/*
 * Hosts a DFMemberFragment and has no logic of its own. onCreate inflates the layout and commits
 * the fragment into layRoot under the tag "MemberFragment".
 */
package com.brabedex.doufu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.fragment.DFMemberFragment

class UserMemberActivity : DiaobaoBaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            // No extras are passed; the fragment handles all the content.
            val intent = Intent(context, UserMemberActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_member)
        val memberFragment = DFMemberFragment()
        // The fragment is added on every onCreate; savedInstanceState is not checked.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.layRoot, memberFragment, "MemberFragment")
            commit()
        }
    }
}
