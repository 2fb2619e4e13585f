package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.beauty3.FaceBeautyStore
import com.fenvaro.assemble.R
import makeup.model.LookItem2

/**
 * Asks whether to download a look's bundle over a metered network; "Download" has the editor's store fetch it.
 * The look's id is kept in the arguments, so a dialog the system recreates finds the look again in the store.
 */
class DownloadDialog() : DialogFragment() {
    class Args(val item: LookItem2)

    constructor(args: Args) : this() {
        arguments = bundleOf(ARG_ITEM_ID to args.item.id)
    }

    private val store: FaceBeautyStore by viewModels({ requireParentFragment() })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.look_download_ask)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.look_download) { _, _ ->
                val id = requireArguments().getString(ARG_ITEM_ID)
                store.categories().value.flatMap { it.items() }.firstOrNull { it.id == id }?.let { store.download(it) }
            }
            .create()

    private companion object {
        const val ARG_ITEM_ID = "item_id"
    }
}
