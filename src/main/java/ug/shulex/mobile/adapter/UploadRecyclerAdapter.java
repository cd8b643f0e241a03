/*
 * Shows uploads as fixed-width cards with a name, the type in upper case, an optional cover image
 * and a play button that is hidden for audio, and passes a tapped upload to an optional
 * HandleUploadRecyclerViewInterface. The three constructors differ only in whether they set the
 * listener and showCover; onCreateViewHolder builds a holder that caches the views, and
 * onBindViewHolder fills it from the list at a position.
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

import ug.shulex.mobile.Interfaces.HandleUploadRecyclerViewInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Upload;

public class UploadRecyclerAdapter extends RecyclerView.Adapter<UploadRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<Upload> files;
    private int screenWidth;
    private HandleUploadRecyclerViewInterface listener;
    /**
     * Fixed for the adapter's life; only the four-argument constructor can set it to false.
     */
    private boolean showCover=true;//flag for showing covers and play button

    /**
     * Leaves the listener null, so taps are ignored, and keeps covers shown.
     */
    public UploadRecyclerAdapter(List<Upload> files, int screenWidth) {
        this.files=files;
        this.screenWidth=screenWidth;
    }

    public UploadRecyclerAdapter(List<Upload> files, int screenWidth, HandleUploadRecyclerViewInterface listener) {
        this.files=files;
        this.screenWidth=screenWidth;
        this.listener=listener;
    }

    public UploadRecyclerAdapter(List<Upload> files, int screenWidth, HandleUploadRecyclerViewInterface listener, boolean showCover) {
        this.files=files;
        this.screenWidth=screenWidth;
        this.listener=listener;
        this.showCover=showCover;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        View itemView=LayoutInflater.from(context).inflate(R.layout.next_program_list_item,parent,false);
        // Each card is a third of the given width, e.g. 720 px gives 240 px.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(screenWidth/3,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Upload file=files.get(i);
        TextView tvName=viewHolder.name;
        ImageView ivCover=viewHolder.cover;
        tvName.setText(file.getName());
        viewHolder.schedule.setText(file.getType().toUpperCase());
        ImageView imgBtnWatch=viewHolder.btnWatch;
        // audio uploads have no play button
        if(!file.getType().equalsIgnoreCase("video") && file.getType().equalsIgnoreCase("audio")){
            imgBtnWatch.setVisibility(View.GONE);
        }
        else{
            // Set back to visible on purpose, because a recycled card may have hidden the button
            // for an earlier audio upload.
            imgBtnWatch.setVisibility(View.VISIBLE);
        }
        // Runs after the type check, so turning covers off overrides it for both views.
        if(!showCover){
            imgBtnWatch.setVisibility(View.GONE);
            ivCover.setVisibility(View.GONE);
        }
        // Set again on every bind so the listener gets the upload this possibly recycled card
        // shows now.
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
        public ImageView btnWatch;
        public ViewHolder(View itemView){
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.tvName);
            schedule=(TextView)itemView.findViewById(R.id.tvSchedule);
            cover=(ImageView)itemView.findViewById(R.id.ivCover);
            btnWatch=(ImageView)itemView.findViewById(R.id.imgBtnWatch);
        }
    }
}
