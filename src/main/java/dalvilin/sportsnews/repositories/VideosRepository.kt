package dalvilin.sportsnews.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportsdata.network.services.VideosService
import dalvilin.sportsnews.utilities.LocalStorage

class VideosRepository(localStorage: LocalStorage, videosService: VideosService) {

    /**
     * The videos of the user's stored team; null when there is none or the request failed.
     */
    val videos: LiveData<List<VideoItem>?> = MutableLiveData<List<VideoItem>?>().also { videos ->
        localStorage.userSelectedTeam?.let {
            videosService.getVideos(it.SportsDataTeamID).enqueue(callback { response -> videos.value = response?.body() })
        } ?: run { videos.value = null }
    }
}
