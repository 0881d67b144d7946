/*
 * Shows one meeting's details. newInstance packs the values into arguments, onCreate copies them
 * into fields, and onCreateView finds the views and calls bindViews to fill them with
 * HTML-formatted text. The title line shows the presenter and organization; the date lines show
 * the day with start and end times; and one text block shows location, table and type, each added
 * only when present.
 */
package agenda;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import common.AppLog;
import pl.bramevex.iatdmct2021.R;

public class MeetingDescriptionFragment extends Fragment {

    private String begin;
    private String end;
    private String table;
    private String location;
    private String type;
    private String presenterName;
    private String presenterOrganization;
    private TextView titleView;
    private TextView locationView;
    private TextView titleLabelView;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Parses a "yyyy-MM-dd" day and formats it as weekday, month abbreviation and day of the
     * month.
     */
    private String formatDay(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date day = null;

        try {
            day = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");
        return dateFormat.format(day);
    }

    /**
     * Null text and whitespace-only text both count as empty.
     */
    private static boolean hasText(String text) {
        if (text == null || text.trim().equals("")) return false;
        else return true;
    }

    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static MeetingDescriptionFragment newInstance(String sessionTitle, String beg, String end, String table, String locat, String type, String pName, String pOrg) {

        MeetingDescriptionFragment fragment = new MeetingDescriptionFragment();

        Bundle args = new Bundle();
        args.putString("seT", sessionTitle);
        args.putString("beg", beg);
        args.putString("end", end);
        args.putString("table", table);
        args.putString("locat", locat);
        args.putString("type", type);
        args.putString("pName", pName);
        args.putString("pOrg", pOrg);

        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews() {
        // Uppercases the label text that the layout supplies.
        titleLabelView.setText(titleLabelView.getText().toString().toUpperCase());
        titleLabelView.setVisibility(View.VISIBLE);

        String title = "<b>" + getString(R.string.meeting_with_) + presenterName + "</b>" + "<br />" + presenterOrganization;

        titleView.setText(Html.fromHtml(title));
        titleView.setVisibility(View.VISIBLE);
        // Date lines appear only when both begin and end have text.
        if (hasText(begin) && hasText(end)) {

            // begin is expected as a date, a 'T', then a time followed by one trailing character.
            // The date is the part before the last 'T', and the time drops that final character,
            // so "T14:30:00Z" gives "14:30:00", which is cut at the last colon to "14:30".
            String startDate = begin.substring(0, begin.lastIndexOf('T'));
            String startTime = begin.substring(begin.lastIndexOf('T') + 1, begin.length() - 1);

            startDateView.setText(Html.fromHtml(formatDay(startDate) + ", " + "<b>" + startTime.substring(0, startTime.lastIndexOf(":")) + "</b>" + " -"));
            startDateView.setVisibility(View.VISIBLE);

            // Reuses startTime to hold the end time, trimmed the same way.
            startTime = end.substring(end.lastIndexOf('T') + 1, end.length() - 1);
            endDateView.setText(Html.fromHtml("<b>" + startTime.substring(0, startTime.lastIndexOf(":")) + "</b>"));
            endDateView.setVisibility(View.VISIBLE);
        }

        // Each of location, table and type becomes its own line, starting with a break, only when
        // it is non-empty.
        String loc = location != null && location.length() > 0 ? "<br />" + getString(R.string.my_agenda_location_string) + " " + "<b>" + location + "</b>" : "";
        String tab = table != null && table.length() > 0 ? "<br />" + "table" + " " + "<b>" + table + "</b>" : "";
        String ty = type != null && type.length() > 0 ? "<br />" + "<b>" + type + "</b>" : "";

        locationView.setText(Html.fromHtml(loc + tab + ty));
        locationView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLog.info("B2matchMeetingDescriptionFragment", "onCreateView");
        View theView = inflater.inflate(R.layout.b2match_meeting_description, container, false);
        titleView = (TextView) theView.findViewById(R.id.event_description_title);
        titleLabelView = (TextView) theView.findViewById(R.id.event_description_title_label);
        locationView = (TextView) theView.findViewById(R.id.event_description_location);
        startDateView = (TextView)theView.findViewById(R.id.event_description_start_date);
        endDateView = (TextView)theView.findViewById(R.id.event_description_end_date);
        bindViews();

        return theView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // With no arguments, every field stays null.
        if (bundle != null && !bundle.isEmpty()) {
            begin = bundle.getString("beg");
            end = bundle.getString("end");
            table = bundle.getString("table");
            location = bundle.getString("locat");
            type = bundle.getString("type");
            presenterName = bundle.getString("pName");
            presenterOrganization = bundle.getString("pOrg");
        }
    }
}
