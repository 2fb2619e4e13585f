/*
 * Adapts template cards for RecyclerView. ListAdapter diffs each submitted list with the shared
 * identity-based callback. Each holder is built from the item_template layout and gets the click
 * callback and the video proxy cache, and binding hands the item at the position to the holder.
 */
package templatelist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.template.editor.data.TemplateModel
import com.danikula.videocache.HttpProxyCacheServer
import res.LayoutRes

class TemplateListAdapter(private val detailClickListener: TemplateItemCallback,
                          private val httpProxyCacheServer: HttpProxyCacheServer) :
    ListAdapter<TemplateModel, TemplateViewHolder>(TemplateDiffUtil.getItemCallback()) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; parent is still
        // passed so its layout params resolve.
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutRes.item_template, parent, false)
        return TemplateViewHolder(view, detailClickListener, httpProxyCacheServer)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

}
