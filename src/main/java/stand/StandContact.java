package stand;

/**
 * A person of a stand.
 */
public class StandContact {
    private final String firstName;
    private final String lastName;

    public StandContact(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
