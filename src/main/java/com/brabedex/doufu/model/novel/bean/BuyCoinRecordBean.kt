/*
 * Immutable record of one coin entry with nineteen fields, each typed as String, including
 * amount-like ones such as coin, price, before_coin and after_coin.
 */
package com.brabedex.doufu.model.novel.bean

/**
 * Every field defaults to an empty string, so an instance can be built with no arguments, and
 * numeric values must be parsed before any arithmetic.
 */
data class BuyCoinRecordBean(
    val id: String = "",
    val status: String = "",
    val type: String = "",
    val coin: String = "",
    val created_at: String = "",
    val union_table_type: String = "",
    val union_id: String = "",
    val order_no: String = "",
    val channel: String = "",
    val name: String = "",
    val price: String = "",
    val note: String = "",
    val addcoin_type: String = "",
    val extral_text: String = "",
    val charge_name: String = "",
    val before_coin: String = "",
    val after_coin: String = "",
    val channel_name: String = "",
    val user_id: String = ""
)
