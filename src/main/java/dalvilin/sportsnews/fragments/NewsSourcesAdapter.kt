/*
 * Shows a list of news sources the user can toggle on and off. Tapping a row flips that source's
 * Selected flag in place and rebinds the row. selectAll and clearAll set every flag at once, and
 * updateWith replaces the list contents. getNewsSources hands back the same backing list, so
 * callers read the edited selections directly.
 */
package dalvilin.sportsnews.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsnews.R

internal class NewsSourcesAdapter: RecyclerView.Adapter<NewsSourceViewHolder>() {

    private var items = arrayListOf<NewsSource>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsSourceViewHolder {

        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_news_source, parent, false)

        return NewsSourceViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NewsSourceViewHolder, position: Int) {
        holder.bind(items[position])

        // The listener is replaced on every bind; notifyItemChanged rebinds the row so its
        // checkbox and text colour follow the new flag.
        holder.itemView.setOnClickListener {
            items[position].Selected = !items[position].Selected
            notifyItemChanged(position)
        }
    }

    fun updateWith(sources: List<NewsSource>) {
        items.clear()
        // The source objects themselves are stored, so toggling Selected changes the caller's
        // objects too.
        items.addAll(sources)
        notifyDataSetChanged()
    }

    fun selectAll() {
        items.forEach { it.Selected = true }
        notifyDataSetChanged()
    }

    fun clearAll() {
        items.forEach { it.Selected = false }
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy, so later toggles and updateWith calls show
     * through.
     */
    fun getNewsSources(): List<NewsSource> = items
}
