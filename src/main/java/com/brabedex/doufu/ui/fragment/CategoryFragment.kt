/*
 * Loads category groups from the URL given in the arguments, lists them in a RecyclerView and
 * shows one child fragment per selected group in a content container. newInstance packs the URL,
 * sex type and load-now flag into the arguments. onCreateView reads them and, when the flag is
 * true, calls initData, which calls getCategoryGroup. A successful response builds the adapter and
 * shows the first group. Item clicks and that first selection both go through switchFragment,
 * which uses cache so each position's child is created once and then only hidden or shown.
 */
package com.brabedex.doufu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.bean.base.BaseResponseBean
import com.brabedex.doufu.model.novel.bean.NovelCategoryGroupBean
import com.brabedex.doufu.model.novel.bean.NovelCategoryGroupGson
import com.brabedex.doufu.net.retrofit.api.ApiClient
import com.brabedex.doufu.net.retrofit.api.BaseSubscriber
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import com.brabedex.doufu.ui.adapter.NovelCategoryGroupAdapter

class CategoryFragment : DiaobaoBaseFragment() {
    companion object {
        /**
         * The keys written here are read back in onCreateView and initData; a null sexType leaves
         * the field default in place.
         */
        fun newInstance(url: String, sexType: String?, loadDataNow: Boolean): CategoryFragment {
            val fragment = CategoryFragment()
            val bundle = Bundle()
            bundle.putString("URL", url)
            bundle.putBoolean("intent_key_load_data_now", loadDataNow)
            bundle.putString("intent_key_sex_type", sexType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Keyed by adapter position. Entries are never removed here, so returning to a position reuses
     * the same child instance and its state.
     */
    var cache = mutableMapOf<Int, Fragment>()
    var sexType = "1"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_category, container, false)
        // The elvis operator keeps "1" when the argument is missing or null; the `!!` requires the
        // fragment to be built with arguments, as newInstance does.
        sexType = arguments!!.getString("intent_key_sex_type") ?: sexType
        // When the flag is false, nothing loads until initData is called.
        if (arguments!!.get("intent_key_load_data_now") as Boolean) {
            initData()
        }
        return root
    }

    fun initData() {
        getCategoryGroup(arguments!!.get("URL") as String)
    }

    fun getCategoryGroup(url: String) {
        // observeOnMainThread delivers callbacks on the main thread, so onNext can touch views
        // directly.
        ApiClient.getInstance().apiService.getNovelCategoryGroupByUrl(url)
                .compose(RxJavaHelper.observeOnMainThread(activity))
                .subscribe(object : BaseSubscriber<BaseResponseBean<NovelCategoryGroupGson>>() {
                    override fun onNext(novelCategoryGroupGsonBaseResponseBean: BaseResponseBean<NovelCategoryGroupGson>?) {
                        super.onNext(novelCategoryGroupGsonBaseResponseBean)
                        // Requires the fragment's view to still exist when the response arrives.
                        view!!.findViewById<RecyclerView>(R.id.rvGroup).layoutManager = LinearLayoutManager(context)
                        // The list may be null when data or list is absent; it is passed to the
                        // adapter as is.
                        val adapter = NovelCategoryGroupAdapter(novelCategoryGroupGsonBaseResponseBean?.data?.list)
                        adapter.setOnItemClickListen { position, item ->
                            switchFragment(position, item)
                        }
                        view!!.findViewById<RecyclerView>(R.id.rvGroup).adapter = adapter
                        // getOrNull(0) gives null for an empty or null list, so switchFragment
                        // returns at once and the content area stays empty.
                        switchFragment(0, novelCategoryGroupGsonBaseResponseBean?.data?.list?.getOrNull(0))
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // On failure only a toast is shown, and the group list stays empty.
                        Toast.makeText(context, "数据获取失败", Toast.LENGTH_LONG).show()
                    }
                })
    }


    // Hides every cached child fragment and shows the one for the position, creating it on first use.
    private fun switchFragment(position: Int, item: NovelCategoryGroupBean?) {
        // A null item returns before any transaction is opened.
        if (item == null) return
        val transaction = childFragmentManager.beginTransaction()
        // Every cached child is hidden, including the target; the show below makes the target
        // visible again.
        for (f in cache.entries) {
            transaction.hide(f.value)
        }
        // For example, the first click on position 2 creates and adds a child, and a later click
        // on 2 only shows it again.
        if (!cache.containsKey(position)) {
            val newFragment = CategoryChildFragment.newInstance(item)
            cache.put(position, newFragment)
            transaction.add(com.doufuyuedu.international.R.id.layContent, newFragment)
        }
        cache[position]?.let { transaction.show(it) }
        transaction.commit()
    }
}
