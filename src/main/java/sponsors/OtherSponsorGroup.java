package sponsors;

/**
 * A group listed after the main groups.
 */
public class OtherSponsorGroup extends SponsorGroup {

    /**
     * Built for the rows of sponsor_groups with main = 0.
     */
    public OtherSponsorGroup(String name) {
        super(name);
    }
}
