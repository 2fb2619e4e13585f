/*
 * Shows a four-digit PIN keypad, checks the entered digits against AppLockManager.password and
 * reports the outcome through the parent fragment manager. Taps go through onClick to enterDigit,
 * which fills inputBuffer, updates the dot view and restarts a 300 ms job that verifies once four
 * digits are present. While it checks, the job detaches every keypad listener so no tap can change
 * the buffer. After a wrong entry it reattaches them once a one-second error message has shown.
 * The fingerprint key calls into a BiometricAuthViewModel scoped to the parent fragment. The
 * forgot-password text opens a separate activity and posts a "dismiss" result.
 */
package app.passcode.verify

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.encryption.R
import app.encryption.databinding.FragmentPasswordVerifyBinding
import app.encryption.ext.addPressEffect
import app.encryption.ext.playErrorAnimation
import auth.biometric.BiometricAuthViewModel
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notes.applock.AppLockManager
import skin.lifecycle.SkinManager
import skin.lifecycle.Skinnable

class PasswordVerifyFragment :
    Fragment(),
    Skinnable,
    View.OnClickListener {
    override val skinnable: Boolean = true

    // 延迟执行任务
    private var job: Job? = null

    /**
     * Inflated lazily with the fragment's own layoutInflater and held for the fragment's lifetime,
     * so every onCreateView call returns this same root view.
     */
    private val binding: FragmentPasswordVerifyBinding by lazy {
        FragmentPasswordVerifyBinding.inflate(layoutInflater)
    }

    // 与父 Fragment 共享的 ViewModel
    private val viewModel: BiometricAuthViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Digits typed so far, at most four: enterDigit stops appending at four, and the delete key
     * trims from the end.
     */
    private val inputBuffer by lazy {
        StringBuilder()
    }

    /**
     * Ignores the supplied inflater and container and hands back the lazily created binding root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindKeyListeners()
    }

    /**
     * Routes every key and the forgot-password text to onClick; enterDigit later detaches and
     * reattaches only the keypad keys, never forgotPasswordTv.
     */
    private fun bindKeyListeners() {
        binding.forgotPasswordTv.setOnClickListener(this)
        binding.number1Layout.setOnClickListener(this)
        binding.number2Layout.setOnClickListener(this)
        binding.number3Layout.setOnClickListener(this)
        binding.number4Layout.setOnClickListener(this)
        binding.number5Layout.setOnClickListener(this)
        binding.number6Layout.setOnClickListener(this)
        binding.number7Layout.setOnClickListener(this)
        binding.number8Layout.setOnClickListener(this)
        binding.number9Layout.setOnClickListener(this)
        binding.number0Layout.setOnClickListener(this)
        binding.numberDeleteLayout.setOnClickListener(this)
        binding.fingerprintLayout.setOnClickListener(this)
    }

    private fun setupViews() {
        binding.forgotPasswordTv.addPressEffect()
        // INVISIBLE rather than GONE keeps the fingerprint key occupying its space, so the keys
        // around it keep their positions.
        if (AppLockManager.isFingerprintUnlockAvailable()) {
            // 显示指纹解锁按钮
            binding.fingerprintLayout.visibility = View.VISIBLE
        } else {
            // 隐藏指纹解锁按钮
            binding.fingerprintLayout.visibility = View.INVISIBLE
        }
        // 创建一个 OnLayoutChangeListener 的实例
        binding.numberKeyboardLayout.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed first so sizing runs only once; styleKeyCard assigns new
                    // layoutParams, which requests another layout pass that would otherwise call
                    // this listener again.
                    binding.numberKeyboardLayout.removeOnLayoutChangeListener(this)
                    // Each key is a square one sixth of the keyboard's measured width, e.g. a 1080
                    // px keyboard gives 180 px keys with a 90 px corner radius, making them
                    // circles.
                    val width = v.width / 6

                    styleKeyCard(binding.number1Layout, binding.number1Tv, width)
                    styleKeyCard(binding.number2Layout, binding.number2Tv, width)
                    styleKeyCard(binding.number3Layout, binding.number3Tv, width)
                    styleKeyCard(binding.number4Layout, binding.number4Tv, width)
                    styleKeyCard(binding.number5Layout, binding.number5Tv, width)
                    styleKeyCard(binding.number6Layout, binding.number6Tv, width)
                    styleKeyCard(binding.number7Layout, binding.number7Tv, width)
                    styleKeyCard(binding.number8Layout, binding.number8Tv, width)
                    styleKeyCard(binding.number9Layout, binding.number9Tv, width)
                    // The fingerprint key has no text label and is styled without haptic feedback
                    // on press.
                    styleKeyCard(binding.fingerprintLayout, null, width, false)
                    styleKeyCard(binding.number0Layout, binding.number0Tv, width)
                    styleKeyCard(binding.numberDeleteLayout, null, width)
                }
            },
        )
        applySkin()
    }

    /**
     * Turns a card into a flat, transparent circle of the given side length, sizes its label to
     * match and adds the press effect, with haptics unless disabled.
     */
    private fun styleKeyCard(
        cardView: MaterialCardView,
        textView: MaterialTextView?,
        width: Int,
        haptic: Boolean = true,
    ) {
        cardView.setCardBackgroundColor(Color.TRANSPARENT)
        cardView.cardElevation = 0f
        // 修改父布局的宽度和高度
        val layoutParams = cardView.layoutParams
        layoutParams.width = width
        layoutParams.height = width
        cardView.layoutParams = layoutParams
        val radius = width / 2f
        cardView.radius = radius
        if (textView != null) {
            val fontScale = resources.configuration.fontScale // 获取系统字体缩放因子
            val scaledDensity = resources.displayMetrics.density * fontScale // 考虑字体缩放因子后的密度值
            // Converts the radius in pixels to sp so the label is about as tall as half the key.
            // For example, radius 90 px at density 3 and font scale 1.0 gives 30 sp, which renders
            // back at 90 px. Dividing by fontScale keeps that pixel size when the user enlarges
            // system fonts.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, radius / scaledDensity)
        }
        cardView.addPressEffect(enableHapticFeedback = haptic)
    }

    /**
     * Only the "default" and "night" strategies set a dot colour; any other name leaves the
     * current colour unchanged.
     */
    private fun applySkin(skinStrategyName: String = SkinManager.getCurrentStrategyName()) {
        if (skinStrategyName == "default") {
            binding.passwordInputView.setDotColor(Color.parseColor("#828282"))
        } else if (skinStrategyName == "night") {
            binding.passwordInputView.setDotColor(Color.parseColor("#B7B7B7"))
        }
    }

    /**
     * Re-reads the current strategy name through applySkin's default argument each time it is
     * called.
     */
    override fun onSkinChanged() {
        applySkin()
    }

    // 输入数字
    private fun enterDigit(number: Int) {
        // Hides any leftover tip text as soon as a new digit is pressed.
        binding.setNumberTipTitleTv.visibility = View.INVISIBLE
        // 长度小于4才可以输入
        if (inputBuffer.length < 4) {
            inputBuffer.append(number)
            binding.passwordInputView.setPassword(inputBuffer.toString())
        }
        // Each digit cancels the pending job, so verification waits until 300 ms pass with no
        // further digit. A fifth tap is refused by the length check but still restarts the timer.
        job?.cancel()
        job =
            lifecycleScope.launch {
                delay(300)
                // Checked after the delay because the delete key may have shortened the buffer in
                // the meantime, in which case nothing happens.
                if (inputBuffer.length == 4) {
                    // 防止重复执行
                    binding.number1Layout.setOnClickListener(null)
                    binding.number2Layout.setOnClickListener(null)
                    binding.number3Layout.setOnClickListener(null)
                    binding.number4Layout.setOnClickListener(null)
                    binding.number5Layout.setOnClickListener(null)
                    binding.number6Layout.setOnClickListener(null)
                    binding.number7Layout.setOnClickListener(null)
                    binding.number8Layout.setOnClickListener(null)
                    binding.number9Layout.setOnClickListener(null)
                    binding.number0Layout.setOnClickListener(null)
                    binding.numberDeleteLayout.setOnClickListener(null)
                    // The fingerprint key is detached as well, so biometric authentication cannot
                    // be started during the check.
                    binding.fingerprintLayout.setOnClickListener(null)
                    // 验证输入密码
                    if (inputBuffer.toString() == AppLockManager.password) {
                        // 成功
                        parentFragmentManager.setFragmentResult(
                            "Authentication",
                            bundleOf(
                                "result" to "success",
                            ),
                        )
                    } else {
                        // 失败
                        binding.passwordInputView.showError()
                        // The buffer empties at once, but the keys stay detached through the 1000
                        // ms delay below, so nothing can be typed while the wrong-password message
                        // shows.
                        inputBuffer.clear()
                        binding.setNumberTipTitleTv.text = getString(R.string.wrong_password)
                        binding.setNumberTipTitleTv.visibility = View.VISIBLE
                        binding.setNumberTipTitleTv.playErrorAnimation()
                        delay(1000)
                        binding.setNumberTipTitleTv.visibility = View.INVISIBLE
                        // Qualified with this@PasswordVerifyFragment because a plain this inside
                        // the launch block would refer to the coroutine scope, not the click
                        // listener.
                        binding.number1Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number2Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number3Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number4Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number5Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number6Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number7Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number8Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number9Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.number0Layout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.numberDeleteLayout.setOnClickListener(this@PasswordVerifyFragment)
                        binding.fingerprintLayout.setOnClickListener(this@PasswordVerifyFragment)
                    }
                }
            }
    }

    /**
     * Dispatches on the view id; a null view or an id not listed matches no branch and does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 数字键 1
            binding.number1Layout.id -> {
                enterDigit(1)
            }

            // 数字键 2
            binding.number2Layout.id -> {
                enterDigit(2)
            }

            // 数字键 3
            binding.number3Layout.id -> {
                enterDigit(3)
            }

            // 数字键 4
            binding.number4Layout.id -> {
                enterDigit(4)
            }

            // 数字键 5
            binding.number5Layout.id -> {
                enterDigit(5)
            }

            // 数字键 6
            binding.number6Layout.id -> {
                enterDigit(6)
            }

            // 数字键 7
            binding.number7Layout.id -> {
                enterDigit(7)
            }

            // 数字键 8
            binding.number8Layout.id -> {
                enterDigit(8)
            }

            // 数字键 9
            binding.number9Layout.id -> {
                enterDigit(9)
            }

            // 数字键 0
            binding.number0Layout.id -> {
                enterDigit(0)
            }

            // 删除键
            binding.numberDeleteLayout.id -> {
                // Delete on an empty buffer does nothing. Delete does not cancel the pending job,
                // whose length check will then find fewer than four digits.
                if (inputBuffer.isNotEmpty()) {
                    inputBuffer.deleteCharAt(inputBuffer.length - 1)
                    binding.passwordInputView.setPassword(inputBuffer.toString())
                }
            }

            // 指纹解锁按钮
            binding.fingerprintLayout.id -> {
                // Only asks the shared view model to start biometric authentication; this fragment
                // does not handle the outcome.
                viewModel.authenticate()
            }

            // 忘记密码
            binding.forgotPasswordTv.id -> {
                // Starts the email activity, then posts an empty "dismiss" result to the parent
                // fragment manager for any listener registered on that key.
                SendVerifyEmailActivity.start(requireContext())
                parentFragmentManager.setFragmentResult(
                    "dismiss",
                    bundleOf(),
                )
            }
        }
    }
}
