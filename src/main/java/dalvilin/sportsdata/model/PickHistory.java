/*
 * Holds one past pick: when its game starts, the game and league ids, the away and home team
 * names, a star value and the pick's text. Every field is final, set once by the constructor and
 * then only read through getters. The picks history test builds its rows from such records,
 * showing the star value as an "N-star pick on" label before the pick text.
 */
package dalvilin.sportsdata.model;

import java.util.Date;

public class PickHistory {
    private final Date startDate;
    private final int gameId;
    private final int leagueId;
    private final String awayTeamName;
    private final String homeTeamName;
    private final int starValue;
    private final String pickText;

    /**
     * Stores each argument as given, with no checks; the Date is kept as passed in.
     */
    public PickHistory(Date startDate, int gameId, int leagueId, String awayTeamName, String homeTeamName, int starValue, String pickText) {
        this.startDate = startDate;
        this.gameId = gameId;
        this.leagueId = leagueId;
        this.awayTeamName = awayTeamName;
        this.homeTeamName = homeTeamName;
        this.starValue = starValue;
        this.pickText = pickText;
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getGameId() {
        return gameId;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public int getStarValue() {
        return starValue;
    }

    public String getPickText() {
        return pickText;
    }
}
