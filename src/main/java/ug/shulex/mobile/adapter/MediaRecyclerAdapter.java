/*
 * Shows a list of Media items as fixed-width cards in a RecyclerView, each with its title and its
 * type in upper case, and passes a tapped item to an optional HandleMediaRecyclerViewInterface.
 * RecyclerView calls onCreateViewHolder to inflate a card and build a ViewHolder that caches its
 * views, then onBindViewHolder to fill that holder from the list at a position; getItemCount
 * bounds both.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ug.shulex.mobile.Interfaces.HandleMediaRecyclerViewInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Media;

public class MediaRecyclerAdapter extends RecyclerView.Adapter<MediaRecyclerAdapter.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first card is created.
     */
    private Context context;
    private List<Media> files;
    private int screenWidth;
    private HandleMediaRecyclerViewInterface listener;

    /**
     * Leaves the listener null, so tapping a card does nothing.
     */
    public MediaRecyclerAdapter(List<Media> files, int screenWidth) {
        this.files=files;
        this.screenWidth=screenWidth;
    }

    public MediaRecyclerAdapter(List<Media> files, int screenWidth, HandleMediaRecyclerViewInterface listener) {
        this.files=files;
        this.screenWidth=screenWidth;
        this.listener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        View itemView=LayoutInflater.from(context).inflate(R.layout.next_program_list_item,parent,false);
        // Each card is a third of the given width, e.g. 1080 px gives 360 px, so three fit across;
        // the height follows the content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(screenWidth/3,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Media file=files.get(i);
        viewHolder.name.setText(file.getTitle());
        viewHolder.schedule.setText(file.getType().toUpperCase());
        // A new listener is set on every bind so that a recycled card reports the Media it shows
        // now, not the one it was first bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onSelect(file);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return files!=null ? files.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView schedule;
        public ImageView cover;
        public ViewHolder(View itemView){
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.tvName);
            schedule=(TextView)itemView.findViewById(R.id.tvSchedule);
            cover=(ImageView)itemView.findViewById(R.id.ivCover);
        }
    }
}
