/*
 * Shows surveys in a RecyclerView: each holder inflates one row layout, and each bind sets the
 * title and description. The click listener is set again on every bind, so a tap opens the survey
 * the row shows at that moment through an ACTION_VIEW intent for its URL. The list can be swapped
 * through setSurveys.
 */
package surveys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.gson.model.surveys.Survey;

/**
 * Rows of surveys (title and description); a tap opens the survey's address.
 */
public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyHolder> {
    private final Context context;
    private List<Survey> surveys;

    public SurveyAdapter(Context context, List<Survey> surveys) {
        this.context = context;
        this.surveys = surveys;
    }

    public void setSurveys(List<Survey> surveys) {
        // Only the reference changes; the adapter must still be notified, for example with
        // notifyDataSetChanged, before the list redraws.
        this.surveys = surveys;
    }

    @Override
    public SurveyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new SurveyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.external_survey_elem, parent, false));
    }

    @Override
    public void onBindViewHolder(SurveyHolder holder, int position) {
        final Survey survey = surveys.get(position);
        holder.title.setText(survey.getTitle());
        holder.description.setText(survey.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(survey.getUrl()));
                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is loaded.
        return surveys == null ? 0 : surveys.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binds do not repeat findViewById.
     */
    static class SurveyHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        SurveyHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.extsurvey_title);
            description = (TextView) view.findViewById(R.id.extsurvey_description);
        }
    }
}
