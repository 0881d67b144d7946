package congress;

/**
 * The congress the app is set to.
 */
public class CongressInfo {
    private final int id;

    /**
     * The id as stored; -1 means no congress was chosen.
     */
    public CongressInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
