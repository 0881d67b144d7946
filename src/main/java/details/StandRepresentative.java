/*
 * Keeps a stand's contact person as five strings set once in the constructor and read back through
 * plain getters.
 */
package details;

/**
 * The stand's contact person; the fields are empty strings when not given.
 */
public class StandRepresentative {
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phone;
    private final String address;

    /**
     * The arguments are stored as given, with no null check, so the fields are empty strings only
     * when empty strings are passed in.
     */
    public StandRepresentative(String firstName, String lastName, String email, String phone, String address) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.address = address;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
