/*
 * Loads teams and rosters from the sports-data server into LiveData. getTeams publishes the first
 * two conferences and their teams into the four public fields, which callers read after the
 * returned flag arrives; the flag only says whether a team list came back. getTeamRoster returns a
 * fresh LiveData per call, holding the roster or null.
 */
package dalvilin.sportsnews.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.services.TeamsService
import dalvilin.sportsnews.network.services.NewsService

class TeamsRepository(private val teamsService: TeamsService, newsService: NewsService) {

    val conference1 = MutableLiveData<String>()
    val conference2 = MutableLiveData<String>()
    val teamsArray1 = MutableLiveData<List<Team>>()
    val teamsArray2 = MutableLiveData<List<Team>>()

    /**
     * Splits the league's teams by conference, in the order the server lists them.
     */
    fun getTeams(leagueId: Int): LiveData<Boolean?>? {
        val loaded = MutableLiveData<Boolean?>()
        teamsService.getTeams(leagueId).enqueue(callback { response ->
            val conferences = response?.body()?.groupBy { it.Conference }?.toList()
            // Conferences past the second are dropped; with only one, the second pair keeps
            // whatever value it had.
            conferences?.getOrNull(0)?.let {
                conference1.value = it.first
                teamsArray1.value = it.second
            }
            conferences?.getOrNull(1)?.let {
                conference2.value = it.first
                teamsArray2.value = it.second
            }
            // True even for an empty list, which gives no conferences; false only when the request
            // failed or the body was null.
            loaded.value = conferences != null
        })
        return loaded
    }

    fun getTeamRoster(leagueId: Int, sportsDataTeamID: Int): LiveData<List<Player?>?> {
        val roster = MutableLiveData<List<Player?>?>()
        teamsService.getTeamRoster(leagueId, sportsDataTeamID).enqueue(callback { roster.value = it?.body() })
        return roster
    }
}
