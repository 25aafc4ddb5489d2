/*
 * A team video as the videos request returns it, by title.
 */
package dalvilin.sportsdata.model;

public class VideoItem {
    public String Title;
}
