/*
 * Builds a VIP purchase screen: a header with background, title and a feature list taken from the
 * fragment arguments, plus close, restore, help and purchase buttons. After one restore call, it
 * collects the manager's plan-state flow for the lifetime of the view, and each emitted state
 * swaps which panels are visible. A loaded state rebuilds the plan rows, stores one holder per
 * offer in items and picks a default row. The items and selectedIndex fields are shared: plan rows
 * and clicks write them, and launchPurchase reads them. onDestroyView empties items, so a purchase
 * started after that finds nothing to buy.
 */
package app.vip.ui

import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Barrier
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import fenvaro.iab.lib.vip.utils.widget._CountdownView
import fenvaro.iab.lib.vip.utils.widget._ScrollFixView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.vip.BillingStore
import app.vip.R
import app.vip.SubscriptionManager
import offer.PurchaseItem as Offer
import offer.SubscriptionOffer
import vl.EmptyPlanState
import vl.ErrorPlanState
import vl.LoadedPlanState
import vl.PlanState

/**
 * Screen for VIP plans; arguments "background_p", "title" and "features" customise the header.
 */
open class VipFragment2 : Fragment() {

    /**
     * Kept so showMessage can cancel the previous toast; without it, rapid messages would queue up
     * instead of replacing each other.
     */
    private var toast: Toast? = null
    /**
     * One holder per plan row, in the same order as the offers of the last loaded state; empty
     * until plans load and again after the view is destroyed.
     */
    private var items: List<FeatureItemHolder> = emptyList()
    /**
     * Index into items of the checked row; -1 means nothing is selected.
     */
    private var selectedIndex: Int = -1

    /**
     * Converts dp to pixels with the current density and truncates the result, e.g. 24dp at
     * density 2.625 gives 63.0 and then 63.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
        ).toInt()
    }

    /**
     * Scope tied to the view lifecycle, so its coroutines are cancelled in onDestroyView; it can
     * only be read while a view exists.
     */
    private val viewLifecycleScope: LifecycleCoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    private val viewModel: SubscriptionManager
        get() = SubscriptionManager.instance

    private val billingStore: BillingStore
        get() = BillingStore.instance

    /**
     * The selection is read inside the coroutine when it runs; with no selected row (-1) or a
     * holder without an offer it returns silently.
     */
    private fun launchPurchase() {
        viewLifecycleScope.launch {
            val item = items.getOrNull(selectedIndex) ?: return@launch
            val offer = item.offer ?: return@launch
            viewModel.launchPurchaseFlow(requireActivity(), offer)
        }
    }

    /**
     * Checks only the row at index and unchecks the rest; the subscription notice shows only when
     * that row's offer is a SubscriptionOffer, so -1 hides it.
     */
    private fun selectIndex(index: Int) {
        selectedIndex = index
        items.forEachIndexed { i, item ->
            item.setChecked(index == i)
        }
        val offer = items.getOrNull(index)?.offer
        view?.findViewById<View>(R.id.subscription_notice)?.visibility =
            if (offer is SubscriptionOffer) View.VISIBLE else View.GONE
    }

