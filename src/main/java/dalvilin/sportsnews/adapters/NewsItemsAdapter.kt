/*
 * Keeps the latest news list and ad list apart and rebuilds the mixed rows from both whenever
 * either changes, so ads that arrive later slot into place. The footer row has no entry in rows:
 * it exists only when rows isn't empty, and its text and tap follow the loading flag. Taps on news
 * rows and on the footer go to listeners the owner sets, while ad rows take none. Whether a news
 * row shows its new marker is read from local storage at bind time.
 */
package dalvilin.sportsnews.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.formats.UnifiedNativeAd

import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.utilities.LocalStorage

/**
 * News rows with an ad row after every kAdSpacing of them, and a "load more" row at the end.
 */
class NewsItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val kAdSpacing = 5
        /**
         * Ads and the footer share the plain one-line layout, so they share one view type.
         */
        private const val kViewTypeNews = 0
        private const val kViewTypeOther = 1
    }

    private var newsItems: List<NewsItem> = emptyList()
    private var adsItems: List<UnifiedNativeAd> = emptyList()
    /** News items and ads in the order shown; the load-more row follows them. */
    private val rows = ArrayList<Any>()
    /**
     * True while more items are being fetched; the footer then shows the loading text and ignores
     * taps.
     */
    private var loading = false
    private var itemClickListener: BaseItemClickListener<NewsItem>? = null
    /**
     * Called only with null, from the footer row.
     */
    private var loadMoreClickListener: BaseItemClickListener<Void>? = null

    fun setItemClickListener(listener: BaseItemClickListener<NewsItem>) {
        itemClickListener = listener
    }

    fun setLoadMoreClickListener(listener: BaseItemClickListener<Void>) {
        loadMoreClickListener = listener
    }

    /** A new list ends any loading of more items. */
    fun updateWithNewsItems(items: List<NewsItem>) {
        newsItems = items
        loading = false
        updateRows()
    }

    fun updateWithAdsItems(ads: List<UnifiedNativeAd>) {
        adsItems = ads
        updateRows()
    }

    fun toggleLoading() {
        loading = !loading
        // rows.size is the footer's position, since it follows the last row; only that row is
        // rebound.
        notifyItemChanged(rows.size)
    }

    private fun updateRows() {
        rows.clear()
        // One iterator is shared across the loop, so each ad is placed once and any ads beyond the
        // slots are left out.
        val ads = adsItems.iterator()
        newsItems.forEachIndexed { index, newsItem ->
            rows.add(newsItem)
            // index + 1 counts the news rows so far; with spacing 5 and 3 ads, 12 news items get
            // an ad after the 5th and the 10th, and the third ad goes unused.
            if ((index + 1) % kAdSpacing == 0 && ads.hasNext()) rows.add(ads.next())
        }
        // The whole list is rebound, since every position after the first ad shifts.
        notifyDataSetChanged()
    }

    /**
     * No footer on an empty list, so an empty feed shows no lone load-more row.
     */
    override fun getItemCount() = if (rows.isEmpty()) 0 else rows.size + 1

    /**
     * getOrNull gives null at the footer position, which falls into the other type along with the
     * ads.
     */
    override fun getItemViewType(position: Int) = if (rows.getOrNull(position) is NewsItem) kViewTypeNews else kViewTypeOther

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == kViewTypeNews) R.layout.list_item_news else android.R.layout.simple_list_item_1
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val row = rows.getOrNull(position)) {
            is NewsItem -> {
                view.findViewById<TextView>(R.id.tvTitle).text = row.Title
                view.findViewById<TextView>(R.id.tvSource).text = row.SourceName
                // The server's NewItem flag is cancelled by the read set that NewsItemActivity
                // records, so an opened item loses its marker once the rows are rebound.
                val isNew = row.NewItem && !LocalStorage.from(view.context).isNewsItemRead(row.ItemID)
                view.findViewById<View>(R.id.tvNew).visibility = if (isNew) View.VISIBLE else View.GONE
                // The listener is read at tap time, so one set after binding still applies.
                view.setOnClickListener { itemClickListener?.onItemClicked(row) }
            }
            is UnifiedNativeAd -> {
                (view as TextView).text = row.headline
                // Holders are recycled, so a tap handler left from an earlier footer row has to be
                // cleared.
                view.setOnClickListener(null)
            }
            else -> {
                (view as TextView).setText(if (loading) R.string.loading else R.string.load_more)
                // Taps while loading is true are ignored; the tap itself doesn't set loading,
                // toggleLoading does.
                view.setOnClickListener { if (!loading) loadMoreClickListener?.onItemClicked(null) }
            }
        }
    }
}
