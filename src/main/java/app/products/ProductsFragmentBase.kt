/*
 * Shows up to four offers in fixed slots of the products layout, with subclasses deciding how
 * fetched offers become display items. Once the view exists, a coroutine tied to the view
 * lifecycle prefetches on the IO dispatcher. It then fetches repeatedly until a list arrives,
 * sorts it by priority, converts it with `convertOffers` and binds the items to slot holders in
 * order. Tapping a slot opens the offer bound to its holder through the repository.
 */
package app.products

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ml.GenerateViewModel
import ml.OnlineAdapterCallback
import ml.ProductRepository
import nl.Offer

abstract class ProductsFragmentBase : Fragment() {
    private var toast: Toast? = null

    /**
     * Receives offers sorted by ascending priority. An empty result shows an error toast and
     * leaves the loading view visible.
     */
    abstract fun convertOffers(offers: List<Offer>): List<OfferItem>

    private suspend fun loadOffers(view: View) {
        val offerListLayoutIds =
            intArrayOf(OnlineAdapterCallback.firstOffer,
                OnlineAdapterCallback.secondOffer,
                OnlineAdapterCallback.thirdOffer,
                OnlineAdapterCallback.fourthOffer)

        val holders = offerListLayoutIds.map { OfferViewHolder(view.findViewById(it)) }
        var offers: List<Offer>? = null
        var retry = 0
        // Retry n waits n seconds (0, 1, 2, …) before fetching. There is no cap: the loop ends on
        // a non-null result or when the view lifecycle cancels the coroutine.
        while (offers == null) {
            delay(retry.seconds)
            offers = withContext(Dispatchers.IO) { ProductRepository.getInstance().fetchOffers()?.sortedBy { it.priority } }
            if (offers == null) {
                Log.d("AcmeProductsFragmentBase", "loadData:offers==null,retry=$retry")
                retry++
            }
        }
        val convertOffers = convertOffers(offers)
        if (convertOffers.isEmpty()) {
            showToast("error:offers.isEmpty")
            return
        }
        // zip stops at the shorter list. With three items, the fourth slot stays unbound and its
        // clicks do nothing. With six items, the last two are not shown.
        for ((holder, offer) in holders.zip(convertOffers)) {
            holder.bind(offer)
        }
        // The loading view is swapped for content only after every slot is bound.
        view.findViewById<View>(OnlineAdapterCallback.offerLoading).visibility = View.GONE
        view.findViewById<View>(OnlineAdapterCallback.offerContent).visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(GenerateViewModel.productsLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This scope is cancelled when the view is destroyed, which also stops the retry loop.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                ProductRepository.getInstance().prefetchOffers()
            }
            loadOffers(view)
        }
    }

    private inner class OfferViewHolder(itemView: View) {
        private val titleView: TextView = itemView.findViewById(OnlineAdapterCallback.offerTitle)
        private val subtitleView: TextView = itemView.findViewById(OnlineAdapterCallback.offerSubtitle)
        private val iconView: ImageView = itemView.findViewById(OnlineAdapterCallback.offerIcon)
        private val badgeView: TextView = itemView.findViewById(OnlineAdapterCallback.offerBadge)

        /**
         * Read by the click handler. While it is null, taps do nothing.
         */
        private var boundOffer: OfferItem? = null

        init {
            itemView.setOnClickListener { view -> onItemClick(this, this@ProductsFragmentBase, view) }
        }

        private fun onItemClick(
            holder: ProductsFragmentBase.OfferViewHolder,
            fragment: ProductsFragmentBase,
            view: android.view.View
        ) {
            // Opens an offer only when an item is bound, that item has an offer, and the fragment
            // is attached to an activity.
            holder.boundOffer?.let { item ->
                item.offer?.let { offer ->
                    fragment.activity?.let { ProductRepository.getInstance().openOffer(it, offer) }
                }
            }
        }

        fun bind(offer: OfferItem?) {
            this.boundOffer = offer

            // A null offer clears boundOffer but leaves the previous texts and icon on screen.
            offer?.let {
                titleView.text = it.title
                subtitleView.text = it.subtitle
                iconView.setImageResource(it.icon)
                badgeView.text = it.badge
                badgeView.visibility = if (!it.badge.isNullOrBlank()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showToast(message: String?) {
        // Cancels the previous toast so that only the latest message shows. Does nothing while the
        // fragment is detached.
        activity?.let { activity ->
            toast?.cancel()
            toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
            toast?.show()
        }
    }
}
