/*
 * A named group whose entry list starts empty and is filled in place through getEntries, which
 * returns the field itself rather than a copy.
 */
package sponsors;

import java.util.ArrayList;

/**
 * A named group of sponsors (main sponsors, partners, ...).
 */
public class SponsorGroup {
    private final String name;
    private final ArrayList<SponsorEntry> entries = new ArrayList<>();

    public SponsorGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SponsorEntry> getEntries() {
        return entries;
    }
}
