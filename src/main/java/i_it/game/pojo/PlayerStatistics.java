package i_it.game.pojo;

/**
 * One player of the ranking list; points are shown as they come, as text.
 */
public class PlayerStatistics {
    public String playerName;
    public String points;
    public String countryCode;

    public PlayerStatistics(String playerName, String points, String countryCode) {
        this.playerName = playerName;
        this.points = points;
        this.countryCode = countryCode;
    }
}
