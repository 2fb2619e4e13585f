/*
 * Runs a four-page onboarding pager that ends by opening HomeActivity. The pager, the next button
 * and the back button all move forward one page and open Home from the last page. Each page change
 * updates the shared title, the button text and state, and whether the ad container is shown. Once
 * the activity reaches RESUMED, a promo load and a banner ad into that container are started, and
 * the banner is torn down in onDestroy.
 */
package com.faceunity.camera8.view

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.google.android.material.tabs.TabLayoutMediator
import app.databinding.ConstraintTabsBinding
import app.databinding.GuideItemBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import listener.LoadListener
import promo.PromoLoader
import app.di2.DrawableRes2
import app.di2.StringIds
import app.callback.StringResources

class GuidePageActivity : AppCompatActivity() {
    /**
     * Both fields are resource ids: title goes to setText and image goes to setImageResource.
     */
    data class GuideItem(val title: Int, val image: Int)

    companion object {
        private val guideItems = listOf(
            GuideItem(StringIds.guideTitle1, DrawableRes2.guideImage1),
            GuideItem(StringIds.guideTitle2, DrawableRes2.guideImage2),
            GuideItem(StringIds.guideTitle3, DrawableRes2.guideImage3),
            GuideItem(StringIds.guideTitle4, DrawableRes2.guideImage4)
        )

        /**
         * Time limit in milliseconds, 3500, for each ad call that is wrapped in withTimeoutOrNull.
         */
        private const val SHOW_DELAY = 3500L
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        // Back moves forward through the pages instead of leaving; on index 3 it opens Home,
        // matching the next button.
        override fun handleOnBackPressed() {
            val pageCurrent = viewBinding.viewPager.currentItem
            if (pageCurrent == guideItems.size - 1) {
                openHome()
            } else {
                viewBinding.viewPager.currentItem = pageCurrent + 1
            }
        }
    }

    private lateinit var viewBinding: ConstraintTabsBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is edge-to-edge from the start; auto(0, 0)
        // gives a transparent navigation bar in light and dark mode.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.auto(0, 0))
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(backCallback)
        viewBinding = ConstraintTabsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Sets the barrier's bottom margin to the navigation bar height so the controls sit above
        // it. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val navi = viewBinding.naviBarrier
            val params = navi.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = systemBarsInsets.bottom
            navi.layoutParams = params
            insets
        }
        viewBinding.viewPager.adapter = PageAdapter()
        viewBinding.tabLayout.let {
            // The empty tab callback leaves each tab without a label; the mediator only creates
            // one indicator per page and keeps it in sync with the pager.
            TabLayoutMediator(
                it, viewBinding.viewPager
            ) { _, _ -> }.attach()
        }
        viewBinding.nextButton.setOnClickListener {
            val pageCurrent = viewBinding.viewPager.currentItem
            if (pageCurrent == guideItems.size - 1) {
                openHome()
            } else {
                viewBinding.viewPager.currentItem = pageCurrent + 1
            }
        }
        viewBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Example with four items: positions 0 and 3 show the ad container because 0 % 3 and 3
            // % 3 are 0; positions 1 and 2 hide it. Only position 3 gets the last-page text and
            // the selected state.
            override fun onPageSelected(position: Int) {
                val lastPage = guideItems.size - 1
                val isLastPage = position == lastPage
                if (isLastPage) {
                    viewBinding.nextButton.setText(StringResources.lastPageButtonText)
                } else {
                    viewBinding.nextButton.setText(StringResources.nextPageButtonText)
                }
                viewBinding.nextButton.isSelected = isLastPage
                // The ad slot is shown on every third page only
                viewBinding.prepare4AdLayout.visibility = if (position % 3 == 0) View.VISIBLE else View.GONE
                // The title lives in the activity layout, not in the page, so it is swapped here
                // on every page change.
                viewBinding.titleText.setText(guideItems[position].title)
            }
        })
        // Shows the first title straight away, before any page-change callback runs.
        viewBinding.titleText.setText(guideItems[0].title);
        lifecycleScope.launch {
            // The withStateAtLeast block cannot suspend, so a new coroutine is launched inside it
            // to call the suspend loader once the activity is resumed.
            lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
                lifecycleScope.launch {
                    loadPromoAd()
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
                lifecycleScope.launch {
                    showBannerAd()
                }
            }
        }
    }

    /**
     * Skips transition animations, using the API 34+ call or the older one. finish() removes the
     * guide so Back from Home does not return to it.
     */
    private fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(0, 0, 0)
        } else {
            overridePendingTransition(0, 0)
        }
        finish()
    }

    /**
     * Returns null if the block is still suspended after SHOW_DELAY; otherwise it returns the
     * block's result.
     */
    private suspend fun showBannerAd() = withTimeoutOrNull(SHOW_DELAY) {
        application?.let {
            AdsHelper.getInstance(it).showAd(this@GuidePageActivity, viewBinding.prepare4AdLayout)
        }
    }

    private suspend fun loadPromoAd() {
        withTimeoutOrNull(SHOW_DELAY) {
            PromoLoader.load(this@GuidePageActivity, object : LoadListener {
                override fun onLoaded() {

                }

                override fun onFailed(p0: String) {

                }
            })
        }
    }

    /**
     * Releases the banner shown in prepare4AdLayout, the same container used by showBannerAd.
     */
    override fun onDestroy() {
        super.onDestroy()
        application?.let {
            AdsHelper.getInstance(it).destroyAd(viewBinding.prepare4AdLayout)
        }
    }

    inner class PageAdapter : RecyclerView.Adapter<PageViewHolder>() {
        override fun getItemCount(): Int {
            return guideItems.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): PageViewHolder {
            return PageViewHolder(GuideItemBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.bind(guideItems[position])
        }

    }

    inner class PageViewHolder(val itemBinding: GuideItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Only the image is bound per page; the title is handled by the activity in
         * onPageSelected.
         */
        fun bind(data: GuideItem) {
            itemBinding.imageView.setImageResource(data.image)
        }
    }
}
