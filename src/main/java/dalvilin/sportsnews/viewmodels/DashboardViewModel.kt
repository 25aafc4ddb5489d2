/*
 * Keeps a size-capped list of news items for the dashboard and reports each load's outcome through
 * newsUpdated. resetNews, refreshNews and loadMoreNews each pick a pair of item-id bounds and pass
 * them to getNewsItems. That method cancels any pending call, enqueues a repository request, then
 * merges the returned batch at the front or the back of newsItems. Ads load separately into
 * adsItems, and setAllNewsItemsNotNew clears the new flags both locally and through the
 * repository.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.ads.formats.UnifiedNativeAd

import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.utilities.LocalStorage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardViewModel : ViewModel() {

    companion object {
        /**
         * After each successful load, entries beyond this count are removed from the end of
         * newsItems.
         */
        const val kMaxItemCount = 200
    }

    /**
     * Only the latest call is held, so starting a new load can cancel the one still in flight.
     */
    private var requestNewsItems: Call<List<NewsItem>>? = null

    /**
     * Mutated in place, so observers learn of changes only through newsUpdated.
     */
    val newsItems = ArrayList<NewsItem>()
    var adsItems = MutableLiveData<List<UnifiedNativeAd>>()

    val newsUpdated = MutableLiveData<Boolean>()

    private val localStorage: LocalStorage
    private val newsService: NewsService
    private val newsRepository: NewsRepository

    init {
        val context = SportsNewsApplication.getContext()
        localStorage = LocalStorage.from(context)
        val restClientNews = RestClientNews.getRetrofit(context)
        newsService = restClientNews.create(NewsService::class.java)
        newsRepository = NewsRepository(context, localStorage, newsService)
    }

    fun resetNews() {
        // Both bounds at zero make getNewsItems clear the list before fetching.
        val maxItemId = 0
        val minItemId = 0
        getNewsItems(maxItemId, minItemId)
    }

    fun refreshNews() {
        val maxItemId = 0
        // The first item's id is the lower bound; with an empty list both bounds are 0, which
        // behaves like resetNews.
        val minItemId = if (newsItems.isNotEmpty()) newsItems.first().ItemID else 0
        getNewsItems(maxItemId, minItemId)
    }

    fun loadMoreNews() {
        // The last item's id is the upper bound; last() throws on an empty list, so this needs at
        // least one loaded item.
        val maxItemId = newsItems.last().ItemID
        val minItemId = 0
        getNewsItems(maxItemId, minItemId)
    }

    /**
     * Linear match on ItemID; returns -1, not null, when no item matches.
     */
    fun getIndexOf(newsItem: NewsItem): Int? {

        for ((index, item) in newsItems.withIndex()) {
            if (newsItem.ItemID == item.ItemID) {
                return index
            }
        }

        return -1
    }

    fun loadGoogleAds() {

        newsRepository.loadGoogleAds(adsItems)
    }

    private fun getNewsItems(itemId: Int?, minItemId: Int?) {

        if (itemId == 0 && minItemId == 0) {
            // The list is cleared before the request, so a reader sees it empty until the response
            // arrives.
            newsItems.clear()
        }

        requestNewsItems?.cancel()
        requestNewsItems = newsRepository.loadNewsItems(itemId, minItemId)
        requestNewsItems?.enqueue(object : Callback<List<NewsItem>> {

            override fun onFailure(call: Call<List<NewsItem>>, t: Throwable) {

                // A call cancelled by a newer load reports no failure, so it cannot overwrite the
                // newer result.
                if (!call.isCanceled) {

                    newsUpdated.value = false
                }
            }

            override fun onResponse(call: Call<List<NewsItem>>, response: Response<List<NewsItem>>) {

                if (response.isSuccessful) {

                    // A null or empty body becomes null, which leaves the list unchanged while
                    // still reporting success.
                    val loadedNewsItems = if (response.body()?.isEmpty() != false) null else response.body()

                    loadedNewsItems?.let {

                        val firstId = newsItems.takeIf { it.isNotEmpty() }?.first()?.ItemID

                        firstId?.let {

                            // With the current first id at 50, a batch starting at 60 is inserted
                            // at the front, and one starting at 40 is appended.
                            if (loadedNewsItems.first().ItemID > it) {

                                newsItems.addAll(0, loadedNewsItems)

                            } else {

                                newsItems.addAll(loadedNewsItems)
                            }

                        } ?: run {

                            newsItems.addAll(loadedNewsItems)
                        }
                    }

                    while (newsItems.size > kMaxItemCount) {

                        newsItems.removeAt(newsItems.size - 1)
                    }

                    newsUpdated.value = true

                } else {

                    newsUpdated.value = false
                }
            }
        })
    }

    /**
     * Each flagged item is marked read in local storage; true is posted even when no item was
     * flagged.
     */
    fun setAllNewsItemsNotNew() {

        for (newsItem in newsItems) {

            if (newsItem.NewItem) {

                newsItem.NewItem = false
                localStorage.markNewsItemAsRead(newsItem.ItemID)
            }
        }

        // The first item's id goes to the repository only when the list has items.
        if (newsItems.isNotEmpty()) {

            val itemId = newsItems.first().ItemID
            newsRepository.setAllItemsNotNew(itemId)
        }

        newsUpdated.value = true
    }
}