    /**
     * Cancels any toast still on screen so the newest message replaces it at once.
     */
    private fun showMessage(@StringRes message: Int) {
        toast?.cancel()
        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG)
        toast?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vip, container, false)
    }

    /**
     * Drops the holders so they don't keep views from the destroyed hierarchy; selectedIndex
     * stays, but getOrNull then returns null for it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        items = emptyList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the footer on all four sides by the combined system-bar and cutout insets;
        // returning insets unconsumed lets other views receive them too.
        fun applyInsetsToFooter(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val barInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                        WindowInsetsCompat.Type.displayCutout()
            )
            v.setPadding(
                barInsets.left,
                barInsets.top,
                barInsets.right,
                barInsets.bottom
            )
            return insets
        }

        fun onCloseClick(view: View) {
            activity?.finish()
        }

        fun onRestoreClick(view: View) {
            // Runs in the fragment's scope, not the view's, so the restore result is still
            // reported if the view is destroyed meanwhile; the outcome is judged by
            // BillingStore.isVip after restorePurchases returns.
            lifecycleScope.launch {
                showMessage(iab.R.string.restoring)
                viewModel.restorePurchases()
                if (billingStore.isVip()) {
                    showMessage(R.string.vip_restore_success)
                } else {
                    showMessage(R.string.vip_restore_failed)
                }
            }
        }

        fun onHelpClick(view: View) {
            AlertDialog.Builder(requireActivity())
                .apply {
                    setTitle(R.string.vip_dialog_title)
                    setMessage(R.string.vip_dialog_message)
                }
                .show()
        }

        fun onPurchaseClick(view: View) = launchPurchase()

        val footer = view.findViewById<View>(R.id.footer_layout)

        ViewCompat.setOnApplyWindowInsetsListener(
            footer,
            ::applyInsetsToFooter
        )

        // 背景图
        val imageBackground = view.findViewById<ImageView>(R.id.background_image)

        // Null when there are no arguments; 0 means no custom background, so the layout's image
        // stays.
        val backgroundRes = arguments?.getInt("background_p", 0)
        backgroundRes?.let {
            if (it != 0) imageBackground.setImageResource(it)
        }

        // 按钮“关闭”
        val closeButton = view.findViewById<View>(R.id.close_button)
        closeButton.setOnClickListener(::onCloseClick)

        // 标题
        val titleTextView = view.findViewById<TextView>(R.id.title_text)
        val titleResStr = arguments?.getString("title")
        if (titleResStr != null) {
            titleTextView.text = titleResStr
        } else {
            // With no title argument, the application label is loaded off the main thread; if the
            // activity is already gone, the label is null and the title is left empty.
            viewLifecycleScope.launch {
                titleTextView.text = withContext(Dispatchers.Default) {
                    val context = activity
                    context?.let { it.applicationInfo.loadLabel(it.packageManager) }
                }
            }
        }

        // 特色功能列表
        val featureContainerLayout = view.findViewById<ViewGroup>(R.id.feature_container)
        // A flat list alternating drawable and string resource ids, one pair per feature row.
        val featuresRes: List<Int> =
            arguments?.getIntegerArrayList("features") ?: listOf(
                R.drawable.ic_vip_feature_first,
                R.string.vip_feature_first,
                R.drawable.ic_vip_feature_second,
                R.string.vip_feature_second
            )
        featureContainerLayout.addView(
            layoutInflater.inflate(
                R.layout.item_vip_feature_header,
                featureContainerLayout, false
            )
        )

        // Uses whole pairs only: with 5 entries, 2 rows are built and the last id is ignored.
        repeat(featuresRes.size / 2) { index ->
            val featureItemView = layoutInflater.inflate(
                R.layout.item_vip_feature,
                featureContainerLayout, false
            )
            featureContainerLayout.addView(featureItemView)
            featureItemView.findViewById<ImageView>(R.id.feature_icon).setImageResource(
                featuresRes[index * 2]
            )
            featureItemView.findViewById<TextView>(R.id.feature_text).setText(
                featuresRes[index * 2 + 1]
            )
        }

        // 按钮
        val restoreButton = view.findViewById<TextView>(R.id.restore_button)
        restoreButton.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        restoreButton.setOnClickListener(::onRestoreClick)

        val helpButton = view.findViewById<TextView>(R.id.help_button)
        helpButton.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        helpButton.setOnClickListener(::onHelpClick)

        val purchaseButton = view.findViewById<View>(R.id.purchase_button)
        purchaseButton.setOnClickListener(::onPurchaseClick)

        // 绑定 Barrier
        val layoutAnchor = view.findViewById<View>(R.id.anchor_layout)
        val barrier = view.findViewById<Barrier>(R.id.barrier)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)

        // Moves the anchor by the barrier's offset inside the scrolled content, e.g. top 100,
        // barrier bottom 600 and scrollY 250 give 450, so it tracks the barrier while the content
        // scrolls.
        fun align() {
            layoutAnchor.translationY =
                (scrollView.top + barrier.bottom - scrollView.scrollY).toFloat()
        }

        // Realigned on every scroll and on every layout change of the barrier, because either one
        // moves the barrier's on-screen position.
        scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                align()
            }
        )

        barrier.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            align()
        }

        // 查询
        val layoutLoading = view.findViewById<View>(R.id.plan_layout)
        val viewEmptyTip = view.findViewById<View>(R.id.plan_extra)
        val containerVipItems = view.findViewById<View>(R.id.loading_layout)
        val errorPanel = view.findViewById<View>(R.id.error_panel)
        val tipSubscriptionText = view.findViewById<TextView>(R.id.subscription_tip)
        val countdownView = view.findViewById<_CountdownView>(R.id.countdown_view)
        val scrollFixView = view.findViewById<_ScrollFixView>(R.id.scroll_fix_view)

        // Fixed width in pixels used only to measure a sample plan row; the height is left
        // unconstrained.
        val emptyViewMeasureSpecWidth = 1440
        val emptyViewMeasureSpecHeight = 0

        // 测量单个方案项的高度
        val itemHeight = LayoutInflater.from(context).inflate(R.layout.item_vip_plan, null).let {
            it.measure(
                View.MeasureSpec.makeMeasureSpec(
                    emptyViewMeasureSpecWidth,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    emptyViewMeasureSpecHeight,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            it.measuredHeight + dpToPx(24)
        }

        // Restore runs before collection starts, so the first state shown follows the restore;
        // collect then suspends until the view scope is cancelled.
        viewLifecycleScope.launch {

            viewModel.restorePurchases()

            viewModel.purchaseFlow.collect(
                object : FlowCollector<PlanState> {
                    override suspend fun emit(value: PlanState) {
                        // Every state starts from the same baseline, with only loading_layout
                        // shown, so each branch turns on just the panels it needs.
                        layoutLoading.visibility = View.GONE
                        viewEmptyTip.visibility = View.GONE
                        tipSubscriptionText.visibility = View.GONE
                        countdownView.visibility = View.GONE
                        containerVipItems.visibility = View.VISIBLE
                        errorPanel.visibility = View.GONE

                        // Given the offer count for a loaded state and 0 for any other state,
                        // together with the row height.
                        if (value is LoadedPlanState) {
                            scrollFixView.computeScrollableHeight(value.offers.size, itemHeight)
                        } else
                            scrollFixView.computeScrollableHeight(0, itemHeight)

                        when (value) {
                            // The empty state keeps the baseline panels and only shows a toast.
                            EmptyPlanState -> {
                                Toast.makeText(
                                    activity, "vip.error:empty", Toast.LENGTH_LONG
                                ).show()
                            }

                            is ErrorPlanState -> {
                                val emptyView =
                                    errorPanel.findViewById<TextView>(R.id.manage_subscription_button)
                                val title =
                                    errorPanel.findViewById<View>(R.id.manage_subscription_hint)
                                emptyView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                                // Set again on every error emission, replacing the earlier
                                // listener, so a click uses the subscription of the newest error
                                // state.
                                emptyView.setOnClickListener {
                                    value.subscription?.let {
                                        viewModel.openSubscriptionSettings(
                                            requireActivity(),
                                            it
                                        )
                                    }
                                }

                                // The manage link and its hint are shown only when there is a
                                // subscription to open settings for.
                                if (value.subscription == null) {
                                    emptyView.visibility = View.GONE
                                    title.visibility = View.GONE
                                } else {
                                    emptyView.visibility = View.VISIBLE
                                    title.visibility = View.VISIBLE
                                }
                                layoutLoading.visibility = View.GONE
                                viewEmptyTip.visibility = View.GONE
                                tipSubscriptionText.visibility = View.GONE
                                countdownView.visibility = View.GONE
                                containerVipItems.visibility = View.GONE
                                errorPanel.visibility = View.VISIBLE
                            }

                            is LoadedPlanState -> {
                                val items: List<Offer> = value.offers
                                val container =
                                    layoutLoading.findViewById<View>(R.id.plan_list) as LinearLayout

                                // Reuses existing rows so that the child count equals the offer
                                // count: 3 rows and 2 offers removes one row from index 2, and 1
                                // row with 4 offers inflates 3 new rows off the main thread and
                                // adds them on it.
                                when {
                                    container.childCount > items.size -> container.removeViews(
                                        items.size,
                                        container.childCount - items.size
                                    )

                                    container.childCount < items.size -> {
                                        val newViews = withContext(Dispatchers.Default) {
                                            List(items.size - container.childCount) {
                                                layoutInflater.inflate(
                                                    R.layout.item_vip_plan,
                                                    null
                                                )
                                            }
                                        }
                                        newViews.forEach {
                                            container.addView(
                                                it,
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                itemHeight
                                            )
                                        }
                                    }
                                }

                                // Gives every row the measured itemHeight, reused rows included.
                                container.forEach {
                                    it.layoutParams.height = itemHeight
                                }

                                // Pairs each child with the offer at the same index, which holds
                                // because the child count now matches the offer count; each row's
                                // click selects its own index.
                                this@VipFragment2.items =
                                    container.children.mapIndexed { index, view ->
                                        view.setOnClickListener {
                                            selectIndex(index)
                                        }
                                        FeatureItemHolder(view, items[index])
                                    }.toList()

                                // An offer flagged isDefault wins; otherwise the heaviest one
                                // does, e.g. weights 1, 3 and 2 select index 1. With no offers
                                // both are null, indexOf gives -1 and nothing is selected.
                                val firstItem = items.firstOrNull { it.isDefault }
                                    ?: items.maxByOrNull { it.weight }

                                selectIndex(items.indexOf(firstItem))

                                val subscriptionTips = value.getPromotionText(requireActivity())
                                val subscriptionDeadline = value.deadline
                                if (subscriptionTips != null) {
                                    tipSubscriptionText.text = subscriptionTips
                                    tipSubscriptionText.visibility = View.VISIBLE
                                } else {
                                    tipSubscriptionText.visibility = View.GONE
                                }
                                // The countdown needs both a promotion text and a deadline;
                                // otherwise endTime is reset to 0 and the countdown hidden.
                                if (subscriptionTips != null && subscriptionDeadline != null) {
                                    countdownView.endTime = subscriptionDeadline
                                    countdownView.visibility = View.VISIBLE
                                } else {
                                    countdownView.endTime = 0L
                                    countdownView.visibility = View.GONE
                                }

                                // Shows plan_layout and plan_extra and hides loading_layout and
                                // the error panel, the reverse of the baseline.
                                layoutLoading.visibility = View.VISIBLE
                                viewEmptyTip.visibility = View.VISIBLE
                                containerVipItems.visibility = View.GONE
                                errorPanel.visibility = View.GONE
                            }
                        }
                    }
                }
            )
        }
    }
}
