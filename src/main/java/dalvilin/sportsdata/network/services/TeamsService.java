/*
 * Retrofit endpoints of the sports-data server for a league's teams and one team's roster; the
 * roster takes the team's sports-data id, not its TeamID.
 */
package dalvilin.sportsdata.network.services;

import java.util.List;

import dalvilin.sportsdata.data.Player;
import dalvilin.sportsdata.data.Team;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TeamsService {

    @GET("teams")
    Call<List<Team>> getTeams(@Query("leagueId") int leagueId);

    @GET("roster")
    Call<List<Player>> getTeamRoster(@Query("leagueId") int leagueId, @Query("teamId") int sportsDataTeamID);
}
