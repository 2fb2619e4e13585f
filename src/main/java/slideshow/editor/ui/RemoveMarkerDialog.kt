/*
 * Offers a purchase or, in pro mode, a rewarded ad, and reports the choice through
 * OnRemoveMarkerListener. show creates the dialog with its listener and a proMode argument.
 * onViewCreated reveals the continue button and the image only when proMode is true. onClick
 * forwards the choice and then always dismisses. On the ad path, onRemove is called only from the
 * ad's loaded callback.
 */
package slideshow.editor.ui

import databinding.RemoveMarkerBinding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.ads.AdListener
import app.ads.SlideshowCallbackFactory

import res.StringIds
import res.StyleIds
import res.ViewIds

class RemoveMarkerDialog : DialogFragment(), View.OnClickListener {

    private lateinit var binding: RemoveMarkerBinding
    // The fragment manager recreates the dialog without arguments to its constructor, so proMode
    // is kept in the arguments and a recreated dialog takes the parent fragment as its listener.
    private var listener: OnRemoveMarkerListener? = null
    /**
     * requireArguments throws if no bundle was set. show always sets one, so a dialog created any
     * other way must supply it too.
     */
    private val proMode get() = requireArguments().getBoolean(ARG_PRO_MODE)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener passed in by show is kept. The parent fragment is used only when none is set,
        // and if it doesn't implement the interface, clicks go unreported.
        if (listener == null) listener = parentFragment as? OnRemoveMarkerListener
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.removeButton -> {
                listener?.onPurchaseClick()
            }

            ViewIds.proConfirmContinueButton -> {
                activity?.let {
                    // If showAd returns anything but true, the ad counts as unavailable and a
                    // toast is shown. This includes null when the callback or its adManager is
                    // missing.
                    if (SlideshowCallbackFactory.createSlideshowCallback()?.adManager?.showAd(
                            it,
                            object : AdListener {
                                override fun onRewardAdLoaded() {
                                    listener?.onRemove()
                                }

                                override fun onRewardAdClosed() {
                                }

                                override fun onRewardAdFailed() {

                                }

                            }
                        ) != true
                    ) {
                        Toast.makeText(
                            it,
                            StringIds.rewardUnavailable,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        // Every click ends here, cancel included. The dialog is therefore dismissed right after
        // showAd is requested, so onRemove can arrive after dismissal.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.removeMarkerDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RemoveMarkerBinding.inflate(inflater, group, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (proMode) {
            binding.proConfirmContinueButton.visibility = View.VISIBLE
            binding.recommendSkuImageView.visibility = View.VISIBLE
            // The continue button gets a click listener only in pro mode; cancel and remove always
            // get one.
            binding.proConfirmContinueButton.setOnClickListener(this)

        } else {
            binding.proConfirmContinueButton.visibility = View.GONE
            binding.recommendSkuImageView.visibility = View.GONE
        }

        binding.cancelButton.setOnClickListener(this)
        binding.removeButton.setOnClickListener(this)
    }

    /**
     * onPurchaseClick comes from the remove button. onRemove comes only after an ad has loaded.
     */
    interface OnRemoveMarkerListener {
        fun onRemove()
        fun onPurchaseClick()
    }

    companion object {
        private val TAG = RemoveMarkerDialog::class.java.simpleName
        private const val ARG_PRO_MODE = "pro_mode"

        fun show(fragmentManager: FragmentManager, listener: OnRemoveMarkerListener, proMode: Boolean) {
            RemoveMarkerDialog().also {
                it.listener = listener
                it.arguments = bundleOf(ARG_PRO_MODE to proMode)
            }.show(fragmentManager, TAG)
        }
    }
}
