/*
 * Hosts two tabs that swap child list fragments into one container, plus an import button that
 * opens the system content picker filtered to audio. The child fragments are built in onCreate,
 * and the view is wired in onViewCreated. currentFragment tracks the child on screen. Tab
 * switching compares against it, and import hands the picked file's path to it. A picked URI is
 * resolved to a file path before anything is added, and a null path is dropped.
 */
package app.picker

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.music.list.MusicBaseFragment
import app.music.list.SearchFragment
import app.music.list.SearchFragment2
import app.util4.replaceChildFragment
import androidx.activity.result.contract.ActivityResultContracts
import com.fenvaro.assemble.R
import app.music.playback.AnalyticsHelper
import musicutils.UriPathResolver
import databinding.FragmentPickerBinding

class MediaPickerActivityFragment : Fragment(), View.OnClickListener {

    /**
     * Null until onCreateView runs; getBinding throws if it is called before then.
     */
    private var binding: FragmentPickerBinding? = null

    lateinit var extraFragment:SearchFragment
    lateinit var localFragment:SearchFragment2
    /**
     * Assigned first in onViewCreated, so onClick and onUriPicked rely on the view having been
     * created.
     */
    lateinit var currentFragment:MusicBaseFragment

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires. The callback receives null when the user cancels.
     */
    val pickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onUriPicked(this, uri as Uri?)
    }


    fun getBinding(): FragmentPickerBinding {
        return binding!!
    }


    companion object Factory{
        fun create(): MediaPickerActivityFragment {
            return MediaPickerActivityFragment()
        }
        /**
         * A null URI or an unresolvable path adds nothing; otherwise the path goes to whichever
         * child is current when the result returns.
         */
        fun onUriPicked(fragment:MediaPickerActivityFragment, uri: Uri?) {
            val destPath = UriPathResolver.getPath(fragment.requireActivity(), uri)
            if (destPath != null) {
                fragment.currentFragment.addMusicFromPath(destPath, false, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extraFragment = SearchFragment.newInstance()
        localFragment = SearchFragment2.newInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPickerBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts on the extra tab, and the selected states below are set to match.
        replaceChildFragment(extraFragment, R.id.pickerContainer, null, false)
        currentFragment = extraFragment

        getBinding().extraTab.setOnClickListener(this)
        getBinding().localTab.setOnClickListener(this)
        getBinding().importButton.setOnClickListener(this)

        getBinding().extraTabLabel.isSelected = true
        getBinding().extraTabIndicator.isSelected = true

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.extraTab -> {
                // Tapping the tab that is already active does nothing, so its child is not
                // replaced again.
                if (currentFragment != extraFragment) {
                    getBinding().extraTabLabel.isSelected = true
                    getBinding().extraTabIndicator.isSelected = true

                    getBinding().localTabLabel.isSelected = false
                    getBinding().localTabIndicator.isSelected = false

                    AnalyticsHelper.pause()
                    replaceChildFragment(
                        extraFragment,
                        R.id.pickerContainer,
                        null,
                        false
                    )
                    currentFragment = extraFragment
                }
            }

            R.id.localTab -> {
                if (currentFragment != localFragment) {
                    getBinding().extraTabLabel.isSelected = false
                    getBinding().extraTabIndicator.isSelected = false

                    getBinding().localTabLabel.isSelected = true
                    getBinding().localTabIndicator.isSelected = true

                    AnalyticsHelper.pause()
                    replaceChildFragment(
                        localFragment,
                        R.id.pickerContainer,
                        null,
                        false,
                    )
                    currentFragment = localFragment
                }
            }

            R.id.importButton -> {
                // The current child is prepared first, then the picker opens. The result arrives
                // later through pickerLauncher's callback.
                currentFragment.prepareForImport()
                AnalyticsHelper.pause()
                pickerLauncher.launch("audio/*")
            }
        }

    }

}
