/*
 * Models a collection ad that pairs a list of image assets with a parallel list of ad units. Those
 * units are either native ads or Yahoo native ad units, depending on which constructor built the
 * ad. The read and update methods pick the list by isNativeAdProvidersEnabled, and
 * updateCollectionAdUnit makes the unit at a given position the current one. bindCollectionAd
 * fills an inflated layout with thumbnails and wires each tile to select its position and report a
 * click. It also wires the view-more or portrait CTA button to store the ad in CollectionsAdHelper
 * and open CollectionPostTapActivity.
 */
package com.quatador.mobile.ads.sponsoredmoments.models

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.models.asset.MultiImageAsset
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAdParams
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.quatador.mobile.ads.sponsoredmoments.ui.component.CollectionPostTapActivity
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils

class CollectionsMomentsAd : GraphicalLargeCardAd {

    /**
     * Image assets, one per collection item; their positions line up with ad unit positions, since
     * the same index picks a thumbnail and the unit selected when it is tapped.
     */
    private var assets: ArrayList<MultiImageAsset>
    /**
     * Loaded only into the portrait background image, which is bound only when the card is not a
     * large collection card.
     */
    private var portraitBackground: String?
    private var smNativeAds2: List<SMNativeAd>?
    private var yahooNativeAdUnits: List<YahooNativeAdUnit>?

    constructor(
        assets: ArrayList<MultiImageAsset>,
        yahooNativeAdUnits: List<YahooNativeAdUnit>?,
        isCollectionLargeCard: Boolean,
        portraitBackground: String?) : super(assets, yahooNativeAdUnits) {
        // Each constructor fills exactly one of the two ad lists and sets the other to null, so
        // lookups on the unfilled list yield null or leave the current unit unchanged.
        mIsCollectionMoments = true
        this.assets = assets
        this.yahooNativeAdUnits = yahooNativeAdUnits
        this.portraitBackground = portraitBackground
        this.smNativeAds2 = null
        setIsCollectionLargeCard(isCollectionLargeCard)
    }

    constructor(
            assets: ArrayList<MultiImageAsset>,
            smNativeAds: List<SMNativeAd>?,
            portraitBackground: String?,
            isCollectionLargeCard: Boolean
    ) : super(smNativeAds, assets) {
        mIsCollectionMoments = true
        this.assets = assets
        this.smNativeAds2 = smNativeAds
        this.portraitBackground = portraitBackground
        this.yahooNativeAdUnits = null
        setIsCollectionLargeCard(isCollectionLargeCard)
    }

    /**
     * Counts image assets, not ad units; the two lists can differ in length.
     */
    val adUnitCount: Int
        get() = assets.size

    fun getCollectionAdHeadline(position: Int): String?
    {
        // getOrNull returns null for a negative or too-large position instead of throwing, and the
        // whole result is null when the selected list is null.
        return if (isNativeAdProvidersEnabled) {
            smNativeAds2?.getOrNull(position)?.ctaHeadline
        } else {
            yahooNativeAdUnits?.getOrNull(position)?.headline
        }
    }

    fun getCollectionItemThumbnail(position: Int): String? {
        // Unlike the headline lookup, this indexes directly and throws for a position outside the
        // asset list; bindCollectionAd asks for positions 1 to 4, so a layout with all four item
        // views needs at least five assets.
        return assets[position].secLargeImage
    }

