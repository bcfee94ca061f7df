/*
 * Shows one surah_row per surah name in a RecyclerView. Tapping a row asks MainActivity to play
 * that surah and closes the right-hand drawer, so the context passed in must be a MainActivity.
 */
package in.baha.quranapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SurahAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    private Context context;
    private List<String> surahs;

    public SurahAdapter(Context context, List<String> surahs) {
        this.context = context;
        this.surahs = surahs;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.surah_row, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        holder.surah_name.setText(surahs.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) context;
                // The position is read when the row is clicked, not captured at bind time, so a
                // recycled holder plays the surah it currently shows.
                activity.Play(holder.getAdapterPosition());
                activity.drawer_layout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    @Override
    public int getItemCount() {
        return surahs.size();
    }
}
