/*
 * Turns deep-link and universal-link URLs into Navigator commands. These commands switch tabs,
 * push or replace fragments, show articles or launch activities. The public parse entry points
 * wrap Uri parsing in a catch-all and then dispatch on Scheme. Links in the app's custom scheme
 * are matched by their host to a Path, while https links go through parseUniversalLink, which
 * requires the one known Host and matches the first path segment. Quote links resolve the symbol
 * through getYSSymbol, and getQspCommand maps an optional sub-tab segment to a QspTab landing.
 * Intents opened from outside links get analytics session extras from
 * addDeeplinkSessionAttribution, and the object keeps no mutable state between calls.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.content.Intent
import android.net.Uri
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.article.StockArticleActivity
import com.yahoo.mobile.client.android.twstock.calendar.TwseCalendarPagerFragment
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterFragment
import com.yahoo.mobile.client.android.twstock.etf.sections.EtfSectionsFragment
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteType
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.newslist.NewsFragment
import com.yahoo.mobile.client.android.twstock.portfolio.CloudPortfolioFragment
import com.yahoo.mobile.client.android.twstock.portfolio.lot.HoldingsActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.screener.ScreenerFragment
import com.yahoo.mobile.client.android.twstock.settings.SettingsFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionActivity

object DeeplinkHelper {

    const val DEEP_LINK_URI = "DEEP_LINK_URI"
    private val TAG = DeeplinkHelper::class.java.simpleName

    /**
     * Writes analytics session extras onto the given intent in place and returns that same intent,
     * so it can be chained inside let or also. An existing session type other than UNKNOWN wins:
     * an intent that is already tagged keeps its attribution, and this call changes nothing. All
     * callers here pass the referrer string as triggerName, and it is empty when there is no
     * referrer.
     */
    fun addDeeplinkSessionAttribution (
        intent: Intent,
        triggerType: SessionTrigger.Type,
        triggerName: String,
        referrer: String? = null,
        ncid: String? = null
    ): Intent {
        // Keep an existing session type unless it is unknown
        if (intent.getStringExtra("com.quatador.mobile.analytics.session_type") == SessionTrigger.Type.UNKNOWN.toString() ||
            intent.getStringExtra("com.quatador.mobile.analytics.session_type") == null) {
            // The type is stored as its toString text, which is the same form the check above
            // compares against.
            intent.putExtra("com.quatador.mobile.analytics.session_type", triggerType.toString())
            // The options carry the trigger name, ncid and referring URL exactly as passed, nulls
            // included.
            intent.putExtra("com.quatador.mobile.analytics.session_options",
                SessionTrigger.SessionTriggerOptions()
                    .name(triggerName)
                    .ncid(ncid)
                    .referringUrl(referrer)
            )
        }

        return intent
    }

    /**
     * Builds the command that opens the quote page. It returns null when the id is null, the
     * symbol cannot be resolved, or a tab was given but has no landing. For example, a
     * "major-holders" segment maps to QspTab.MajorHolders, whose landing is null, so the whole
     * link yields null instead of opening the default quote page. A null tab opens the quote page
     * with no landing at all.
     */
    private suspend fun getQspCommand(
        symbolId: String?,
        tab: QspTab? = null,
        isExternalDeepLink: Boolean = false,
        referrer: Uri? = null
    ): Navigator.Command?  {
        if (symbolId == null) {
            return null
        }

        val symbol = getYSSymbol(symbolId) ?: return null
        // The return inside the if exits the whole function: a non-null tab with a null landing
        // aborts, while a null tab gives a null landing.
        val landing = if (tab != null) tab.landing ?: return null else null

        return Navigator.Command.LaunchActivity(
            QspFactory.createIntent(symbol, landing = landing).also {
                // Only links flagged as external get session attribution; the custom-scheme quote
                // branch leaves the flag at its default of false.
                if (isExternalDeepLink) {
                    addDeeplinkSessionAttribution(it,
                        SessionTrigger.Type.DEEP_LINK,
                        referrer?.toString() ?: "",
                        referrer?.toString(),
                        null
                    )
                }
            }
        )
    }

    /**
     * The first non-null entity wins, so "2330" resolves to the exact entity if the local list has
     * it, otherwise to "2330.TW", then to "2330.TWO". If an entity is found but YSSymbol.create
     * returns null, resolution falls through to the API. The API result must match symbolId
     * exactly, not a suffixed form, and the symbol is then built with ServiceType.Undefined and
     * the returned quote type.
     */
    private suspend fun getYSSymbol(symbolId: String): YSSymbol? {
        // Try looking for:
        // 1. The exact symbol as input, e.g. "2330", "IVV", etc
        // 2. The twse variant, e.g. "2330.TW"
        // 3. The twse OTC variant, e.g. "1258.TWO"
        val tickerBean = TickerListManager.getTickerEntityById(symbolId)
            ?: TickerListManager.getTickerEntityById("$symbolId.TW")
            ?: TickerListManager.getTickerEntityById("$symbolId.TWO")

        // No early return happens when create fails, so a local hit that cannot become a symbol
        // still gets the network lookup.
        if (tickerBean != null) {
            YSSymbol.create(tickerBean)?.let { symbol ->
                return symbol
            }
        }

        // If we still cannot find the symbol through TickerListManager, use the API.
        return ApiClient.getSymbolsWithUsQuote(arrayOf(symbolId)).firstOrNull { it.symbol == symbolId }
            ?.let { dto ->
                YSSymbol.create(symbolId, ServiceType.Undefined, dto.quoteType.toQuoteType())
            }
    }

    // Note: referrer should be set to the full URL that triggered opening this deep link
    suspend fun parse(url: String?, referrer: Uri? = null, isFromNotification: Boolean = false): Navigator.Command? {
        // Any exception thrown while parsing or building the command, including from ticker
        // lookups and network calls, is swallowed and reported as null, so callers only ever see
        // "no command".
        try {
            val uri = Uri.parse(url) ?: return null
            return parse(uri, referrer = referrer, isFromNotification = isFromNotification)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * This returns the uuid that is the final segment of the path
     */
    fun parseArticleOrVideoUuid(url: String?): String? {
        // For a custom-scheme link such as "<scheme>://story/some-id", the host "story" matches
        // Path.Story and "some-id" is returned. An https link or any other host gives null.
        try {
            Uri.parse(url)?.let { uri ->
                uri.scheme?.let { Scheme.fromText(it) }?.takeIf { it == Scheme.Stock } ?: return null
                // The host match ignores case, so "Article" also passes, but the scheme check
                // above is exact.
                uri.host?.let { Path.fromTextCaseInsensitive(it) }?.takeIf { it == Path.Article || it == Path.Story || it == Path.Video } ?: return null
                return uri.lastPathSegment
            }
        } catch (e: Exception) {
        }

        // Reached when Uri.parse or a lookup throws; the empty catch turns any failure into null.
        return null
    }

    /**
     * For handling universal link
     */
    suspend fun parseUniversalLink(url: String?): Navigator.Command? {
        // Same catch-all contract as parse(String). The referrer and notification flag take their
        // defaults here, so matched pages that add attribution use an empty trigger name.
        try {
            val uri = Uri.parse(url) ?: return null
            return parseUniversalLink(uri)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * In the custom scheme the host is the page key, and the path holds its arguments. In
     * "<scheme>://quote/2330/dividend", the host is "quote" and pathSegments is ["2330",
     * "dividend"].
     */
    private suspend fun parse(uri: Uri, referrer: Uri? = null, isFromNotification: Boolean = false): Navigator.Command? {
        val scheme = uri.scheme ?: return null
        val scheme1 = Scheme.fromText(scheme) ?: return null

        return when (scheme1) {
            Scheme.Stock -> {
                val host = uri.host ?: return null
                val path = Path.fromTextCaseInsensitive(host) ?: return null
                when (path) {
                    Path.Article,
                    Path.Story,
                    Path.Video -> {
                        // The last segment is the article id; when the path is empty, the result
                        // is null.
                        uri.lastPathSegment?.let {
                            Navigator.Command.ShowArticle(it, isMute = true)
                        }
                    }
                    Path.Quote -> {
                        // The quote path layout is [symbol, tab, optional sub-tab].
                        val pathSegments = uri.pathSegments
                        val symbolId = pathSegments.getOrNull(0)
                        val tab = pathSegments.getOrNull(1)?.let {
                            // fromDeeplinkText returns the first enum entry with matching text.
                            // StreamGraph, StreamGraphPer and StreamGraphPbr all use
                            // "streamgraph", so the lookup gives StreamGraph and the third segment
                            // refines it. For example, "quote/2330/streamgraph/pbr" becomes
                            // StreamGraphPbr, while "streamgraph/xyz" stays StreamGraph. An
                            // unknown tab text gives a null tab, so the quote page opens with no
                            // landing.
                            var result = QspTab.fromDeeplinkText(it)
                            if (result == QspTab.StreamGraph) {
                                // For streamgraph, there is an additional segment to indicate the sub-tab
                                when (pathSegments.getOrNull(2)) {
                                    "per" -> result = QspTab.StreamGraphPer
                                    "pbr" -> result = QspTab.StreamGraphPbr
                                }
                            }
                            result
                        }
                        // No referrer or external flag is passed, so custom-scheme quote links get
                        // no session attribution.
                        getQspCommand(
                            symbolId = symbolId,
                            tab = tab,
                        )
                    }
                    Path.News -> {
                        val lastPathSegment = uri.lastPathSegment
                        val tab = Tab.News
                        // Only an exact "portfolio" last segment swaps in the portfolio news list.
                        // Any other segment, or none at all, just switches to the News tab with no
                        // inner command.
                        val fragment = if (lastPathSegment == "portfolio") {
                            Navigator.Command.ReplaceBottomFragment.Builder(
                                NewsFragment.newInstance(NewsCategory.PortfolioNews.title)).build()
                        } else {
                            null
                        }
                        Navigator.Command.ChangeTab(
                            tab = tab,
                            followUpCommand = fragment,
                        )
                    }
                    Path.Calendar -> {
                        // The calendar type is matched by the last segment against each entry's
                        // id; an unknown or missing segment falls back to All.
                        val type = CalendarEventType.entries.firstOrNull { uri.lastPathSegment == it.id  } ?: CalendarEventType.All
                        val query = uri.getQueryParameter("portfolio")
                        // Only the literal "true" opens the portfolio sub-tab; values such as "1"
                        // or "TRUE" do not.
                        val needOpenPortfolioTab = query == "true"
                        // The date query is read twice, and the !! holds because the second read
                        // returns the same non-null value. The date is then formatted with the
                        // "yyyy/MM/dd" pattern through getFormattedTimeFromUtcString.
                        val dateString = if (uri.getQueryParameter("date") != null) {
                            getFormattedTimeFromUtcString(uri.getQueryParameter("date")!!, "yyyy/MM/dd")
                        } else {
                            null
                        }
                        // The calendar lives under the More tab, and its fragment is pushed as the
                        // command carried by the tab change.
                        val tab = Tab.More
                        val fragment = Navigator.Command.PushFragment.Builder(
                            TwseCalendarPagerFragment.newInstance(
                                portfolioCalendar=needOpenPortfolioTab,
                                landingCalendarEventType=type,
                                landingDate=dateString
                            )).build()
                        Navigator.Command.ChangeTab(
                            tab = tab,
                            followUpCommand = fragment,
                        )
                    }
                    Path.Screener -> {
                        val tab = Tab.More
                        // "recommendation" opens predefined screens, "my" opens saved screens, and
                        // any other last segment opens the default screener.
                        val fragment = when (uri.lastPathSegment) {
                            "recommendation" -> Navigator.Command.PushFragment.Builder(
                                ScreenerFragment.newInstance(ScreenerFragment.ScreenerTab.Predefined)).build()
                            "my" -> Navigator.Command.PushFragment.Builder(
                                ScreenerFragment.newInstance(ScreenerFragment.ScreenerTab.Saved)).build()
                            else -> Navigator.Command.PushFragment.Builder(
                                ScreenerFragment.newInstance()).build()
                        }

                        Navigator.Command.ChangeTab(
                            tab = tab,
                            followUpCommand = fragment
                        )
                    }
                    Path.Portfolios -> {
                        // The login check comes before any network call, so logged-out users never
                        // reach getPortfolios.
                        if (!AccountHelper.isUserLoggedIn()){
                            // User has not logged in yet, we can only open portfolios page
                            Navigator.Command.ChangeTab(
                                tab = Tab.Portfolios,
                                followUpCommand = null
                            )
                        } else {
                            val pathSegments = uri.pathSegments
                            // The id is the first segment after the host; a missing or non-numeric
                            // segment gives null, which leads to the list fallback.
                            val portfolioId = pathSegments.firstOrNull()?.toIntOrNull()
                            val portfolio = portfolioId?.let { id ->
                                try {
                                    // The id must belong to the user's portfolio list. A network
                                    // or parsing failure is caught here and treated as not found,
                                    // so the portfolio list opens instead of the whole link
                                    // failing.
                                    ApiClient.getPortfolios().portfolios?.portfolio?.firstOrNull { p -> p.portfolioId == id }
                                } catch (e: Exception) {
                                    null
                                }
                            }

                            when {
                                // Both null checks share this branch, so the later branches can
                                // use portfolioId and portfolio as non-null through smart casts.
                                portfolioId == null || portfolio == null -> {
                                    // if portfolio id is not specified
                                    // or portfolio id is not on the list of our user,
                                    // just open portfolios list
                                    Navigator.Command.ChangeTab(
                                        tab = Tab.Portfolios,
                                        followUpCommand = null
                                    )
                                }
                                // For "<scheme>://portfolios/12/holdings", once portfolio 12 is
                                // found in the list, the holdings screen is launched as the
                                // command carried by the Portfolios tab change.
                                uri.lastPathSegment == "holdings" -> {
                                    // A missing type or name returns null from parse itself, not
                                    // the list fallback.
                                    val portfolioType = portfolio.portfolioType ?: return null
                                    val portfolioName = portfolio.portfolioName ?: return null
                                    val intent = HoldingsActivity.createIntent(
                                        portfolioId, portfolioType, portfolioName)
                                    val command =
                                        Navigator.Command.LaunchActivity(intent)

                                    Navigator.Command.ChangeTab(
                                        tab = Tab.Portfolios,
                                        followUpCommand = command
                                    )
                                }
                                else -> {
                                    // Any other last segment, including the bare id, opens that
                                    // portfolio's detail page in place of the bottom fragment.
                                    val fragment = Navigator.Command.ReplaceBottomFragment.Builder(
                                        CloudPortfolioFragment.newInstance(portfolioId)).build()

                                    Navigator.Command.ChangeTab(
                                        tab = Tab.Portfolios,
                                        followUpCommand = fragment
                                    )
                                }
                             }
                        }
                    }

                    Path.Subscription -> {
                        // The subscription screen is launched directly, with no tab change and no
                        // attribution.
                        Navigator.Command.LaunchActivity(SubscriptionActivity.createIntent())
                    }
                    Path.Settings -> {
                        // Settings is pushed as a plain fragment without switching tabs first.
                        Navigator.Command.PushFragment.Builder(SettingsFragment.newInstance()).build()
                    }

                    // Etf related
                    Path.EtfFilter -> {
                        Navigator.Command.PushFragment.Builder(EtfFilterFragment.newInstance()).build()
                    }

                    Path.EtfSection -> {
                        Navigator.Command.PushFragment.Builder(EtfSectionsFragment.newInstance()).build()
                    }

                    else -> null
                }
            }
            // The referrer and notification flag are passed on. When parseUniversalLink yields
            // null, for an unknown host or unmatched path, the URL opens in the in-app web view
            // titled with the app name and attributed as a deep link.
            Scheme.Https -> {
                parseUniversalLink(uri, referrer, isFromNotification)
                    ?: Navigator.Command.LaunchActivity(
                        WebViewActivity.createIntent(uri.toString(), string(R.string.stock_app_name)).let {
                            addDeeplinkSessionAttribution(it,
                                SessionTrigger.Type.DEEP_LINK,
                                referrer?.toString() ?: "",
                                referrer?.toString(),
                                null
                            )
                        }
                    )
            }
        }
    }

    /**
     * The scheme is re-checked because the public overload accepts any URL; only exact "https" and
     * the known host pass. The first path segment picks the page, and later segments carry ids and
     * tabs.
     */
    private suspend fun parseUniversalLink(uri: Uri, referrer: Uri? = null, isFromNotification: Boolean = false): Navigator.Command? {
        if (uri.scheme?.let { Scheme.fromText(it) } != Scheme.Https) return null
        val host = uri.host?.let { Host.fromText(it) } ?: return null
        val pathSegments = uri.pathSegments

        return when (host) {
            Host.TWStock -> {
                // The Path lookup is shared with the custom scheme, so segment names here are also
                // matched ignoring case.
                when (pathSegments.getOrNull(0)?.let { Path.fromTextCaseInsensitive(it) }) {
                    Path.Video, Path.News -> {
                        // Article and video URLs are handed whole to the article screen, which
                        // receives the full URL string.
                        StockArticleActivity.createIntentByUrl(uri.toString(), false).let {
                            // Links that come from a notification skip attribution so the
                            // notification's own session data stands; all others are attributed
                            // with the referrer.
                            if (!isFromNotification) {
                                addDeeplinkSessionAttribution(it,
                                    SessionTrigger.Type.DEEP_LINK,
                                    referrer?.toString() ?: "",
                                    referrer?.toString(),
                                    null
                                )
                            } else {
                                it
                            }
                        }.let {
                            Navigator.Command.LaunchActivity(it)
                        }
                    }
                    // In the legacy form "/q/bc?s=2330", the symbol comes from the s query only
                    // when the second segment is "bc". Otherwise symbolId is null and the command
                    // is null. Legacy links never carry a tab.
                    Path.LegacyQuote -> {
                        // legacy quote page
                        getQspCommand(
                            symbolId = pathSegments.getOrNull(1)?.takeIf { it == "bc" }?.let { uri.getQueryParameter("s") },
                            tab = null,
                            isExternalDeepLink = !isFromNotification,
                            referrer = referrer
                        )
                    }
                    Path.Quote -> {
                        // For "/quote/2330.TW/revenue", the symbol is "2330.TW" and the tab is
                        // Revenue, found by its universal text. An unknown tab text gives a null
                        // tab and a plain quote page.
                        val symbolId = pathSegments.getOrNull(1)
                        val tab = pathSegments.getOrNull(2)?.let { QspTab.fromUniversalText(it) }
                        getQspCommand(
                            symbolId = symbolId,
                            tab = tab,
                            isExternalDeepLink = !isFromNotification,
                            referrer = referrer
                        )
                    }
                    Path.Calendar -> {
                        // When there is a second segment, it is compared with each entry's
                        // universalLinkPath, and no match gives a null type for newInstance. When
                        // there is none, the predicate picks the first entry whose
                        // universalLinkPath equals All's.
                        val type = CalendarEventType.entries.firstOrNull {
                            if (pathSegments.size > 1) {
                                pathSegments[1] == it.universalLinkPath
                            } else {
                                CalendarEventType.All.universalLinkPath == it.universalLinkPath
                            }
                        }

                        val tab = Tab.More
                        // Universal calendar links never open the portfolio sub-tab and never
                        // carry a date.
                        val fragment = Navigator.Command.PushFragment.Builder(TwseCalendarPagerFragment.newInstance(portfolioCalendar=false, landingCalendarEventType=type)).build()
                        Navigator.Command.ChangeTab(
                            tab = tab,
                            followUpCommand = fragment,
                        )
                    }
                    Path.Screener -> {
                        val tab = Tab.More
                        // Any segments after "screener" are ignored; the default screener always
                        // opens.
                        val fragment = Navigator.Command.PushFragment.Builder(ScreenerFragment.newInstance()).build()
                        Navigator.Command.ChangeTab(
                            tab = tab,
                            followUpCommand = fragment
                        )
                    }
                    // Unlike the custom-scheme branch, there is no login check and no lookup in
                    // the user's list: any numeric id goes straight to the detail fragment.
                    Path.Portfolios -> {
                        val pathSegments = uri.pathSegments
                        // The first segment is the path itself, the id follows it
                        val portfolioId = pathSegments.getOrNull(1)?.toIntOrNull()

                        when {
                            portfolioId == null -> {
                                // if portfolio id is not specified just change tab
                                Navigator.Command.ChangeTab(
                                    tab = Tab.Portfolios,
                                    followUpCommand = null
                                )
                            }
                            else -> {
                                val fragment = Navigator.Command.ReplaceBottomFragment.Builder(
                                    CloudPortfolioFragment.newInstance(portfolioId)).build()
                                Navigator.Command.ChangeTab(
                                    tab = Tab.Portfolios,
                                    followUpCommand = fragment
                                )
                            }
                        }
                    }
                    Path.Subscription -> {
                        // The subscription screen is attributed whatever the notification flag
                        // says.
                        Navigator.Command.LaunchActivity(
                            SubscriptionActivity.createIntent().let {
                                addDeeplinkSessionAttribution(it,
                                    SessionTrigger.Type.DEEP_LINK,
                                    referrer?.toString() ?: "",
                                    referrer?.toString(),
                                    null
                                )
                            }
                        )
                    }
                    Path.Etf -> {
                        // Only "/tw-etf/search" maps to a command. Other ETF pages give null,
                        // which in parse leads to the web view fallback.
                        if (pathSegments.getOrNull(1) == "search") {
                            Navigator.Command.PushFragment.Builder(EtfFilterFragment.newInstance()).build()
                        } else {
                            null
                        }
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * Scheme text is compared case-sensitively, unlike Path.
     */
    enum class Scheme(val text: String) {
        Stock("ytwstock"),
        Https("https")
        ;
        companion object {
            fun fromText(text: String) = values().firstOrNull { it.text == text }
        }
    }

    /**
     * Only one host is accepted, compared exactly, so any other host or subdomain returns null.
     */
    enum class Host(val text: String) {
        TWStock("tw.stock.yahoo.com")
        ;
        companion object {
            fun fromText(text: String) = values().firstOrNull { it.text == text }
        }
    }

    /**
     * Path is both the custom-scheme host key and the first universal-link segment, and some
     * entries are handled on one side only. Article, Story, Settings, EtfFilter and EtfSection
     * work only in the custom scheme, while LegacyQuote and Etf work only in universal links. News
     * means the News tab in the custom scheme but the article screen in universal links.
     */
    enum class Path(val text: String) {
        Article("article"),
        Story("story"),
        Video("video"),
        Quote("quote"),
        LegacyQuote("q"),
        News("news"),
        Calendar("calendar"),
        Portfolios("portfolios"),
        Screener("screener"),
        Settings("settings"),
        Subscription("subscription"),
        EtfFilter("etfFilter"),
        Etf("tw-etf"),
        EtfSection("etfSection")
        ;
        companion object {
            /**
             * find stops at the first entry whose text equals the input ignoring case.
             */
            fun fromTextCaseInsensitive(text: String) = values().find { it.text.equals(text, true) }
        }
    }

    /**
     * @param universalText path segment used for universal links
     * @param deeplinkText path segment used for deep links within the app
     * @param landing Landing page associated with quote subtab
     */
    enum class QspTab(
        val universalText: String,
        val deeplinkText: String,
        val landing: QspFragment.Landing?) {
        /**
         * Landings come in several forms: an Overview detail, a plain tab, an InstitutionalTrading
         * detail, a Finance detail, or a River detail. The deeplink and universal texts often
         * differ, for example "technicalAnalysis" and "technical-analysis".
         */
        TechnicalAnalysis("technical-analysis", "technicalAnalysis",
            QspFragment.Landing.Overview(detail = QspFragment.Landing.Overview.Detail.TechnicalAnalysis)),
        PriceAlert("", "priceAlert",
            QspFragment.Landing.Overview(detail = QspFragment.Landing.Overview.Detail.PriceAlert)),
        Discussions("", "discussions",
            QspFragment.Landing.Overview(detail = QspFragment.Landing.Overview.Detail.Discussions)),
        RelatedEtf("", "relatedEtf",
            QspFragment.Landing.Overview(detail = QspFragment.Landing.Overview.Detail.RelatedEtf)),
        TimeSales("time-sales", "timeSales",
            QspFragment.Landing(QspFragment.Tab.Ticks)),
        InstitutionalTrading("institutional-trading", "institutionalTrading",
            QspFragment.Landing.InstitutionalTrading(
                detail = QspFragment.Landing.InstitutionalTrading.Detail.InstitutionalInvestors)),
        BrokerTrading("broker-trading", "brokerTrading",
            QspFragment.Landing.InstitutionalTrading(
                detail = QspFragment.Landing.InstitutionalTrading.Detail.BrokerTrading)),
        Margin("margin", "margin",
            QspFragment.Landing.InstitutionalTrading(
                detail = QspFragment.Landing.InstitutionalTrading.Detail.MarginTrading)),
        /**
         * These two entries have a null landing, so getQspCommand returns null for either one
         * instead of opening a quote page.
         */
        MajorHolders("major-holders", "major-holders", null),
        InsiderTransactions("insider-transactions", "insider-transactions", null),
        Dividend("dividend", "dividend",
            QspFragment.Landing(QspFragment.Tab.Dividend)),
        /**
         * Finance with a null detail lands on the finance section without choosing a statement.
         */
        Financial("", "financial",
            QspFragment.Landing.Finance(null)),
        Revenue("revenue", "revenue",
            QspFragment.Landing.Finance(detail = QspFragment.Landing.Finance.Detail.Revenue)),
        Eps("eps", "eps",
            QspFragment.Landing.Finance(detail = QspFragment.Landing.Finance.Detail.Eps)),
        IncomeStatement("income-statement", "incomeStatement",
            QspFragment.Landing.Finance(detail = QspFragment.Landing.Finance.Detail.IncomeStatement)),
        BalanceSheet("balance-sheet", "balanceSheet",
            QspFragment.Landing.Finance(detail = QspFragment.Landing.Finance.Detail.BalanceSheet)),
        CashFlowStatement("cash-flow-statement", "cashFlowStatement",
            QspFragment.Landing.Finance(detail = QspFragment.Landing.Finance.Detail.CashFlowStatement)),
        HealthCheck("health-check", "healthCheck",
            QspFragment.Landing(QspFragment.Tab.Analysis)),
        Profile("profile", "profile",
            QspFragment.Landing(QspFragment.Tab.Fundamental)),
        Compare("compare", "compare",
            QspFragment.Landing(QspFragment.Tab.SectorCompare)),
        SectorRank("", "sectorRank",
            QspFragment.Landing.SectorRankDetail),
        IndustryChain("", "supplyChain",
            QspFragment.Landing(QspFragment.Tab.IndustryChain)),
        News("news", "news",
            QspFragment.Landing(QspFragment.Tab.Overview)),
        Calendar("calendar", "calendar",
            QspFragment.Landing(QspFragment.Tab.Calendar)),
        Community("", "community",
            QspFragment.Landing(QspFragment.Tab.Community)),
        BullBear("bullbear", "bullbear",
            QspFragment.Landing(QspFragment.Tab.BullBear)),
        /**
         * The universal text "price-valuations" and the deeplink text "valuation" differ, so each
         * link type must use its own spelling.
         */
        PriceValuation("price-valuations", "valuation",
            QspFragment.Landing(QspFragment.Tab.PriceValuate)),
        /**
         * The three streamgraph entries share one deeplink text, and declaration order matters:
         * StreamGraph comes first, so fromDeeplinkText picks it and parse then refines it from the
         * next segment.
         */
        StreamGraph("", "streamgraph",
            QspFragment.Landing(QspFragment.Tab.River)),
        StreamGraphPer("", "streamgraph",
            QspFragment.Landing.River(QspFragment.Landing.River.Detail.Per)),
        /**
         * Only the PBR variant has a universal text, so a universal "pbr-streamgraph" segment
         * lands on the PBR detail directly.
         */
        StreamGraphPbr("pbr-streamgraph", "streamgraph",
            QspFragment.Landing.River(QspFragment.Landing.River.Detail.Pbr)),
        /**
         * The ETF tabs use different texts per link type: "performance" and "etfPerformance" here,
         * and "holding" and "etfPortfolio" below.
         */
        Performance("performance", "etfPerformance",
            QspFragment.Landing(QspFragment.Tab.Performance)),
        Holding("holding", "etfPortfolio",
            QspFragment.Landing(QspFragment.Tab.Portfolio)),
        ;
        companion object {
            /**
             * Both lookups are exact and case-sensitive, and they return the first match in
             * declaration order.
             */
            fun fromUniversalText(text: String) = values().find { it.universalText == text }
            /**
             * For "streamgraph" this always returns StreamGraph, because it is declared before the
             * other two variants.
             */
            fun fromDeeplinkText(text: String) = values().find { it.deeplinkText == text }
        }
    }
}
