/*
 * Item click and selection callbacks keyed by position, both no-ops by default.
 */
package ui.gallery

import android.view.View

interface ItemListener {
    fun onItemClick(view: View, position: Int) {}
    fun onItemSelected(position: Int) {}
}
