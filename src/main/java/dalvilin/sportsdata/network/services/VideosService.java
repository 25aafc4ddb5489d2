/*
 * Retrofit endpoint for a team's videos, queried by the team's sports-data id, not its TeamID.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.model.VideoItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideosService {

    @GET("videos")
    Call<List<VideoItem>> getVideos(@Query("teamId") int sportsDataTeamID);
}
