/*
 * Hosts a CategoryFragment in layContent, handing it the sex type from the launching intent and a
 * fixed category address.
 */
package com.brabedex.doufu.ui.activity

import android.os.Bundle
import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.fragment.CategoryFragment

class NovelCategoryActivity: DiaobaoBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        // This is null if the launching intent has no such extra.
        val sexType = intent.getStringExtra("intent_key_sex_type")
        // A recreated screen gets its category fragment back from the saved state.
        if (savedInstanceState != null) return

        // The fragment is added only on first creation, which avoids stacking a second copy after
        // recreation.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(com.doufuyuedu.international.R.id.layContent, CategoryFragment.newInstance("https://api.novelapp.example/entrance_item/novel_category", sexType, true))
        transaction.commit()
    }

}
