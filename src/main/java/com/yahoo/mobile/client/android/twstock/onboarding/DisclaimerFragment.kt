/*
 * Shows a fixed HTML terms text with tappable links, plus a confirm control that records the text
 * as shown and closes the hosting activity. The layout is inflated in onCreateView. Both text
 * views are resolved lazily through ViewFinder delegates that call requireView(), so they can only
 * be read from onViewCreated on. onViewCreated then renders the text, enables link taps, marks one
 * phrase with a ClickableSpan and wires the confirm listener.
 */
package com.yahoo.mobile.client.android.twstock.onboarding

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager

class DisclaimerFragment : Fragment() {

    /**
     * The lookup runs when the property is first read; reading it while the fragment has no view
     * makes requireView() throw IllegalStateException.
     */
    private val confirmButton: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_confirm)
    }

    private val disclaimerTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_disclaimer)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no argument Bundle.
         */
        fun newInstance() = DisclaimerFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_disclaimer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        disclaimerTv.apply {
            // Routes touches to clickable spans; without it, neither the links built from the
            // anchors nor the span set below would respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // In legacy mode each <p> block is separated by a blank line, each <br /> becomes a single
        // line break, and each <a href> becomes a URLSpan over its link text.
        val disclaimerContent: Spanned = Html.fromHtml(
            "<p>歡迎使用Yahoo股市APP服務（以下稱「股市APP」），範例企業（以下稱「Yahoo奇摩」）依據Yahoo股市APP服務條款（以下稱「本服務條款」）提供股市APP服務，本服務條款及Yahoo服務條款構成您與Yahoo奇摩間有關股市APP服務之完整合意，當您下載、安裝股市APP前，請先詳閱並同意本服務條款之全部內容。Yahoo奇摩有權於任何時間修改或變更本服務條款之內容，建議您隨時注意該等修改或變更。您於任何修改或變更後若繼續使用本服務，視為您已閱讀、瞭解並同意接受該等修改或變更。如您不同意本服務條款之全部或部分或其後之任何變更，請停止使用並移除股市APP。</p>\n" +
                    "<p>1.資訊來源及應遵守事項<br />股市APP服務資訊來源包括但不限於：臺灣證券交易所、臺灣期貨交易所、證券櫃檯買賣中心及其他國內外資訊來源，您同意遵守<a href=\"http://www.selaw.com.tw/LawArticle.aspx?LawID=G0100124\">臺灣證券交易所股份有限公司交易資訊使用管理辦法</a>、<a href=\"http://www.selaw.com.tw/LawArticle.aspx?LawID=G0101422\">臺灣期貨交易所股份有限公司交易資訊使用管理辦法</a>、<a href=\"http://www.selaw.com.tw/LawArticle.aspx?LawID=G0100766\">財團法人中華民國證券櫃檯買賣中心有價證券交易資訊使用管理辦法</a>、各資訊來源提供者所定之資訊使用相關規範及智慧財產權相關法令，如有盜接、轉接交易資訊，或以其他方式出售、出租、轉讓、再授權交易資訊，或將交易資訊另行取樣並編製指數、其他衍生性商品或將之傳送予第三人，應負違約及侵權之相關民、刑事責任。為符合臺灣證券交易所、臺灣期貨交易所、證券櫃檯買賣中心等交易資訊使用管理相關規定，股市APP部分服務須於您註冊為Yahoo奇摩會員後，始得使用。若您尚未成為Yahoo奇摩會員，請先至<a href=\"http://tw.yahoo.com\">Yahoo奇摩網站</a>註冊。</p>\n" +
                    "<p>2.意思表示<br />您同意與Yahoo奇摩間就股市APP服務相關之意思表示，得以電子文件為表示方法。</p>\n" +
                    "<p>3.智慧財產權<br />股市APP及相關交易資訊由Yahoo奇摩或其他權利人依法擁有其智慧財產權，包括但不限於商標權、專利權、著作權、營業秘密與專有技術等。任何人不得逕自使用、修改、重製、公開播送、公開傳輸、公開演出、改作、散布、發行、公開發表、進行還原工程、解編或反向組譯。除明確為法律所許可者外，必須依法取得Yahoo奇摩或其他權利人的事前書面同意，始得為授權範圍外之利用。Yahoo奇摩授權您得為您個人非營利目的，於您安裝股市APP之設備安裝及使用股市APP，您不得以任何方式將股市APP提供予多人使用或放置於伺服器供他人下載或使用，或作為商業或營利用途。</p>\n" +
                    "<p>4.金融資訊特別約定<br />您認知並瞭解股市APP為一匯聚各種金融資訊來源提供予使用者參考之服務，相關國內外交易資訊係由各合作之資訊來源提供者所提供，股市APP僅作為一便利使用者取得前開資訊之平台，Yahoo奇摩不對股市APP所提供之各種資訊就其正確性、完整性、即時性、符合使用者特定需求等為任何明示或默示之擔保。您同意您所為之任何金融或投資決策，均係由您自行獨立依據自主意志決定，與股市APP服務無涉。由於網際網路並非穩定之資訊提供管道，且股市APP所提供之資訊係由不同的資訊來源提供者所提供，而大量、即時金融資訊的整合亦有其呈現及錯誤查核之困難度，您同意對於因為Yahoo奇摩、其他協力廠商及相關電信業者網路系統軟硬體設備之故障或失靈、人為操作上之疏失或其他情形所致股市APP服務全部或部分中斷、暫時無法使用、遲延或造成任何資訊（包括文字、數字、圖形）傳輸中斷、錯誤、缺漏或功能無法使用或未依設定通知或提示等情形，Yahoo奇摩均無須負任何責任。各資訊來源提供者均由其自行依相關法律就其所提供之資訊負責，Yahoo奇摩無法亦無能力逐一檢核資訊之正確性、未侵害他人智慧財產權或其合法性或正當性，您同意Yahoo奇摩無須為該等資訊之正確性、合法性或正當性負任何責任，如有依相關法令規定須公告者，Yahoo奇摩將依法令規定為之，請您注意股市APP相關公告訊息。</p>\n" +
                    "<p>5.服務終止<br />您同意如您安裝及使用股市APP違反任何本服務條款、Yahoo服務條款之約定，Yahoo奇摩得通知您改善或是立即終止提供股市APP之服務。</p>\n" +
                    "<p>6.責任限制<br />您認知並瞭解股市APP是基於「現狀」提供，Yahoo奇摩未就服務提供之期間、功能、內容為任何明示或默示保證。安裝及使用股市APP之所有風險係由您自行審慎評估後承擔之。Yahoo奇摩並未承擔任何改版、修改錯誤、更正資訊等責任。您同意Yahoo奇摩不對您因使用或無法使用股市APP所產生任何直接、間接、附帶的或因此而導致之衍生性損失或交易損失等，負任何賠償或補償之責任。如依法律規定Yahoo奇摩須對您負任何賠償或補償責任者，您同意以各該事件發生前6個月您就股市APP服務支付予Yahoo奇摩之費用總額為責任上限。</p>\n" +
                    "<p>7.資訊連結<br />您認知並瞭解股市APP服務所提供之所有連結可能連結到其他個人、公司或組織之網站或應用程式下載頁面，而提供該等連結之目的僅係為便利使用者自行蒐集或取得資訊，關於您可能會因此連結至其他業者經營的網站、使用其他業者的應用程式，並不表示Yahoo奇摩與該等業者有任何關係。其他業者經營的網站、提供的應用程式均由各該業者自行負責，不屬Yahoo奇摩控制及負責範圍之內。對任何檢索結果或外部連結，Yahoo奇摩不擔保其合適性、可依賴性、即時性、有效性、正確性及完整性。您並同意Yahoo奇摩無須為您連結至非屬於Yahoo奇摩之網站、下載或使用其他業者之應用程式所生之任何損害負損害賠償之責任。</p>\n" +
                    "<p>8.與Yahoo奇摩服務之關係<br />股市APP為Yahoo奇摩服務之一部分，乃是透過APP提供您便於使用Yahoo奇摩服務之方式，無論您是否登入Yahoo奇摩會員，均須在同意遵守Yahoo服務條款及本服務條款之前提下，始得繼續利用股市APP服務。就股市APP相關事宜，除本服務條款另有約定者外，Yahoo服務條款均適用之。</p>",
            Html.FROM_HTML_MODE_LEGACY
        )

        // The result is copied into a SpannableString because Spanned has no setSpan method; the
        // URLSpans from fromHtml carry over into the copy.
        disclaimerTv.text = SpannableString(disclaimerContent).apply {
            // Offsets index the rendered text, not the HTML source, so tags do not shift them;
            // only the first occurrence gets the span, and the phrase must be present for the
            // offsets to be in range.
            val startIdx = indexOf("Yahoo服務條款")
            // The end offset is exclusive: a match starting at 10 with this 9-character phrase
            // gives an end of 19.
            val endIdx = startIdx + "Yahoo服務條款".length
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                    }
                },
                startIdx,
                endIdx,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        confirmButton.setOnClickListener {
            // The flag is written before the activity finishes.
            StockPreferenceManager.hasShownDisclaimer = true
            // Safe call: if the fragment is no longer attached, activity is null and nothing is
            // finished.
            activity?.finish()
        }
    }
}
