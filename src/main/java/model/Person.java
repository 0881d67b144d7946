package model;

/**
 * A named person: a stream's presenter or a stand's contact.
 */
public class Person {
    private final String firstName;
    private final String lastName;

    /**
     * Stores both names as given, with no formatting or null check.
     */
    public Person(String firstName, String lastName) {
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
