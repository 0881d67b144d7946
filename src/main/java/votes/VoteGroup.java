package votes;

/**
 * One agenda group of a congress in one language.
 */
public class VoteGroup {
    private final int id;
    private final String name;

    /**
     * Both values are kept as given. There is no equals, so two groups with the same id are still
     * different objects.
     */
    public VoteGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
