/*
 * Supplies the video list by building a VideosRepository from local storage and the sports-data
 * Retrofit service. In init it exposes that repository's videos LiveData unchanged, so whatever
 * fetching and updating happens is the repository's work.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.VideosService
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.repositories.VideosRepository
import dalvilin.sportsnews.utilities.LocalStorage

class VideosViewModel : ViewModel() {

    private val localStorage: LocalStorage
    private val videosService: VideosService
    private val videosRepository: VideosRepository
    /**
     * Bound once in init; observers see whatever the repository posts, including a null list.
     */
    val videos: LiveData<List<VideoItem>?>

    init {
        val context = SportsNewsApplication.getContext()
        localStorage = LocalStorage.from(context)
        val retrofit = RestClient.getRetrofit(context)
        videosService = retrofit.create(VideosService::class.java)
        videosRepository = VideosRepository(localStorage, videosService)
        videos = videosRepository.videos
    }
}
