/*
 * Shows the user's cash vouchers and lets them pick one, or pick none, and hands the choice back
 * to the screen that opened it. Callers pass the VIP flag, amount, option id and current ticket id
 * as extras through the companion launchers. onCreate reads those extras, wires the "no voucher"
 * row and the list's click handler, then calls getData. The network callback parses data.list into
 * VoucherBean objects, and updateUI marks the preselected ticket before giving the list to the
 * adapter. Either choice sets RESULT_OK with a ticket id and amount, then finishes.
 */
package com.brabedex.doufu.ui.activity.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabedex.doufu.R
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.adapter.BaseRecyclerAdappter
import com.brabedex.doufu.ui.adapter.VoucherAdapter
import com.brabedex.doufu.util.GsonUtil
import com.brabedex.doufu.weex.http.TFHttpUtil

class VoucherActivity : DiaobaoBaseActivity() {

    companion object{

        const val INTENT_KEY_IS_FROM_VIP = "intent_key_is_from_vip"
        const val INTENT_KEY_TICKET_ID = "intent_key_ticket_id"
        const val INTENT_KEY_AMOUNT = "intent_key_amount"
        const val INTENT_KEY_OPTION_ID = "intent_key_option_id"

        /**
         * Plain launch with no request code, so the result set on selection has no caller waiting
         * for it.
         */
        fun startActivity(context: Context,isFromVip:Boolean = false,amount:Int = 0,optionId:Int = 0,ticketId:Int = 0 ){
            val intent =Intent()
            intent.setClass(context,VoucherActivity::class.java)
            intent.putExtra(INTENT_KEY_IS_FROM_VIP,isFromVip)
            intent.putExtra(INTENT_KEY_TICKET_ID,ticketId)
            intent.putExtra(INTENT_KEY_AMOUNT,amount)
            intent.putExtra(INTENT_KEY_OPTION_ID,optionId)
            context.startActivity(intent)
        }

        /**
         * Uses request code 0. The caller's onActivityResult reads INTENT_KEY_TICKET_ID and
         * INTENT_KEY_AMOUNT from the returned intent.
         */
        fun startActivityForResult(activity: Activity,isFromVip:Boolean = false,amount:Int = 0,optionId:Int = 0,ticketId:Int = 0 ){
            val intent =Intent()
            intent.setClass(activity,VoucherActivity::class.java)
            intent.putExtra(INTENT_KEY_IS_FROM_VIP,isFromVip)
            intent.putExtra(INTENT_KEY_TICKET_ID,ticketId)
            intent.putExtra(INTENT_KEY_AMOUNT,amount)
            intent.putExtra(INTENT_KEY_OPTION_ID,optionId)
            activity.startActivityForResult(intent, 0)
        }
    }
    /**
     * Gson fills these fields from each element of data.list by matching the JSON keys. select is
     * a var so the adapter's highlighted row can be changed in place.
     */
    data class VoucherBean(
            val id: Int = 0,
            val user_id: Int = 0,
            val ticket_id: Int = 0,
            val amount: Float = 0f,
            val min_amount: Float = 0f,
            val expire_date: String = "",
            val status: Int = 0,
            val best: Boolean = false,
            var select: Boolean = false)

    lateinit var adapter: VoucherAdapter
    /**
     * Holds the "last" value from the most recent response.
     */
    var last = 0
    var isFromVip = false
    var amount = 0
    var optionId = 0
    var ticketId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher)
        isFromVip= intent.getBooleanExtra(INTENT_KEY_IS_FROM_VIP,false)
        amount = intent.getIntExtra(INTENT_KEY_AMOUNT,0)
        optionId = intent.getIntExtra(INTENT_KEY_OPTION_ID,0)
        ticketId = intent.getIntExtra(INTENT_KEY_TICKET_ID,0)


        // Choosing "no voucher" returns a zero ticket id and amount
        findViewById<RelativeLayout>(R.id.layNotSelect).setOnClickListener {
            findViewById<ImageView>(R.id.ivNotSelect).setBackgroundResource(R.drawable.icon_voucher_st)
            val intent = Intent()
            intent.putExtra(INTENT_KEY_TICKET_ID,0)
            intent.putExtra(INTENT_KEY_AMOUNT,0)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        // A ticket id of 0 means no voucher was preselected, so the "no voucher" row starts with
        // the selected icon.
        if(ticketId == 0){
            findViewById<ImageView>(R.id.ivNotSelect).setBackgroundResource(R.drawable.icon_voucher_st)
        }


        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        adapter = VoucherAdapter(this)
        adapter.setOnItemClickListener(object : BaseRecyclerAdappter.OnItemClickListener<VoucherBean> {
            override fun onClick(item: VoucherBean, position: Int) {
                // Clears every flag first so only the tapped voucher stays marked when the list
                // redraws.
                for(bean:VoucherBean in adapter.dataList){
                    bean.select = false
                    }
                item.select = true
                adapter.notifyDataSetChanged()
                val intent = Intent()
                // Returns the voucher's id and its Float amount.
                intent.putExtra(INTENT_KEY_TICKET_ID,item.id)
                intent.putExtra(INTENT_KEY_AMOUNT,item.amount)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        // Runs after the adapter is attached, because updateUI calls adapter.setData.
        getData(isFromVip,amount,optionId)
    }

    fun getData(isFromVip: Boolean,amount:Int,optionId:Int){
        val params = mutableMapOf<String, Any>()
        // Asks for a single page of up to 1000 vouchers; this screen does no paging.
        params["size"] = 1000
        // VIP purchases filter by amount and type. For example, isFromVip=true with amount=30
        // sends size=1000, amount=30 and type=VIP. Other purchases send only option_id.
        if(isFromVip) {
            params["amount"] = amount
            params["type"] = "VIP"
        }else{
            params["option_id"] = optionId
        }
        TFHttpUtil.requestGet("https://api.voucher-service.example/getMyCashTickets",params) { json, _ ->
            try {
                val dataJsonObject = json.getJSONObject("data")
                last = dataJsonObject.getIntValue("last")
                val lists = GsonUtil.jsonToList(dataJsonObject.getJSONArray("list").toJSONString(), Array<VoucherBean>::class.java)
                updateUI(lists)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks the voucher whose id equals the incoming ticketId. For example, ticketId=5 marks the
     * bean with id 5.
     */
    fun updateUI(list: List<VoucherBean>){
        list.forEach {
            if(it.id==ticketId){
                it.select = true
            }
        }
        // Hands the adapter a mutable copy of the parsed list.
        adapter.setData(list.toMutableList())
    }

}
