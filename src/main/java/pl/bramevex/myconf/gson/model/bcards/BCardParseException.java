/*
 * Unchecked exception with a message, thrown when a scanned string yields no vCard.
 */
package pl.bramevex.myconf.gson.model.bcards;

public class BCardParseException extends RuntimeException {

    public BCardParseException(String message) {
        super(message);
    }
}
