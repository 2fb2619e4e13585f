package compat

import android.content.Context
import androidx.core.content.ContextCompat

/** A colour resource's value in the context's theme. */
object ColorLookup {
    fun resolve(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
