/*
 * A news source; setNewsSources sends the ids of those with Selected set.
 */
package dalvilin.sportsdata.data;

public class NewsSource {
    public int SourceID;
    public String SourceName;
    public boolean Selected;
}
