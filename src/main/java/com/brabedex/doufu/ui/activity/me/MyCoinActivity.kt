/*
 * Screen for buying coins through Google Play. Billing is set up first, and only a successful
 * setup triggers loading the coin options and balance. The options fill a two-column grid, and
 * picking one updates the shared currCoinOption, fetches that option's voucher count and redraws
 * the price area through updateUi. A voucher picked in VoucherActivity comes back through
 * onActivityResult. Pay results arrive on RxBus and reload the options after a success.
 */
package com.brabedex.doufu.ui.activity.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.brabedex.doufu.R
import com.brabedex.doufu.event.EventBusPayResult
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.net.retrofit.RxBus
import com.brabedex.doufu.net.retrofit.api.RxJavaHelper
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.ui.activity.BuyCoinRecordActivity
import com.brabedex.doufu.ui.activity.base.GooglePlayBaseActivity
import com.brabedex.doufu.ui.adapter.BaseRecyclerAdappter
import com.brabedex.doufu.ui.adapter.CoinOptionAdapter
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.activity_my_coin.*
import rx.Subscription

class MyCoinActivity : GooglePlayBaseActivity() {


    lateinit var waitDialog: WaitDialog
    /**
     * Starts as an all-default option, so Pay before any selection sends an empty product_id.
     */
    var currCoinOption: CoinOption = CoinOption()
    /**
     * Lets the default option be chosen on the first load only, so reloads after a payment leave
     * currCoinOption unchanged.
     */
    private var isFirst = true
    var selectTicketId: Int = 0
    var selectAmount:  Float = 0f
    /**
     * Only the size of the voucher list returned for the current option, not the vouchers
     * themselves.
     */
    var ticketCount: Int = 0//当前可用阅读券数量
    private var payResult: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coin)

        waitDialog = WaitDialog(this, R.style.updateDialog)
        // Stays visible until getOptions finishes or billing setup reports failure.
        waitDialog.show()//初始化

        initGooglePlay { isInit ->
            if (isInit) {
                getOptions()
            } else {
                appToast("获取商品列表失败")
                waitDialog.dismiss()
            }
        }

        tvMoreWay.setOnClickListener {
            BrowseActivity.startActivity(this, "https://api.service.example/index.php/journal/detail?id=341")
        }

        ivHelp.setOnClickListener {
            BrowseActivity.startActivity(this,"https://api.service.example/index.php/help/question/type?id=10")
        }

        layCoinInfo.setOnClickListener {
            BuyCoinRecordActivity.startActivity(this)
        }

        layPay.setOnClickListener { //去购买金币
            payByGoogle(currCoinOption.product_id, currCoinOption.id)
        }

        layVoucher.setOnClickListener { //阅读券
            VoucherActivity.startActivityForResult(this,false,0,currCoinOption.id,selectTicketId)
        }

        // onBackpressureBuffer queues events instead of dropping them, and results are handled on
        // the main thread. Any non-null msg is toasted, whether or not the payment succeeded.
        payResult = RxBus.getDefault().toObservable(EventBusPayResult::class.java)
                .onBackpressureBuffer()
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe { result ->
                    if (result.isSuccess)
                    {
                        getOptions()
                    }

                    result.msg?.let {
                        Toast.makeText(thisActivity, result.msg, Toast.LENGTH_LONG).show()
                    }
                }

        // Logs a screen-view analytics event naming this activity.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, MyCoinActivity::class.java.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MyCoinActivity")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onDestroy() {
        // Unsubscribed before super so bus events no longer reach a destroyed screen.
        payResult?.unsubscribe()
        super.onDestroy()
    }

    //获取豆腐币档位
    fun getOptions() {
        // Any parse failure, including a missing data, list or coinInfo key, is printed and
        // swallowed. The dialog is still dismissed because dismiss runs after the catch.
        TFHttpUtil.requestGet("https://api.service.example/google/getOptions", null, TFHttpUtil.TFHttpCallBack { response, e ->
            try {
                val root = response.getJSONObject("data")
                val options = root.getJSONArray("list")
                val coinInfo = root.getJSONObject("coinInfo")

                val optionList: List<CoinOption> = GsonUtil.jsonToList<CoinOption>(options.toJSONString(), Array<CoinOption>::class.java)
                val coinObj = GsonUtil.parseJsonWithGson<CoinInfo>(coinInfo.toJSONString(), CoinInfo::class.java)
                tvCoin.text = coinObj.coin
                initOption(optionList)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            waitDialog.dismiss()
        })
    }


    fun initOption(list: List<CoinOption>) {
        // With three or fewer options, no default is chosen and the price and voucher views are
        // not refreshed. Otherwise index 3, the fourth option, becomes the default.
        if (list.size > 3) {
            if (isFirst) {//第一次设置默认
                list[3].select = true
                currCoinOption = list[3]
                isFirst = false
            }
            updateUi()
            getTicketCount()
        }

        // The adapter gets map, which updateUi reads by product_id for each option's display
        // price.
        var adapter = CoinOptionAdapter(this, map)
        adapter.setOnItemClickListener(object : BaseRecyclerAdappter.OnItemClickListener<CoinOption> {
            override fun onClick(item: CoinOption, position: Int) {
                // Marks only the tapped position as selected, keeping at most one option
                // highlighted.
                adapter.dataList.forEachIndexed { index: Int, coinOption: CoinOption ->
                    coinOption.select = position == index
                }
                adapter.notifyDataSetChanged()
                currCoinOption = item
                updateUi()
                getTicketCount()
            }
        })
        mRecyclerView.setLayoutManager(GridLayoutManager(this, 2))
        mRecyclerView.setAdapter(adapter)
        adapter.setData(list.toMutableList())
    }


    //当前档位可用的阅读券数量（VoucherActivity 为该档位列出的阅读券）
    fun getTicketCount() {
        // A size of 1000 lets one request return up to that many vouchers for counting.
        val params = mutableMapOf<String, Any>("size" to 1000, "option_id" to currCoinOption.id)
        TFHttpUtil.requestGet("https://api.voucher-service.example/getMyCashTickets", params) { json, _ ->
            ticketCount = json?.getJSONObject("data")?.getJSONArray("list")?.size ?: 0
            updateUi()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is accepted whatever the requestCode. A null Intent is ignored. Missing
        // extras fall back to 0, and an amount of 0 brings back the voucher-count view.
        if (resultCode== Activity.RESULT_OK){
            data ?:return
            selectTicketId = data.getIntExtra("intent_key_ticket_id",0)
            selectAmount = data.getFloatExtra("intent_key_amount",0f)
            updateUi()
        }
    }

    /**重新计算价格*/
    fun updateUi() {
        // Prefers the description stored in map for this product. Otherwise it shows the server
        // amount, e.g. amount "4.99" gives "立即支付$4.99"; the first $ is literal text.
        if (map.containsKey(currCoinOption.product_id)) {
            val skuID = map.get(currCoinOption.product_id)
            tvPay.text = "立即支付${skuID?.description}"
        } else {
            tvPay.text = "立即支付$${currCoinOption.amount}"
        }
        // Assigning the flag replaces any other paint flags on this view.
        tvTotalPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG//中划线

        // There are three states: no vouchers, a voucher chosen (discount plus struck original
        // price) or vouchers available (count only).
        if (ticketCount==0){
            tvNone.visibility = View.VISIBLE
            tvTicketAmount.visibility = View.GONE
            tvTicketCount.visibility = View.GONE
            tvTotalPrice.visibility = View.GONE
        }else{
            tvNone.visibility = View.GONE
            if (selectAmount>0){
                tvTotalPrice.visibility = View.VISIBLE
                tvTicketAmount.visibility = View.VISIBLE
                tvTicketCount.visibility = View.GONE
                // selectAmount is divided by 100, so 250 shows "-$2.5".
                tvTicketAmount.text = "-$${selectAmount/100}"
                tvTotalPrice.text = "原价$${currCoinOption.amount}"
            }else{
                tvTotalPrice.visibility = View.GONE
                tvTicketCount.visibility = View.VISIBLE
                tvTicketAmount.visibility = View.GONE
                tvTicketCount.text = "${ticketCount}个可用"
            }
        }
    }

    /**
     * Every property has a default, so the class also has a no-argument constructor for Gson.
     */
    data class CoinInfo(
            val user_id: Int = 0,
            val status: Int = 0,
            val coin: String = "",
            val cas: String = "",
            val created_at: String = "",
            val updated_at: String = ""
    )

    /**
     * select is the only mutable field. The item click handler sets it to mark the highlighted
     * option in the grid.
     */
    data class CoinOption(
            val id: Int = 0,
            val coin: Int = 0,
            val amount: String = "",
            val tip: String = "",
            val product_id: String = "",
            val read_ticket:Int = 0,
            val txt:String = "",

            var select: Boolean = false
    )

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun startActivity(context: Context?) {
            val intent = Intent(context, MyCoinActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
