/*
 * A league team: TeamID goes to the news server, SportsDataTeamID to the sports-data server, and
 * Conference groups teams.
 */
package dalvilin.sportsdata.data;

public class Team {
    public int TeamID;
    public int SportsDataTeamID;
    public String Name;
    public String Conference;
}
