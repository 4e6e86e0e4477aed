/*
 * Defines a typed catalog of tracking names as nested singletons: screens carry a name and a
 * numeric space id, events carry a name, and keys and values carry their strings. The nesting
 * mirrors how the names are used: a Screen holds its Events, an Event holds the Keys it reports,
 * and each Key holds its allowed Values. Callers pick a path such as
 * QuoteAlert.QuoteAlertConditionClick.NType.RT3DStreakUp and read its string. Fixed values are
 * objects, while free-form values such as symbol ids, text and durations are classes built per
 * call from runtime data. Telemetry events also expose a preset PWTelemetryParams with severity,
 * type and message; nothing here sends data.
 */
package com.yahoo.mobile.client.android.twstock.tracking

import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams

/**
 * Tracking definitions: screens, events, keys and values.
 */
object Yi13n {

    /**
     * The space id is only stored alongside the screen name and is not checked or changed.
     */
    abstract class Screen(val screenName: String, val spaceId: Long)
    abstract class Event(val eventName: String)
    /**
     * Key and Value both expose their text as `string`, so code that builds key–value pairs reads
     * the same property on each side.
     */
    abstract class Key(val string: String)
    abstract class Value(val string: String)

    object QuoteAlert : Screen("QuoteAlert", 964319510) {
        object QuoteAlertConditionClick : Event("QuoteAlert_condition_click") {
            /**
             * Every value here shares the one key "n_type", so the value string alone tells which
             * condition was clicked; the comment headers group them into real-time, curated and
             * after-market-signal sets.
             */
            object NType : Key("n_type") {
                // 高階選股（大盤前推篩選）_即時走勢
                object RT3DStreakUp : Value("rt_3Dstreakup") // 3.1) 連 3 上
                object RT3DStreakDown : Value("rt_3Dstreakdown") // 3.2) 連 3 跌
                object RTKDMACDGoldCross : Value("rt_kdmacd_goldcross") // 3.3) KD 黃金交叉 @@
                object RTKDMACDDeathCross : Value("rt_kdmacd_deathcross") // 3.4) KD 死亡交叉
                object RTMA10MA20Long : Value("rt_ma10_ma20_long") // 3.5) MA10 > MA20 @@
                object RTMA10MA20Short : Value("rt_ma10_ma20_short") // 3.6) MA10 < MA20
                object RT60MAPriceAbove : Value("rt_60ma_priceabove") // 3.7) 突破 60 日線 @@
                object RT60MAPriceBelow : Value("rt_60ma_pricebelow") // 3.8) 站回 60 日線
                object RT240DHigh : Value("rt_240Dhigh") // 3.9) 創 240 日新高 @@
                object RT240DLow : Value("rt_240Dlow") // 3.10) 創 240 日新低

                // 高階選股（大盤前推篩選）_GoodInfo!
                object AfterMKTAllGoodClick : Value("aftermkt_allgood_click") // 精選:集保大戶籌碼_強勢推薦
                object AfterMKTGrowGoodClick : Value("aftermkt_growgood_click") // 精選:營收成長穩定_超級高成長
                object AfterMKTHighBrokerRatioClick : Value("aftermkt_highbrokerratio_click") // 精選:分點分析 3.0_融券賣出比率穩步向上
                object AfterMKTLessThanNetPerShareClick : Value("aftermkt_lessthannetpershare_click") // 精選:股價淨值比_高隱藏性資產
                object AfterMKTLifeLineUpClick : Value("aftermkt_lifelineup_click") // 精選:技術分析 4.0_生命線轉折向上
                object AfterMKTLifeLineWeakClick : Value("aftermkt_lifelineweak_click") // 精選:技術分析 4.0_生命線轉折零軸偏弱
                object AfterMKTLong5n20n60Click : Value("aftermkt_long5n20n60_click") //精選:技術指標_5日及20日及60日線多
                object AfterMKTLong5Click : Value("aftermkt_long5_click") // 精選:生命線_5日短期多頭
                object AfterMKTLowPERatioClick : Value("aftermkt_lowperatio_click") // 精選:價值投資_本益比低
                object AfterMKTMGNTGoodClick : Value("aftermkt_mgntgood_click") // 精選:融資融券_強勢支撐籌碼穩定推薦
                object AfterMKTMonthRevYOY : Value("aftermkt_monthrevyoy") // 精選:營收動能_月營收年增率大於10%
                object AfterMKTNetBuy20Dall : Value("aftermkt_netbuy_20Dall") // 精選:大戶籌碼_10日吃貨超過5萬張
                object AfterMKTNetBuyForeign : Value("aftermkt_netbuy_foreign") // 精選:大戶籌碼_三大法人淨買超張數領先的個股
                object AfterMKTNetBuyForeign3DStreak : Value("aftermkt_netbuy_foreign_3Dstreak") // 精選:大戶籌碼_外資強勢吸籌
                object AfterMKTNetBuyMajor : Value("aftermkt_netbuy_major") // 精選:大戶籌碼_外資專注操作標的
                object AfterMKTNetPerShareRankingClick : Value("aftermkt_netpershareranking_click") // 精選:每股淨值_淨值穩步向上
                object AfterMKTNetSell20Dall : Value("aftermkt_netsell_20Dall") // 精選:大戶籌碼_10日法人未看好個股
                object AfterMKTNetSellForeign : Value("aftermkt_netsell_foreign") // 精選:大戶籌碼_三大法人淨賣超張數領先的個股
                object AfterMKTOrdersGoodClick : Value("aftermkt_ordersgood_click") // 精選:市場敏感_主力大量進場
                object AfterMKTPayLoanGoodClick : Value("aftermkt_payloangood_click") //精選:技術分析 5.0_標準籌碼分析_壓路機 模式
                object AfterMKTRiskClick : Value("aftermkt_risk_click") // 精選:大戶籌碼_籌碼集中度低
                object AfterMKTShort5n20n60Click : Value("aftermkt_short5n20n60_click") //精選:技術指標_空頭排列初始轉折
                object AfterMKTShort5Click : Value("aftermkt_short5_click") // 精選:生命線_5日短期空頭
                object AfterMKTYieldRateClick : Value("aftermkt_yieldrate_click") // 精選:價值投資_平均承受殖利率
                object AfterMKTEPSPer : Value("aftermkt_eps_per") // 精選:獲利能力_年年EPS至少6元
                object AfterMKTROE : Value("aftermkt_roe") // 精選:獲利能力_ROE至少8%
                object AfterMKTEPSRankingClick : Value("aftermkt_epsranking_click") // 精選:獲利能力_EPS穩定成長

