/*
 * Prepares startup state by building a NewsRepository from the application context, local storage
 * and the news Retrofit service. In init it asks that repository for its startup values. A caller
 * can then set the default news sources for a chosen team; the result comes back as repository
 * LiveData.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import dalvilin.sportsdata.data.Team
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.utilities.LocalStorage

class StartupViewModel : ViewModel() {

    private val localStorage: LocalStorage
    private val newsService: NewsService
    private val newsRepository: NewsRepository
    /**
     * Assigned once in init from the repository, so observers attach to the same LiveData for the
     * life of this ViewModel.
     */
    var loadStartupValues: LiveData<Boolean?>

    init {
        val context = SportsNewsApplication.getContext()
        localStorage = LocalStorage.from(context)
        val restClientNews = RestClientNews.getRetrofit(context)
        newsService = restClientNews.create(NewsService::class.java)
        newsRepository = NewsRepository(context, localStorage, newsService)
        loadStartupValues = newsRepository.loadStartupValues()
    }

    fun setDefaultNewsSources(team: Team): LiveData<Boolean?>? {

        return newsRepository.setDefaultNewsSources(team)
    }
}
