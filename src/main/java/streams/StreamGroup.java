/*
 * A named group of streams whose package-private list StreamRepository fills; type and name are
 * fixed at construction, and toString gives the name with the count, for example "Main (3
 * streams)".
 */
package streams;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of streams; type 0 means its children are agenda items.
 */
public class StreamGroup {
    final int type;
    final String name;
    final ArrayList<StreamItem> streams = new ArrayList<>();

    StreamGroup(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<StreamItem> getStreams() {
        return streams;
    }

    @Override
    public String toString() {
        return name + " (" + streams.size() + " streams)";
    }
}
