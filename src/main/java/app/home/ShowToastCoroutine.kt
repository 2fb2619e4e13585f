/*
 * Shows a short toast with the string resource given by the toast message id.
 */
package app.home

import android.widget.Toast
import app.callback.StringResources

internal suspend fun PhotoEditFragment.ShowToastCoroutine() {
    Toast.makeText(context, resources.getString(StringResources.toastMessage), Toast.LENGTH_SHORT).show()
}
