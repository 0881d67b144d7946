package exhibition;

/**
 * A stand in the exhibition's lists: "number  name".
 */
public class StandRow {
    final int id;
    final int exhibitionId;
    final String text;

    StandRow(int id, int exhibitionId, String text) {
        this.id = id;
        this.exhibitionId = exhibitionId;
        this.text = text;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows this text as the row's label.
        return text;
    }
}
