package sponsors;

/**
 * A group listed first: the congress's main sponsors.
 */
public class MainSponsorGroup extends SponsorGroup {

    /**
     * Built for the rows of sponsor_groups with main = 1.
     */
    public MainSponsorGroup(String name) {
        super(name);
    }
}