    fun updateAdParamsAndAdUnit(collectionItemPosition: Int) {
        if (isNativeAdProvidersEnabled) {
            // The unit is swapped only when the position is in range; otherwise the previously
            // current unit stays in place and its asset id goes into the macro below.
            if (smNativeAds2 != null && collectionItemPosition < smNativeAds2!!.size) {
                updateCollectionAdUnit(collectionItemPosition)
            }

            // Example: position 2, with a current unit whose assetId asset is a1, gives AD_POSN =
            // pp=m&st=o&si=2&sa=a1; with no assetId the sa part is left off.
            val assetId = CollectionsMomentsAd.buildAdPositionMacrosForCollection(
                collectionItemPosition, mSMNativeAd.yahooNativeAdUnit?.getAsset("assetId")?.value)
            val macros = hashMapOf("AD_POSN" to assetId)
            // Replaces the impression parameters with a stream impression for this item position
            // that carries the AD_POSN macro.
            mSmNativeAdParams =
                SMNativeAdParams.buildStreamImpression(collectionItemPosition, macros)
        } else {
            // Same range guard as the native branch, applied to the Yahoo unit list.
            if (yahooNativeAdUnits != null && collectionItemPosition < yahooNativeAdUnits!!.size) {
                updateCollectionAdUnit(collectionItemPosition)
            }
            val assetId = CollectionsMomentsAd.buildAdPositionMacrosForCollection(
                collectionItemPosition,
                mYahooAdUnit.getAsset("assetId")?.value
            )
            val macros = hashMapOf("AD_POSN" to assetId)
            mAdParams =
                AdParams.buildStreamImpression(collectionItemPosition, macros)
        }
    }

    /**
     * No bounds check here: a position at or past the end of a non-null list throws, while a null
     * list leaves the current unit unchanged. Callers in this class either check the range first
     * or pass fixed positions 0 to 4.
     */
    fun updateCollectionAdUnit(position: Int) {
        if (isNativeAdProvidersEnabled) {
            smNativeAds2?.also { mSMNativeAd = it[position] }
        } else {
            yahooNativeAdUnits?.also { mYahooAdUnit = it[position] }
        }
    }

