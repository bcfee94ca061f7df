/*
 * Caches the surah_name TextView for each RecyclerView item so adapters can bind text without
 * repeated lookups.
 */
package in.baha.quranapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class CustomViewHolder extends RecyclerView.ViewHolder{
    protected TextView surah_name;

    public CustomViewHolder(View view) {
        super(view);
        this.surah_name = view.findViewById(R.id.surah_name);

    }
}
