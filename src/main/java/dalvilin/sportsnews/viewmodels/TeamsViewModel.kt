/*
 * Supplies team and roster data for the league named in the app metadata. Teams come through
 * TeamsRepository, which is backed by both the sports-data and news Retrofit services. News-source
 * defaults go through a separate NewsRepository. getTeams starts the load, and the array and
 * conference getters read the repository's current LiveData values, so they stay null until that
 * load has filled them. The selected team comes from local storage.
 */
package dalvilin.sportsnews.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.TeamsService
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportsnews.SportsNewsApplication
import dalvilin.sportsnews.network.RestClientNews
import dalvilin.sportsnews.network.services.NewsService
import dalvilin.sportsnews.repositories.NewsRepository
import dalvilin.sportsnews.repositories.TeamsRepository
import dalvilin.sportsnews.utilities.LocalStorage

class TeamsViewModel : ViewModel() {

    val leagueId: Int
    private val localStorage: LocalStorage
    private val teamsService: TeamsService
    private val newsService: NewsService
    private val teamsRepository: TeamsRepository
    private val newsRepository: NewsRepository

    init {
        val context = SportsNewsApplication.getContext()
        // Read once from the manifest metadata key "leagueID" and reused for every team and roster
        // request.
        leagueId = Functions.getMetaIntValue(context, "leagueID")
        localStorage = LocalStorage.from(context)
        val restClient = RestClient.getRetrofit(context)
        teamsService = restClient.create(TeamsService::class.java)
        val restClientNews = RestClientNews.getRetrofit(context)
        newsService = restClientNews.create(NewsService::class.java)
        teamsRepository = TeamsRepository(teamsService, newsService)
        newsRepository = NewsRepository(context, localStorage, newsService)
    }

    fun getTeams(): LiveData<Boolean?>? {

        return teamsRepository.getTeams(leagueId)
    }

    fun getUserSelectedTeam(): Team? {
        return localStorage.userSelectedTeam
    }

    /**
     * Returns a snapshot of the current value rather than the LiveData, so later updates are not
     * observed.
     */
    fun getTeamsArray1() = teamsRepository.teamsArray1.value

    fun getTeamsArray2() = teamsRepository.teamsArray2.value

    fun getConference1() = teamsRepository.conference1.value

    fun getConference2() = teamsRepository.conference2.value

    fun setDefaultNewsSources(team: Team): LiveData<Boolean?> {

        return newsRepository.setDefaultNewsSources(team)
    }

    /**
     * Uses the team saved in local storage; the !! throws when no team has been selected, so a
     * selection must exist before this is called.
     */
    fun getTeamRoster(): LiveData<List<Player?>?> {
        val team = getUserSelectedTeam()
        val sportsDataTeamID = team!!.SportsDataTeamID
        return teamsRepository.getTeamRoster(leagueId, sportsDataTeamID)
    }
}
