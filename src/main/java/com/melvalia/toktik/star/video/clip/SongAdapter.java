/*
 * Binds a list of SongItem objects into RecyclerView rows inflated from one item layout, in one of
 * two modes fixed at construction. In mode 1 a row shows the title and a Glide-loaded thumbnail,
 * and a tap sends its position to the hosting SongViewActivity. In any other mode the row also
 * reveals its card and action strip, and share, WhatsApp, delete and row taps go to the hosting
 * DownloadedSongsActivity. The adapter keeps the caller's list and context by reference, so the
 * host has to notify the adapter after changing the list.
 */
package com.melvalia.toktik.star.video.clip;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melvalia.toktik.star.video.clip.model.SongItem;
import com.melvalia.toktik.star.video.clip.views.CustomTextView;

import java.io.File;
import java.util.List;

/**
 * Song list adapter: mode 1 opens a song in SongViewActivity, any other mode
 * shows downloaded songs with share, WhatsApp and delete actions.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    public static int defaultLimit = 10;
    private final List<SongItem> songs;
    /**
     * Selects the branch in onBindViewHolder: 1 for the browse list, any other value for the
     * downloaded list. The constructor always overwrites this default.
     */
    private int mode = 1;
    private Context context;

    /**
     * Stores the given list reference itself, and getItemCount reads its size on every call. Items
     * the host adds or removes appear once the host calls a notify method.
     */
    public SongAdapter(Context context, List<SongItem> songs, int mode) {
        super();
        this.songs = songs;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the item layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_songs, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        Log.e("EventsListRecyclerViewA", "onBindViewHolder: " + songs);
        if (mode == 1) {
            SongItem song = this.songs.get(position);
            holder.titleView.setText(song.getName());
            holder.titleView.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelOffset(R.dimen._200sdp));

            // Glide loads the image string directly and asynchronously into the recycled
            // ImageView, replacing whatever the previous binding put there.
            Glide.with(context).load(song.getImage()).into(holder.thumbnail);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The instanceof check guards the cast. Hosting the adapter in any other
                    // activity leaves taps with no effect instead of throwing ClassCastException.
                    if(context instanceof SongViewActivity) {
                        ((SongViewActivity) context).onSongClick(position);
                    }
                }
            });
        } else {
            // This branch explicitly shows the card and action strip. The mode 1 branch leaves
            // them at whatever visibility the layout gives them.
            holder.songCard.setVisibility(View.VISIBLE);
            holder.actionsLayout.setVisibility(View.VISIBLE);
            SongItem song = this.songs.get(position);
            holder.titleView.setText(song.getName());
            holder.titleView.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            Log.e("EventsListRecyclerViewA", "onBindViewHolder: " + song.getImage());
            // For downloaded songs the image value is treated as a local path and wrapped in a
            // File for Glide. Otherwise the string is loaded as in mode 1.
            if(song.isDownloaded()) {
                try {
                    Glide.with(context).load(new File(song.getImage())).into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Glide.with(context).load(song.getImage()).into(holder.thumbnail);
            }
            // Each action button reports a fixed action string together with the bound position.
            // DownloadedSongsActivity.handleSongAction decides what each string does.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(context instanceof DownloadedSongsActivity) {
                        ((DownloadedSongsActivity) context).handleSongAction("SHARE",position);
                    }
                }
            });
            holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(context instanceof DownloadedSongsActivity) {
                        ((DownloadedSongsActivity) context).handleSongAction("WHATSAPP",position);
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(context instanceof DownloadedSongsActivity) {
                        ((DownloadedSongsActivity) context).handleSongAction("DELETE",position);
                    }
                }
            });
            // A tap on the row itself goes to the host's onSongClick rather than to
            // handleSongAction.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(context instanceof DownloadedSongsActivity) {
                        ((DownloadedSongsActivity) context).onSongClick(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    /**
     * Looks up the row's views once per inflation so that binding does not repeat findViewById. It
     * is a non-static inner class, so each holder holds a reference to its adapter.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomTextView titleView;
        public AppCompatImageView thumbnail;
        public LinearLayout actionsLayout;
        public AppCompatImageView shareButton;
        public AppCompatImageView whatsappButton;
        public AppCompatImageView deleteButton;
        public CardView songCard;

        public SongViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbnail = (AppCompatImageView) itemView.findViewById(R.id.iv_videothumbnail);
            this.titleView = (CustomTextView) itemView.findViewById(R.id.txtappname);
            this.actionsLayout = (LinearLayout) itemView.findViewById(R.id.lnractions);
            this.shareButton = (AppCompatImageView) itemView.findViewById(R.id.ivshare);
            this.whatsappButton = (AppCompatImageView) itemView.findViewById(R.id.ivwhatsapp);
            this.deleteButton = (AppCompatImageView) itemView.findViewById(R.id.ivdelete);
            this.songCard = (CardView) itemView.findViewById(R.id.cv_videosong);
        }


        @Override
        public String toString() {
            return super.toString();
        }
    }

}
