/*
 * Exposes the user's news-source choices to the settings screen and passes any change back,
 * building its own NewsRepository from the application context, local storage and the news
 * Retrofit service. Both methods delegate directly, so the LiveData they return, its timing and
 * its contents come entirely from NewsRepository.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.utilities.LocalStorage

class SettingsViewModel : ViewModel() {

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

    fun getNewsSources(): LiveData<List<NewsSource>> {

        return newsRepository.getNewsSources()
    }

    /**
     * The returned LiveData is nullable, so a caller must handle a null result before observing
     * it.
     */
    fun setNewsSources(sources: List<NewsSource>): LiveData<Boolean>? {

        return newsRepository.setNewsSources(sources)
    }
}
