/*
 * Hosts a two-page subscription screen, a points page and a VIP page, switched only by tabs, with
 * the opening page picked by a creation argument. A tab listener gates the points page on sign-in:
 * a signed-out user is kept on the VIP page, a sign-in dialog is shown and the signInPending flag
 * is set. A lifecycle-bound coroutine watches the signed-in state and, once it turns true while
 * the flag is set, clears the flag and moves to the points page. The top margin of the tab row
 * follows the system-bar insets.
 */
package com.faceunity.camera8.view.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.camera.subscribe.ui.SignInGoogleDialogFragment
import com.google.android.material.tabs.TabLayoutMediator
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import app.account.UserRoleViewModel
import databinding.FragmentSubscribePagerBinding
import resources.BackgroundIds
import app.di2.DimenIds
import app.di2.DrawableRes2
import resources.LayoutIds
import app.di2.StringIds
import resources.TextAppearanceIds
import rewards.PagerFragment
import app.rewards.RewardPointsFragment
import vipresources.VipFeatures
import vipresources.VipIcons
import app.vip.ui.VipFragment2

class SubscribePagerFragment : PagerFragment() {
    private lateinit var binding: FragmentSubscribePagerBinding
    private val userRoleViewModel: UserRoleViewModel by activityViewModels()

    companion object {
        // Titles and icon ids by page position; -1 means no icon, because the mediator only sets
        // an icon whose id is above zero.
        private val tabs = listOf(
            "POINTS" to -1,
            "VIP" to DrawableRes2.vipTabIcon
        )

        // The flag is stored under "toBuyPointsPage" and read back in onViewCreated, where it
        // picks the first page and is passed to the sign-in dialog.
        fun createInstance(toBuyPointsPage: Boolean): Fragment {
            val fragment = SubscribePagerFragment()
            val bundle = Bundle().apply {
                putBoolean("toBuyPointsPage", toBuyPointsPage)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Pages are built lazily from lambdas, so each createFragment call makes a fresh fragment:
     * position 0 is the points page and position 1 is the VIP page.
     */
    class OnlineAdapterCallback(fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val pages = listOf<() -> Fragment>(
            { RewardPointsFragment() },
            {
                VipFragment2().also {
                    val args = Bundle()
                    args.putInt("background_p", BackgroundIds.vipPageBackground)
                    // Six resource ids go in this order under "features"; how they are read is up
                    // to VipFragment2.
                    args.putIntegerArrayList(
                        "features", arrayListOf(
                            VipFeatures.firstFeatureIcon,
                            VipIcons.firstFeatureText,
                            VipFeatures.secondFeatureIcon,
                            StringIds.secondFeatureText,
                            BackgroundIds.thirdFeatureIcon,
                            StringIds.thirdFeatureText
                        )
                    )

                    it.arguments = args
                }
            },
        )

        override fun getItemCount(): Int {
            return pages.size
        }

        override fun createFragment(position: Int): Fragment {
            return pages[position].invoke()
        }

    }

    /**
     * Set to true when the points tab is refused for lack of sign-in and cleared by the signed-in
     * collector, so only a sign-in that follows a refusal switches back to points.
     */
    private val signInPending: AtomicBoolean = AtomicBoolean(false)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSubscribePagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Top margin is the dimension plus the status-bar height, for example 16 px + 72 px = 88
        // px. The same insets are returned so they pass on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.tabLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                this.topMargin =
                    resources.getDimensionPixelSize(DimenIds.tabTopMargin) + sysBars.top
            }

            insets
        }

        binding.viewPager.adapter = OnlineAdapterCallback(this)
        // With swiping off, pages change only through tab selection or code, so every move to
        // points passes the sign-in check.
        binding.viewPager.isUserInputEnabled = false
        var toBuyPointsPage: Boolean = arguments?.getBoolean("toBuyPointsPage", false) ?: false
        binding.tabLayout.addOnTabSelectedListener(object :
            com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    // Cari TextView di dalam view kustom
                    val textView = view.findViewById<TextView>(android.R.id.text1)
                    textView?.setTextAppearance(
                        TextAppearanceIds.tabTextSelected
                    )
                }

                // Blocks until the first signed-in value arrives, so the gate below decides before
                // this callback returns.
                val signedIn = runBlocking {
                    userRoleViewModel.signedInFlow().first()
                }
                // Tab poin butuh login: tetap di tab VIP dan tampilkan dialog login
                if (tab?.position == 0 && !signedIn) {
                    binding.viewPager.setCurrentItem(1, false)
                    signInPending.getAndSet(true)
                    SignInGoogleDialogFragment.newInstance(isSkipFinish = toBuyPointsPage)
                        .show(parentFragmentManager, "SignInGoogleDialog")
                }
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    // Cari TextView di dalam view kustom
                    val textView = view.findViewById<TextView>(android.R.id.text1)
                    textView?.setTextAppearance(
                        TextAppearanceIds.tabTextUnselected
                    )
                }
            }

            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
            }
        })

        // Opens on points (0) when asked by the argument, otherwise on VIP (1); the mediator
        // attached next syncs the selected tab to this page.
        binding.viewPager.setCurrentItem(if (toBuyPointsPage) 0 else 1)
        // Each tab gets the custom item layout, so the listener above can find its text view by
        // android.R.id.text1.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setCustomView(LayoutIds.tabItem)
            tab.text = tabs[position].first
            tabs[position].second.takeIf { it > 0 }?.let {
                tab.setIcon(it)
            }
        }.attach()

        binding.backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Roles load first, then every signed-in value is paired with the first points value
        // available at that moment.
        lifecycleScope.launch {
            userRoleViewModel.loadRoles()
            val signedInFlow =
                userRoleViewModel.signedInFlow().flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
            val pointsFlow = flow<Pair<Boolean, Int>>{
                signedInFlow.collect {
                    val points = userRoleViewModel.pointsFlow().first()
                    this.emit(it to points)
                }
            }
            pointsFlow.collect {
                val signedIn = it.first
                val pendingSignIn = signInPending.get()
                val points = it.second
                // Setelah login berhasil, kembali ke tab poin
                if (signedIn && pendingSignIn) {
                    signInPending.getAndSet(false)
                    binding.viewPager.currentItem = 0
                }
            }
        }
    }
}
