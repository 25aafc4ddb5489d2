package dalvilin.sportsnews.repositories

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd

import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.utilities.LocalStorage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A callback that hands on the response, or null when the request failed.
 */
internal fun <T> callback(onResult: (Response<T>?) -> Unit) = object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = onResult(response)

    override fun onFailure(call: Call<T>, t: Throwable) = onResult(null)
}

class NewsRepository(private val context: Context, private val localStorage: LocalStorage, private val newsService: NewsService) {

    companion object {
        const val kAdsCount = 3
    }

    fun loadNewsItems(itemId: Int?, minItemId: Int?): Call<List<NewsItem>> {
        return newsService.getNewsItems(localStorage.userUID, itemId, minItemId)
    }

    fun setAllItemsNotNew(itemId: Int) {
        newsService.setAllItemsNotNew(localStorage.userUID, itemId).enqueue(callback {})
    }

    fun getNewsSources(): LiveData<List<NewsSource>> {
        val sources = MutableLiveData<List<NewsSource>>()
        newsService.getNewsSources(localStorage.userUID).enqueue(callback { sources.value = it?.body() })
        return sources
    }

    /**
     * The server replaces the user's choice with the selected sources; the feed then resets.
     */
    fun setNewsSources(sources: List<NewsSource>): LiveData<Boolean>? {
        val saved = MutableLiveData<Boolean>()
        val sourceIds = sources.filter { it.Selected }.map { it.SourceID }
        newsService.setNewsSources(localStorage.userUID, sourceIds).enqueue(callback {
            if (it?.isSuccessful == true) localStorage.shouldResetNews = true
            saved.value = it?.isSuccessful == true
        })
        return saved
    }

    /**
     * Stores the UID the server gives; a new user gets one.
     */
    fun loadStartupValues(): LiveData<Boolean?> {
        val loaded = MutableLiveData<Boolean?>()
        newsService.getStartupValues(localStorage.userUID).enqueue(callback {
            val uid = it?.body()?.get("UID")
            if (uid != null) localStorage.userUID = uid
            loaded.value = uid != null
        })
        return loaded
    }

    /**
     * The server sets the user's sources to the team's defaults; the team is stored and the feed
     * resets.
     */
    fun setDefaultNewsSources(team: Team): LiveData<Boolean?> {
        val saved = MutableLiveData<Boolean?>()
        newsService.setDefaultNewsSources(localStorage.userUID, team.TeamID).enqueue(callback {
            if (it?.isSuccessful == true) {
                localStorage.userSelectedTeam = team
                localStorage.shouldResetNews = true
            }
            saved.value = it?.isSuccessful == true
        })
        return saved
    }

    /**
     * Posts the ads loaded so far as each one arrives, for the ad unit of the manifest setting
     * "adUnitID".
     */
    fun loadGoogleAds(adsItems: MutableLiveData<List<UnifiedNativeAd>>) {
        val ads = ArrayList<UnifiedNativeAd>()
        AdLoader.Builder(context, Functions.getMetaStringValue(context, "adUnitID"))
            .forUnifiedNativeAd {
                ads.add(it)
                adsItems.value = ads.toList()
            }
            .build()
            .loadAds(AdRequest.Builder().build(), kAdsCount)
    }
}
