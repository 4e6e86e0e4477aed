/*
 * Supplies grid cells for a collections ad, one per ad unit. Each cell shows that item's
 * thumbnail, loaded through Glide with center crop and rounded corners, and its headline. A tap
 * updates the ad for the cell's position and then reports a click. Cells passed back by the grid
 * are reused instead of inflated again.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.models.CollectionsMomentsAd
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils

class CollectionsPostTapAdapter(private val context: Context, private val collectionAd: CollectionsMomentsAd): BaseAdapter() {
    override fun getCount(): Int {
        return collectionAd.adUnitCount
    }

    override fun getItem(position: Int): Any {
        return 0
    }

    override fun getItemId(position: Int): Long {
        // The id equals the position, so ids are stable only while the unit order stays the same.
        return position.toLong()
    }

    override fun getView(position: Int, _view: View?, viewGroup: ViewGroup?): View? {
        var view = _view

        // A new cell is inflated with the parent for layout params but false, so the grid attaches
        // it itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.collection_posttap_item, viewGroup, false)
        }

        val thumbImageView: ImageView = view!!.findViewById(R.id.iv_collection_posttap_item_thumb) as ImageView

        // The eight_dp dimension is converted to whole pixels for the corner radius.
        var cornerRadius = context.resources.getDimensionPixelSize(R.dimen.eight_dp)

        // Loading into a reused ImageView replaces any earlier Glide request on that view, so an
        // old thumbnail does not land in the new cell.
        Glide.with(context)
            .load(collectionAd.getCollectionItemThumbnail(position))
            .apply(MiscUtils.getRequestOptions())
            .transform(CenterCrop(), RoundedCorners(cornerRadius))
            .into(thumbImageView)

        val titleTextView: TextView = view.findViewById(R.id.tv_collection_posttap_item_title) as TextView
        titleTextView.text = collectionAd.getCollectionAdHeadline(position)

        // The listener is set again on every bind, so a reused cell reports its current position,
        // not the one it first showed.
        view.setOnClickListener() {
            collectionAd.updateAdParamsAndAdUnit(position)
            collectionAd.notifyClicked()
        }
        return view
    }
}
