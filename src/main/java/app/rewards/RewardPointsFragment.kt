/*
 * Shows the user's remaining points and lets them earn more by watching a rewarded ad. A tap shows
 * an already-loaded ad, or starts a load behind a visible overlay and shows the ad once loading
 * succeeds. When the ad closes, claimPoints asks the activity-scoped UserRoleViewModel to add 2
 * points, and the points label follows that view model's progress flow. The loadingAd and
 * showingRewardAd flags let a load or close callback act only while its flag is set, and the
 * callback clears the flag before acting.
 */
package app.rewards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.account.StringResIds
import app.account.UserRoleViewModel
import app.ads.AdResultCallback
import app.ads.AdShowCallback
import app.databinding.ConstraintDetailBinding
import app.di2.DimenIds
import app.di2.StringIds
import com.fenvaro.promotion.ads.helper.AdsHelper
import kotlinx.coroutines.launch

class RewardPointsFragment : BaseFragment() {
    private lateinit var binding: ConstraintDetailBinding
    /**
     * Scoped to the activity, so other fragments that also use activityViewModels in the same
     * activity share this instance and its points.
     */
    private val userRoleViewModel by activityViewModels<UserRoleViewModel>()
    /**
     * Each message property returns a string resource id on every read; callers pass it to Toast
     * or getString to get the text.
     */
    private val adUnavailableMessage: Int
        get() {
            return StringResIds.adUnavailable
        }
    private val adFailedMessage: Int
        get() {
            return StringResIds.adLoadFailed
        }
    private val claimFailedMessage: Int
        get() {
            return StringResIds.claimFailed
        }
    private val claimSuccessMessage: Int
        get() {
            return StringResIds.claimSuccess
        }
    private val rewardsLimitMessage: Int
        get() {
            return StringResIds.rewardsLimit
        }
    private val bonusHintText: Int
        get() {
            return StringResIds.bonusHint
        }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConstraintDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root by the bottom system-bar inset and moves the points label down by the top
        // inset; the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, 0, 0, systemBars.bottom)
            val params = binding.remainPointsText.layoutParams as ConstraintLayout.LayoutParams
            val statusBarHeightResId =
                resources.getDimensionPixelSize(DimenIds.statusBarHeight)
            val spacingResId = resources.getDimensionPixelSize(DimenIds.spacing)
            // Both dimension values are pixel sizes; for example, a 24px top inset with values of
            // 24px and 16px gives a 64px top margin.
            params.topMargin = systemBars.top + statusBarHeightResId + spacingResId
            // Assigning layoutParams again makes the label pick up the changed margin.
            binding.remainPointsText.layoutParams = params
            insets
        }
        binding.labelOne.text = getString(StringIds.rewardLabelOne, 2)
        binding.labelTwo.text = getString(StringIds.rewardLabelTwo, 1)
        // The bonus hint is formatted with 2, the same amount claimPoints requests.
        binding.valueText.text = getString(bonusHintText, 2)
        binding.contentLayout.setOnClickListener {
            watchAdForPoints()
        }
        // refresh is called before collection starts; flowWithLifecycle uses the fragment's
        // lifecycle at CREATED, while the coroutine itself ends with the view lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch {
            userRoleViewModel.refresh()
            userRoleViewModel.progressFlow().flowWithLifecycle(this@RewardPointsFragment.lifecycle, Lifecycle.State.CREATED)
                .collect {
                    binding.remainPointsText.text = it.toString()
                }
        }
    }

    /**
     * 当前是否正在加载广告。
     */
    private var loadingAd = false
    /**
     * Set before an ad is shown and cleared by the first onAdClosed, so one show leads to at most
     * one claim.
     */
    private var showingRewardAd = false

    /**
     * Shows the ad at once if it is loaded. If a load is already running, it shows a toast and
     * returns. Otherwise it starts a load and disables the tap target while the overlay is
     * visible.
     */
    private fun watchAdForPoints() {
        if (!AdsHelper.getInstance(requireActivity().application).isRewardedAdLoaded()) {
            if (AdsHelper.getInstance(requireActivity().application).isRewardedAdLoading()) {
                Toast.makeText(requireContext(), adUnavailableMessage, Toast.LENGTH_SHORT).show()
                return
            }
            // Set before loading so onSuccess can tell whether it should still show the ad.
            loadingAd = true
            binding.contentLayout.isEnabled = false
            binding.frame.isVisible = true
            AdsHelper.getInstance(requireActivity().application)
                .loadRewardedAd(requireContext(), object : AdResultCallback<Unit> {
                    override fun onSuccess(response: Unit?) {
                        binding.contentLayout.isEnabled = true
                        binding.frame.isVisible = false
                        // The flag is cleared before showing the ad, so a repeated success
                        // callback does not show the ad a second time.
                        if (loadingAd) {
                            loadingAd = false
                            showRewardAd()
                        }
                    }

                    // Restores the tap target and clears the flag, so a later tap can try the load
                    // again.
                    override fun onFailure(errorMsg: String) {
                        loadingAd = false
                        binding.contentLayout.isEnabled = true
                        binding.frame.isVisible = false
                        Toast.makeText(requireContext(), adFailedMessage, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            showRewardAd()
        }
    }

    /**
     * 展示广告。
     */
    private fun showRewardAd() {
        showingRewardAd = true
        AdsHelper.getInstance(requireActivity().application).showRewardedAd(
            requireActivity(),
            object : AdShowCallback {
                override fun onAdShown() {
                }

                override fun onAdClosed() {
                    // The flag is cleared before claiming, so a second close callback for the same
                    // show claims nothing.
                    if (showingRewardAd) {
                        showingRewardAd = false
                        // claimPoints suspends, so it runs in the view lifecycle scope and is
                        // cancelled if that scope ends first.
                        viewLifecycleOwner.lifecycleScope.launch {
                            claimPoints(requireContext())
                        }
                    }
                }

                override fun onAdShowFailed() {
                }
            }
        )
    }

    /**
     * Requests 2 points from the view model. A false result shows the failure toast and returns.
     * Otherwise the success message is formatted with the text "2".
     */
    private suspend fun claimPoints(context: Context) {
        val success = userRoleViewModel.claimPoints(2)
        if (!success) {
            Toast.makeText(context, claimFailedMessage, Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(
            context,
            context.getString(claimSuccessMessage, "2"),
            Toast.LENGTH_SHORT
        ).show()
    }


}