    companion object {

        /**
         * Binds thumbnails and click handlers onto an inflated collection view. Each findViewById
         * result is null-checked, so views missing from the layout are skipped rather than
         * failing. The portrait-only views are bound only for cards that are not large collection
         * cards.
         */
        @JvmStatic
        fun bindCollectionAd(adPlacement: SMAdPlacement, collectionAd: CollectionsMomentsAd, inflatedView: View) {

            if (!collectionAd.isCollectionLargeCard) {
                val portraitBackgroundImage = inflatedView.findViewById<ImageView>(R.id.iv_portrait_collection_background)
                portraitBackgroundImage?.let {
                    Glide.with(adPlacement.context)
                        .load(collectionAd.portraitBackground)
                        .apply(MiscUtils.getRequestOptions())
                        .into(portraitBackgroundImage)
                }

                // The main image stands for item 0, so tapping it selects the first ad unit.
                val mainImage = inflatedView.findViewById<ImageView>(R.id.iv_portrait_collection_main)
                mainImage?.let {
                    Glide.with(adPlacement.context)
                        .load(collectionAd.get1200x627ImageUrl())
                        .apply(MiscUtils.getRequestOptions())
                        .into(mainImage)
                    it.setOnClickListener {
                        onMainImageClicked(collectionAd, adPlacement, it)
                    }
                }
            }

            // Tiles two to five show thumbnails 1 to 4 and select the matching unit on tap, which
            // keeps the image index and the ad unit index equal.
            val itemTwo = inflatedView.findViewById<ImageView>(R.id.iv_collection_item_two)
            itemTwo?.let {
                Glide.with(adPlacement.context)
                    .load(collectionAd.getCollectionItemThumbnail(1))
                    .apply(MiscUtils.getRequestOptions())
                    .into(itemTwo)

                itemTwo.setOnClickListener {
                    onSecondItemClicked(collectionAd, adPlacement, it)
                }
            }

            val itemThree = inflatedView.findViewById<ImageView>(R.id.iv_collection_item_three)
            itemThree?.let {
                Glide.with(adPlacement.context)
                    .load(collectionAd.getCollectionItemThumbnail(2))
                    .apply(MiscUtils.getRequestOptions())
                    .into(itemThree)

                itemThree.setOnClickListener {
                    onThirdItemClicked(collectionAd, adPlacement, it)
                }

            }
            val itemFour = inflatedView.findViewById<ImageView>(R.id.iv_collection_item_four)
            itemFour?.let {
                Glide.with(adPlacement.context)
                    .load(collectionAd.getCollectionItemThumbnail(3))
                    .apply(MiscUtils.getRequestOptions())
                    .into(itemFour)

                itemFour.setOnClickListener {
                    onFourthItemClicked(collectionAd, adPlacement, it)
                }
            }

            val itemFive = inflatedView.findViewById<ImageView>(R.id.iv_collection_item_five)
            itemFive?.let {
                Glide.with(adPlacement.context)
                    .load(collectionAd.getCollectionItemThumbnail(4))
                    .apply(MiscUtils.getRequestOptions())
                    .into(itemFive)

                it.setOnClickListener {
                    onFifthItemClicked(collectionAd, adPlacement, it)
                }
            }

            // Large cards get a view-more link and portrait cards get a CTA button; both open the
            // post-tap screen instead of reporting a click here.
            if (collectionAd.isCollectionLargeCard) {
                val viewMore = inflatedView.findViewById<TextView>(R.id.tv_view_more)
                viewMore?.let {
                    it.setOnClickListener {
                        onViewMoreClicked(collectionAd, inflatedView, it)
                    }
                }
            } else {
                val ctaBtn = inflatedView.findViewById<TextView>(R.id.portrait_collection_cta_btn)
                ctaBtn?.let {
                    ctaBtn.setOnClickListener {
                        onPortraitCtaClicked(collectionAd, inflatedView, it)
                    }
                }
            }
        }

        private fun onFifthItemClicked(collectionAd: CollectionsMomentsAd, adPlacement: SMAdPlacement, view: View) {
            // The unit is swapped before the two notifications so that the tapped item's unit is
            // already current when they run.
            collectionAd.updateCollectionAdUnit(4)
            adPlacement.notifyAdClickEvent()
            collectionAd.notifyClicked()
        }

        private fun onViewMoreClicked(collectionAd: CollectionsMomentsAd, inflatedView: View, view: View) {
            // The ad is stored in the shared holder before the activity starts, because the intent
            // carries no extras; a later store from another card replaces it.
            CollectionsAdHelper.setCurrentCollectionsAd(collectionAd)
            val intent = Intent(inflatedView.context, CollectionPostTapActivity::class.java)
            inflatedView.context.startActivity(intent)
        }

        private fun onPortraitCtaClicked(collectionAd: CollectionsMomentsAd, inflatedView: View, view: View) {
            // Same steps as onViewMoreClicked: store the ad, then start the activity with an
            // intent that carries no extras.
            CollectionsAdHelper.setCurrentCollectionsAd(collectionAd)
            val intent = Intent(inflatedView.context, CollectionPostTapActivity::class.java)
            inflatedView.context.startActivity(intent)
        }

        private fun onMainImageClicked(collectionAd: CollectionsMomentsAd, adPlacement: SMAdPlacement, view: View) {
            // Same order as the other item handlers: select unit 0 first, then notify.
            collectionAd.updateCollectionAdUnit(0)
            adPlacement.notifyAdClickEvent()
            collectionAd.notifyClicked()
        }

        private fun onSecondItemClicked(collectionAd: CollectionsMomentsAd, adPlacement: SMAdPlacement, view: View) {
            collectionAd.updateCollectionAdUnit(1)
            adPlacement.notifyAdClickEvent()
            collectionAd.notifyClicked()
        }

        private fun onThirdItemClicked(collectionAd: CollectionsMomentsAd, adPlacement: SMAdPlacement, view: View) {
            collectionAd.updateCollectionAdUnit(2)
            adPlacement.notifyAdClickEvent()
            collectionAd.notifyClicked()
        }

        private fun onFourthItemClicked(collectionAd: CollectionsMomentsAd, adPlacement: SMAdPlacement, view: View) {
            collectionAd.updateCollectionAdUnit(3)
            adPlacement.notifyAdClickEvent()
            collectionAd.notifyClicked()
        }

        /**
         * si always carries the position, and sa is appended only when an asset id exists, so (3,
         * null) gives pp=m&st=o&si=3 and (3, x) gives pp=m&st=o&si=3&sa=x.
         */
        fun buildAdPositionMacrosForCollection(collectionPosition: Int, assetIdString: String?): String {
            val adPositionString =
                StringBuilder("pp=m&st=o&si=$collectionPosition")
            assetIdString?.also {
                adPositionString.append("&sa=$assetIdString")
            }
            return adPositionString.toString()
        }
    }
}
