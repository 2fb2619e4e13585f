/*
 * Offers a remove choice and, only when isPro is true, a continue choice that runs an unlock flow
 * before reporting back through Listener. Every click on a wired button dismisses the dialog
 * afterwards. Remove calls onRemove and close only dismisses. Continue asks the current billing
 * provider's unlocker to unlock, and onContinue is called only from the unlocked callback.
 */
package app.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import billing.BillingProvider
import billing.ProCallback
import databinding.ProConfirmBinding
import res.IdRes
import res.StringRes
import res.StyleRes

class ProConfirmDialog(
    private val listener: Listener,
    private val isPro: Boolean
) : DialogFragment(), View.OnClickListener {

    companion object {
        private val TAG = ProConfirmDialog::class.java.simpleName
        /**
         * Shows a new instance under the class's simple-name tag.
         */
        fun show5(fm: FragmentManager, removeMarkerListener: Listener, isPro: Boolean) {
            ProConfirmDialog(removeMarkerListener, isPro).show(fm, TAG)
        }
    }

    /**
     * Set in onCreateView, which runs before onViewCreated reads it.
     */
    private lateinit var binding: ProConfirmBinding

    interface Listener {
        fun onRemove()
        fun onContinue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style must be in place before the dialog itself is created.
        setStyle(STYLE_NORMAL, StyleRes.proConfirmDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isPro) {
            binding.proConfirmContinueButton.visibility = View.VISIBLE
            binding.recommendSkuImageView.visibility = View.VISIBLE
            // Only this branch wires the continue button, so a hidden button never gets a
            // listener.
            binding.proConfirmContinueButton.setOnClickListener(this)
        } else {
            binding.proConfirmContinueButton.visibility = View.GONE
            binding.recommendSkuImageView.visibility = View.GONE
        }
        binding.removeButton.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            IdRes.removeButton -> listener.onRemove()
            IdRes.proConfirmContinueButton -> {
                // Copied to a local so the null check smart-casts it.
                val activity = activity
                if (activity != null) {
                    // The toast appears whenever unlock doesn't return true, including when there
                    // is no provider or unlocker. The dismiss below doesn't wait for the callback,
                    // so onContinue can arrive after the dialog is gone.
                    if (BillingProvider.current()?.unlocker()
                            ?.unlock(activity, object : ProCallback {
                                override fun onUnlocked() {
                                    listener.onContinue()
                                }

                                override fun onClosed() {}
                            }) != true
                    ) {
                        Toast.makeText(activity, StringRes.unlockFailed, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
        dismiss()
    }
}
