/*
 * Shows album entries as rows with a cover image, a name and a track count, and opens an album's
 * external URL when its row is tapped. The list handed to the constructor is displayed directly,
 * so getItemCount and every bind read that same list. The holder only caches the four child views
 * found in adapter_spotify_album_list.
 */
package com.syrafen.squad.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.model.SpotifyAlbumListModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class SpotifyAlbumListAdapter extends RecyclerView.Adapter<SpotifyAlbumListAdapter.MyViewHolder> {

    /*this class is for spotify album list*/
    private Context context;
    /**
     * Same list object the caller passed in, not a copy, so caller changes appear once the adapter
     * is notified.
     */
    private ArrayList<SpotifyAlbumListModel> arrSpotifyalbumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public LinearLayout llRoot;
        public ImageView imgAlbum;
        public TextView txtTrack;

        public MyViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            llRoot = view.findViewById(R.id.llRoot);
            imgAlbum = view.findViewById(R.id.imgAlbum);
            txtTrack = view.findViewById(R.id.txtTrack);
        }
    }

    public SpotifyAlbumListAdapter(Context context, ArrayList<SpotifyAlbumListModel> myDataset) {
        this.context = context;
        this.arrSpotifyalbumList = myDataset;

    }

    @Override
    public SpotifyAlbumListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_spotify_album_list, parent, false);
        return new SpotifyAlbumListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtTitle.setText(arrSpotifyalbumList.get(position).getName());
        // The count is shown as e.g. "12 Tracks", with the same plural text for a count of 1.
        holder.txtTrack.setText(arrSpotifyalbumList.get(position).getTrackCount() + " Tracks");
        // Glide first shows a thumbnail at half the target size, then cross-fades to the full
        // image, and caches both the source and the resized image on disk.
        Glide.with(context)
                .load(arrSpotifyalbumList.get(position).getImg())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgAlbum);
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with the URL lets the system choose an app, such as a browser, to
                // open it; the row position used here is the one captured at bind time.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrSpotifyalbumList.get(position).getExternalUrl()));
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrSpotifyalbumList.size();
    }

}
