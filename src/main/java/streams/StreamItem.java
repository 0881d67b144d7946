package streams;

import java.util.ArrayList;
import java.util.List;

import model.Person;

/**
 * One stream: begin and end as "yyyy-MM-dd HH:mm:ss" (server time), its track colour and
 * presenters (null when none).
 */
public class StreamItem {
    /**
     * Package-private so StreamRepository can fill the fields.
     */
    int id;
    String title;
    /**
     * Fixed-width text, so string comparison matches time order.
     */
    String begin;
    String end;
    String color;
    /**
     * Null, not empty, when the stream has no presenters.
     */
    ArrayList<Person> presenters;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getColor() {
        return color;
    }

    public List<Person> getPresenters() {
        return presenters;
    }
}
