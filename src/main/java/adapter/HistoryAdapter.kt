/*
 * Shows one full-width text header with the history label; tapping it calls onHistoryClick.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R

/**
 * The AI home's history header: one entry; a tap opens the history.
 */
class HistoryAdapter(
    private val onHistoryClick: () -> Unit,
) : RecyclerView.Adapter<HistoryAdapter.HeaderHolder>() {

    /**
     * There is always one header, so its view is set up once in onCreateViewHolder and binding
     * does nothing.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderHolder {
        val header = TextView(parent.context)
        header.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        header.setText(R.string.ai_home_history)
        header.setOnClickListener { onHistoryClick() }
        return HeaderHolder(header)
    }

    override fun onBindViewHolder(holder: HeaderHolder, position: Int) = Unit

    class HeaderHolder(view: TextView) : RecyclerView.ViewHolder(view)
}
