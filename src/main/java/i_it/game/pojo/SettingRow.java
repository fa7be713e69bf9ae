package i_it.game.pojo;

/**
 * One row of the general settings list: title, description and whether it is on.
 */
public class SettingRow {
    private final String title;
    private final String description;
    private boolean isCheck;

    public SettingRow(String title, String description, boolean isCheck) {
        this.title = title;
        this.description = description;
        this.isCheck = isCheck;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
