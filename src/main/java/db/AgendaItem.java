package db;

/**
 * One agenda item; begin and end as "yyyy-MM-dd HH:mm:ss", time as the shown "HH:mm - HH:mm".
 */
public class AgendaItem {
    public int id;
    public String title;
    public String description;
    public String place;
    public String persons;
    /**
     * day and time hold the values the query shifted, not the stored ones.
     */
    public String day;
    public String time;

    @Override
    public String toString() {
        return title;
    }
}
