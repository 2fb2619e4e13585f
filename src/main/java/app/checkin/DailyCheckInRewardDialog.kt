/*
 * Shows a reward dialog that lets the user claim today's check-in points through RewardViewModel.
 * Two collectors run on the view lifecycle. One copies rewardState into the points label and swaps
 * the claim text for a spinner while loading. The other reacts to one-off results with toasts and
 * closes the dialog on success. The binding exists only between onCreateView and onDestroyView, so
 * every access must fall in that window.
 */
package app.checkin

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.account.RewardResult
import app.account.RewardViewModel
import com.fenvaro.camera.subscribe.ui.R
import com.fenvaro.camera.subscribe.ui.databinding.DialogDailyCheckInRewardBinding
import kotlinx.coroutines.launch

class DailyCheckInRewardDialog : BaseDialogFragment() {

    private val viewModel by viewModels<RewardViewModel>()

    private var _binding: DialogDailyCheckInRewardBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView clears the backing field.
     */
    private val binding: DialogDailyCheckInRewardBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogDailyCheckInRewardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int = R.style.DailyCheckInRewardDialogTheme

    override fun onStart() {
        super.onStart()
        // The width is 70% of the screen; for example, a 1080 px screen gives (1080 * 0.7).toInt()
        // = 756 px, and the height follows the content.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.7).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Taps outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The claim text acts as a button, so its cursor and focus are turned off.
        binding.dialogCheckInClaimText.isCursorVisible = false
        binding.dialogCheckInClaimText.setFocusable(View.NOT_FOCUSABLE)

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle defaults to STARTED, so collection pauses while the dialog is
            // stopped and resumes when it is shown again.
            viewModel.rewardState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { state ->
                    binding.dialogCheckInGetPoints.text = getString(R.string.daily_check_in_points, state.rewardPointsToday.toString())
                    // isInvisible keeps the text's space, so the layout does not jump while the
                    // spinner shows.
                    binding.dialogCheckInClaimText.isInvisible = state.isLoading
                    binding.dialogCheckInClaimLoading.isVisible = state.isLoading
                }
        }

        binding.dialogCheckInClaimText.setOnClickListener { viewModel.claim() }
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state.
        binding.dialogCheckInCancel.setOnClickListener { dismissAllowingStateLoss() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.result
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { result ->
                    when (result) {
                        // A failure only toasts and leaves the dialog open. A check-in also
                        // closes it.
                        RewardResult.Failure -> {
                            Toast.makeText(requireContext(), R.string.daily_check_in_generic_toast, Toast.LENGTH_SHORT).show()
                        }
                        is RewardResult.Success -> {
                            Toast.makeText(requireContext(), getString(R.string.daily_check_in_reward_toast, result.rewardPoints.toString()), Toast.LENGTH_SHORT).show()
                            // The toast reads requireContext() before dismissing, while the
                            // fragment is still attached.
                            dismissAllowingStateLoss()
                        }
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object Launcher {
        fun show(fragmentManager: FragmentManager) {
            DailyCheckInRewardDialog().show(
                fragmentManager,
                "DailyCheckInRewardDialog"
            )
        }
    }
}
