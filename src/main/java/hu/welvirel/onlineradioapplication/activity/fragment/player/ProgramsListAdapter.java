/*
 * Binds programs to rows showing "time - title", an optional subtitle, and a bell for subscribing
 * to a program. Subscription state is looked up by a key made from the station id, the program's
 * first field and its time, so setRadioStation must be called before rows bind. A bell click shows
 * loading through the listener, flips the subscription through eventSubscribeManager and, on
 * success, redraws all rows so each bell shows its new state. On TV devices the bell is hidden.
 * setDataset keeps the given list itself, and the caller must call notifyDataSetChanged after
 * setDataset or appendToDataset.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.ProgramCellBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.util.List;

public class ProgramsListAdapter extends RecyclerView.Adapter<ProgramsListAdapter.ProgramsViewHolder> {
    private List<RadioProgram> mDataset;
    EventSubscribeManager eventSubscribeManager;
    private OnItemClickListener listener;
    private Context context;
    private RadioStation station = null;

    public interface OnItemClickListener {
        void onLoading(boolean isLoading);
    }


    /**
     * The context must be an Activity, since the bell click casts it; the list must not be null,
     * since getItemCount calls size on it.
     */
    ProgramsListAdapter(Context context, List<RadioProgram> mDataset, EventSubscribeManager eventSubscribeManager) {
        this.mDataset = mDataset;
        this.eventSubscribeManager = eventSubscribeManager;
        this.context = context;
    }

    @NonNull
    @Override
    public ProgramsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ProgramCellBinding cellBinding = ProgramCellBinding.inflate(LayoutInflater.from(viewGroup.getContext()));
        return new ProgramsViewHolder(cellBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramsListAdapter.ProgramsViewHolder viewHolder, int i) {
        viewHolder.bind(mDataset.get(i));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    void setDataset(List<RadioProgram> mDataset) {
        this.mDataset = mDataset;
    }

    void setRadioStation(RadioStation station) {
        this.station = station;
    }

    void appendToDataset(List<RadioProgram> items) {
        // Adds into the list last passed in, so that list must accept additions.
        this.mDataset.addAll(items);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * For station id "12", title "News" and time "08:00" the key is "12-News-08:00".
     */
    public String getFavKey(RadioProgram program) {
        return station.getRid() + "-" + program.getProgram().get(0) + "-" + program.getTime();
    }

    public class ProgramsViewHolder extends RecyclerView.ViewHolder {
        RadioProgram radioProgram;
        @NonNull ProgramCellBinding binding;

        ProgramsViewHolder(@NonNull ProgramCellBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(RadioProgram radioProgram) {
            this.radioProgram = radioProgram;

            binding.programTitle.setText(String.format("%s - %s", this.radioProgram.getTime(), this.radioProgram.getProgram().get(0)));
            // Line break tags in the second field become CRLF line breaks and surrounding
            // whitespace is trimmed; a null second field gives an empty subtitle.
            binding.programSubtitle.setText(this.radioProgram.getProgram().get(1) == null ? "" : this.radioProgram.getProgram().get(1).replace("<br>", "\r\n").trim());
            // A row with no subtitle hides the view so that it takes up no space.
            binding.programSubtitle.setVisibility(binding.programSubtitle.getText().equals("") ? View.GONE : View.VISIBLE);

            if (!DeviceProperties.isTv(context)) {
                // The bell image shows the state at bind time.
                final boolean isSubscribed = eventSubscribeManager.isSubScribedToProgram(getFavKey(this.radioProgram));
                binding.programNotificationButton.setImageResource(isSubscribed ? R.drawable.bell_solid : R.drawable.bell_inactive);

                binding.programNotificationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener must be set before any bell is clicked.
                        listener.onLoading(true);

                        // The state is read again at click time, not taken from bind time, so the
                        // toggle follows the current state.
                        boolean isSubscribedInner = eventSubscribeManager.isSubScribedToProgram(getFavKey(radioProgram));
                        eventSubscribeManager.manageSubscribeSchedule((Activity) context,
                                station.getRid(),
                                radioProgram.getProgram().get(0),
                                radioProgram.getTime(),
                                !isSubscribedInner,
                                new Callback<Boolean>() {
                                    @Override
                                    public void handle(final Boolean success) {
                                        ((Activity) ProgramsListAdapter.this.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The loading indicator is hidden whether or not the
                                                // change worked.
                                                listener.onLoading(false);

                                                // Only on success are rows rebound, which makes each
                                                // bell read its state again.
                                                if (success) {
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            } else {
                binding.programNotificationButton.setVisibility(View.GONE);
            }
        }
    }
}