                // 高階選股（大盤前推篩選）_盤後訊號
                object LimitUp : Value("limitup") // 3.11）盤後訊號_漲停
                object LimitDown : Value("limitdown") // 3.12）盤後訊號_跌停
                object Down : Value("down") // 3.13) 跌
                object Rise : Value("rise") // 3.13) 漲
                object RiseAbove : Value("riseabove") // 3.14) 漲超 1%(含)
                object RiseBelow : Value("risebelow") // 3.15) 跌逾 1%(含)
                object AfterMKTDividend : Value("aftermkt_dividend") // 精選:價值投資_填權息
            }

            object TickerId : Key("tickerid") {
                /**
                 * The id given is used unchanged as the value string, so the caller's symbol
                 * format is reported as is.
                 */
                class SymbolId(id: String) : Value(id)
            }

            /**
             * These values are upper case, unlike the lower-case value strings elsewhere in this
             * event.
             */
            object Status : Key("status") {
                object On : Value("ON")
                object Off : Value("OFF")
            }
        }

        object QuoteAlertView : Event("QuoteAlert_view") {
            /**
             * This TickerId and the NType below are separate types from those under
             * QuoteAlertConditionClick, even though the key strings match, so their values cannot
             * be mixed between the two events.
             */
            object TickerId : Key("tickerid") {
                class SymbolId(id: String) : Value(id)
            }

            object NType : Key("n_type") {
                object PickStock : Value("pickstock")
                object PriceAlert : Value("pricealert")
            }
        }
    }

    object StockNewsArticle : Screen("StockNewsArticle", 964309691) {
        object StockNewsArticleClickAddTo : Event("StockNewsArticle_clickaddto")
    }

    object MoreTab : Screen("MoreTab", 964323904) {
        object MoreTabCampaignClick : Event("MoreTab_campaign_click") {
            object Slk : Key("slk") {
                class Text(text: String) : Value(text)
            }
        }
    }

    /**
     * This event sits outside any Screen and takes the screen it was opened from as the "sn" value
     * instead.
     */
    object SidebarOpen : Event("common_clicksidebarbtn") {
        object Sn : Key("sn") {
            /**
             * This Screen is a Value, not Yi13n.Screen; inside Sn the simple name refers to this
             * nested class.
             */
            class Screen(screenName: String) : Value(screenName)
        }
    }

    object ConnectionFailed : Event("quote_connection_failed") {
        /**
         * Because ConnectionFailed is an object, params is built once on first access and the same
         * instance is shared by every caller, so a property changed by one caller stays changed
         * for later ones.
         */
        val params = PWTelemetryParams().apply {
            severity = "error"
            type = "quote"
            message = "Quote SDK connection failed"
        }
    }

    object ConnectionTimeOut : Event("quote_connection_timeout") {
        val params = PWTelemetryParams().apply {
            severity = "error"
            type = "quote"
            // The 10000ms is only message text; no timeout is enforced here.
            message = "Quote SDK connection timeout in 10000ms"
        }
    }

    object ConnectionDuration : Event("quote_connection_duration") {
        val params = PWTelemetryParams().apply {
            severity = "info"
            type = "quote"
            message = "Quote SDK connection duration"
        }

        object Duration : Key("duration") {
            /**
             * The Long is turned into its decimal string, so 1500L becomes the value "1500".
             */
            class Millis(time: Long) : Value(time.toString())
        }
    }

    /**
     * Unlike the other telemetry events this is a class, so each instance builds its own params,
     * while the nested Id object is still reached through the class name without an instance.
     */
    class QuoteSymbolStreamTimeout : Event("quote_symbol_stream_timeout") {
        object Id : Key("id") {
            class SymbolId(id: String) : Value(id)
        }

        val params = PWTelemetryParams().apply {
            severity = "error"
            type = "quote"
            message = "Symbol registered, 3000ms no data received"
        }
    }

    object QuoteSearchTimeout : Event("quote_search_timeout") {
        object Keyword : Key("keyword") {
            /**
             * The class has the same name as its enclosing key object, so outside code writes
             * Keyword.Keyword(text) to build the value.
             */
            class Keyword(keyword: String) : Value(keyword)
        }

        /**
         * As with the other object events, this params is a single instance shared by every report
         * of this event.
         */
        val params = PWTelemetryParams().apply {
            severity = "error"
            type = "quote"
            message = "Keyword searched, 3000ms no result received"
        }
    }
}
