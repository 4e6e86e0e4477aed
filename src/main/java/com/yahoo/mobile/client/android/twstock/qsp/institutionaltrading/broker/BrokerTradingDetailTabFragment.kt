/*
 * Shows one side of a broker trading breakdown, overbuy or oversell, as a tab inside
 * BrokerTradingDetailDialogFragment. The side is stored as a string argument by newInstance and
 * rebuilt into the Type enum on demand. Once the view exists, the fragment fills in side-specific
 * headers, attaches the list adapter, and observes a result LiveData owned by the parent dialog. A
 * successful result fills the date, the summed volume and the broker list. A failure shows an
 * error view whose retry asks the parent to reload.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSFormatTextView
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader

class BrokerTradingDetailTabFragment : Fragment() {

    companion object {
        private val TAG = BrokerTradingDetailTabFragment::class.java.simpleName

        private const val ARG_TYPE = "type"

        /**
         * Stores the enum constant's name rather than its localized label, so that Type.valueOf
         * can rebuild the constant later.
         */
        fun newInstance(type: Type): BrokerTradingDetailTabFragment {
            val fragment = BrokerTradingDetailTabFragment()
            val data = Bundle().apply {
                putString(ARG_TYPE, type.name)
            }
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Each constant carries a localized label in type, which is inserted into the header strings.
     */
    enum class Type(val type: String) {
        Overbuy(string(R.string.overbuy)),
        Oversell(string(R.string.oversell)),
    }

    /**
     * Throws IllegalArgumentException when the argument is missing or is not a String, for example
     * when the fragment was not created through newInstance.
     */
    private val typeName: String by lazy {
        arguments?.get(ARG_TYPE) as? String ?: throw IllegalArgumentException(ARG_TYPE)
    }

    /**
     * Calls valueOf on the cached name each time it is read, so it depends on typeName holding a
     * valid constant name.
     */
    private val type: Type
        get() = Type.valueOf(typeName)

    /**
     * These views are found by id in the inflated layout and are bound to the fragment through
     * ViewFinder; requireView means they may only be read while the view exists.
     */
    private val content: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.content_fragment_broker_trading_detail_tab)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_broker_trading_detail_tab)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_broker_trading_detail_tab)
    }
    private val moduleHeader: YSModuleHeader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleHeader>(R.id.header_fragment_broker_trading_detail_tab)
    }
    private val brokerHeaderTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_broker_trading_detail_tab_broker_header)
    }
    private val volumeHeaderTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_broker_trading_detail_tab_volume_header)
    }
    private val brokerRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_broker_trading_detail_tab)
    }
    private val sumTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_broker_trading_detail_tab_sum_title)
    }
    private val sumVolumeTv: YSFormatTextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSFormatTextView>(R.id.tv_fragment_broker_trading_detail_tab_sum_volume)
    }

    /**
     * The hosting fragment must be a BrokerTradingDetailDialogFragment, because this unchecked
     * cast throws otherwise.
     */
    private val resultLiveData: LiveData<Result<BrokerTradingDetailData>>
        get() = (parentFragment as BrokerTradingDetailDialogFragment).getDataResult()

    private fun setData(data: BrokerTradingDetailData) {
        // When no date is present, the placeholder string appears in the subtitle instead.
        val date = data.date ?: string(R.string.data_empty)
        moduleHeader.subtitle = string(R.string.module_header_data_date, date)

        // Overbuy keeps the total as it is, while oversell is negated, so 1200 becomes -1200. A
        // null total stays null because of the safe call.
        val totalVol = when (type) {
            Type.Overbuy -> {
                data.totalOverbuyVolK
            }
            Type.Oversell -> {
                // 超賣以負數表示
                data.totalOversellVolK?.times(-1)
            }
        }
        sumVolumeTv.value = totalVol

        // Picks the broker list for the same side as the total. submitList only runs if the
        // adapter set in onViewCreated is in place.
        val brokers = when (type) {
            Type.Overbuy -> {
                data.overbuyBrokers
            }
            Type.Oversell -> {
                data.oversellBrokers
            }
        }

        (brokerRv.adapter as? BrokerListAdapter)?.submitList(brokers)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_broker_trading_detail_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        moduleHeader.title = string(R.string.broker_detail_header, type.type)
        brokerHeaderTv.text = string(R.string.broker_detail_broker, type.type)
        volumeHeaderTv.text = string(R.string.broker_detail_volume, type.type)
        sumTitleTv.text = string(R.string.broker_detail_volume_sum, type.type)

        // Set up RecyclerView
        brokerRv.layoutManager = LinearLayoutManager(brokerRv.context)
        // The adapter must be attached before observing starts, so that setData can find it when a
        // result is already waiting.
        brokerRv.adapter = BrokerListAdapter(
            type = BrokerListAdapter.Type.Detail
        )

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. A value the
        // LiveData already holds is delivered right away.
        resultLiveData.observe(viewLifecycleOwner) { result ->
            loader.isVisible = false
            // The content and the empty view are never shown together for one result, and the
            // loader is hidden in both cases.
            content.isVisible = result.isSuccess
            emptyView.isVisible = result.isFailure

            result.onSuccess {
                setData(it)
            }.onFailure {
                // A missing connection maps to the network-unavailable error; every other failure
                // gets the default error.
                val error = when (it) {
                    is NoConnectivityException -> Error.NetworkUnavailable
                    else -> Error.Default
                }
                // On retry, the loader returns, the error view hides, and the parent is asked to
                // refetch. The new result then arrives through this same observer. The safe cast
                // means nothing happens if the parent is a different type.
                emptyView.applyError(error) {
                    loader.isVisible = true
                    emptyView.isVisible = false
                    (parentFragment as? BrokerTradingDetailDialogFragment)
                        ?.updateData()
                }
            }
        }
    }
}
