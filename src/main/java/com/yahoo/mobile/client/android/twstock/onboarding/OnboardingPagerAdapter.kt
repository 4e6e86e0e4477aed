/*
 * Supplies the onboarding pages to the pager from a fixed list of three items, built once when the
 * adapter is constructed. List order sets the page order, and the fragment treats the final entry
 * as the start page. Each view holder finds its title, description and image views once when it is
 * created. Binding then copies one item's text and drawable into those views.
 */
package com.yahoo.mobile.client.android.twstock.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class OnboardingPagerAdapter : RecyclerView.Adapter<OnboardingPagerAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once per holder and reused every time the holder is bound to another page.
         */
        private val titleTv = itemView.findViewById<TextView>(R.id.item_onboarding_title)
        private val descriptionTv = itemView.findViewById<TextView>(R.id.item_onboarding_description)
        private val imageIv = itemView.findViewById<ImageView>(R.id.item_onboarding_bg)

        fun bind(onboardingItem: OnboardingItem) {
            titleTv.text = onboardingItem.title
            descriptionTv.text = onboardingItem.description
            imageIv.setImageResource(onboardingItem.drawableId)
        }
    }

    /**
     * The list property is initialized during construction, so it is ready before the pager first
     * asks for the count, even though it is declared below.
     */
    override fun getItemCount(): Int {
        return onboardingList.size
    }

    /**
     * The strings are resolved here, once, so each item holds fixed text rather than resource ids.
     */
    private val onboardingList = listOf(
        OnboardingItem(
            string(R.string.onboarding_title_home),
            string(R.string.onboarding_des_home),
            R.drawable.onboarding_home
        ),
        OnboardingItem(
            string(R.string.onboarding_title_portfolio),
            string(R.string.onboarding_des_portfolio),
            R.drawable.onboarding_portfolio
        ),
        OnboardingItem(
            string(R.string.onboarding_title_notification),
            string(R.string.onboarding_des_notification),
            R.drawable.onboarding_notification
        ),
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(onboardingList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated with the parent only for layout params and not attached, because
        // the RecyclerView attaches holder views itself.
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_onboarding, parent, false),
        )
    }
}
