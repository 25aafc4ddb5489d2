/*
 * A roster player as the roster request returns it, by name.
 */
package dalvilin.sportsdata.data;

public class Player {
    public String Name;
}
