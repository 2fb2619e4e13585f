/*
 * Shows one pager page and tab per image category, and opens on the category named in the
 * launching intent. onCreate sets up insets, the toolbar, the pager adapter and the tab mediator,
 * then collects the view model's category flow. Each emitted list goes to the adapter; its
 * callback then jumps the pager to the requested category. categoryId is the shared state: it is
 * read from the intent, used by the first list that contains it, then reset so later lists leave
 * the user's page alone.
 */
package com.fenvaro.ai.images.feature.browse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import app.category.CategoryImagesViewModel
import app.category.BaseAiActivity
import app.gallery.ui.CategoryPagerAdapter
import ads.AdsServiceProvider
import locale.LocaleHelper
import app.res.ResourceIdsC
import app.ui.util.applyTabStyle
import com.fenvaro.ads.proxy.AdsService
import com.fenvaro.ai.images.data.model.Category
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ui.binding.CoordinatorScreenBinding

class AiImageBrowseActivity : BaseAiActivity() {

    private lateinit var binding: CoordinatorScreenBinding
    private lateinit var categoryImagesPagerAdapter: CategoryPagerAdapter
    private val viewModel: CategoryImagesViewModel by viewModels()
    /**
     * May be null, in which case no banner is created.
     */
    private val adsService: AdsService? = AdsServiceProvider.getAdsService()
    /**
     * -1 means there is no pending jump to a category.
     */
    private var categoryId = -1L

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        LocaleHelper.applyLocale(this)
    }

    /**
     * Sets only top padding to the system bar height, which also clears any other padding; the
     * insets are returned unconsumed.
     */
    private fun applyTopInsetPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(0, bars.top, 0, 0)
        return insets
    }

    /**
     * Same pattern, but padding only the bottom by the navigation bar height.
     */
    private fun applyBottomInsetPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.setPadding(0, 0, 0, nav.bottom)
        return insets
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The tab title comes from the adapter's category at the same position as the page.
        tab.text = categoryImagesPagerAdapter.getCategory(position).localizedTitle
    }


    private fun observeCategories() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle stops collecting when the screen drops below STARTED and
                // starts again on return.
                viewModel.imagesFlow.collect { categories ->
                    categoryImagesPagerAdapter.submitCategories(categories) {
                        // Scroll to selected category if needed
                        scrollToSelectedCategory(categories)
                    }
                }
            }
        }
    }

    /**
     * Called from the adapter's submit callback.
     */
    private fun scrollToSelectedCategory(categories: List<Category>) {
        binding.tabLayout.applyTabStyle()

        // Example: categoryId 7 and ids [3, 7, 9] give index 1, so the pager shows page 1 without
        // animation and the id resets to -1; if 7 is absent, the id is kept for a later list.
        val index = categories.indexOfFirst { it.id == categoryId }
        if (index > -1) {
            binding.viewPager.setCurrentItem(index, false)
            categoryId = -1L
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = CoordinatorScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.appBar) { v, insets -> applyTopInsetPadding(v, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.relativeContainer) { v, insets -> applyBottomInsetPadding(v, insets) }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeAsUpIndicator(ResourceIdsC.homeAsUpIndicator)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        // A missing extra yields -1, so no jump happens.
        categoryId = intent.getLongExtra("category_id", -1)

        // Set up ViewPager
        categoryImagesPagerAdapter = CategoryPagerAdapter(
            supportFragmentManager, lifecycle
        )
        binding.viewPager.adapter = categoryImagesPagerAdapter
        // Integrate TabLayout with ViewPager2 using TabLayoutMediator
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Adaptive banner ad
        adsService?.createAdaptiveBanner(application, binding.frameContainer)

        // Started last, because the collector uses the binding and the adapter set up above.
        observeCategories()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // super is still called after finish, and its result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object Launcher {
        fun start(context: Context, categoryId: Long) {
            Intent(context, AiImageBrowseActivity::class.java).apply {
                // The key must match the one read in onCreate.
                putExtra("category_id", categoryId)
                context.startActivity(this)
            }
        }
    }
}
