package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.beauty3.FaceBeautyStore
import com.fenvaro.assemble.R
import makeup.model.LookItem2

/** Asks whether to download a look's bundle over a metered network; "Download" has the editor's store fetch it. */
class DownloadDialog(private val args: Args) : DialogFragment() {
    class Args(val item: LookItem2)

    private val store: FaceBeautyStore by viewModels({ requireParentFragment() })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.look_download_ask)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.look_download) { _, _ -> store.download(args.item) }
            .create()
}
