package stand;

import model.Person;

/**
 * A person of a stand.
 */
public class StandContact extends Person {

    /**
     * StandLoader builds these from stand_persons, in position order.
     */
    public StandContact(String firstName, String lastName) {
        super(firstName, lastName);
    }
}
