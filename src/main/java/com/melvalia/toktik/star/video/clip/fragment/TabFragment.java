/*
 * Shows one tab's videos in a two-column grid and fetches them from the server. onCreateView reads
 * a TabItem from the arguments, and setupViews picks a branch by its exact name, "Popular Star" or
 * "Funny". Each branch attaches the adapter, wires a floating button to DownloadedSongsActivity,
 * hides the button while the grid scrolls, and starts a request through MediaRequester. The
 * fragment itself is the PostRequest callback: onResult turns the JSON into SongItem objects in
 * the shared items list, and the inner MediaAdapter reads that same list. A tab with any other
 * name gets no layout manager, no adapter and no request.
 */
package com.melvalia.toktik.star.video.clip.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvalia.toktik.star.video.clip.DownloadedSongsActivity;
import com.melvalia.toktik.star.video.clip.R;
import com.melvalia.toktik.star.video.clip.SongViewActivity;
import com.melvalia.toktik.star.video.clip.SplashActivity;
import com.melvalia.toktik.star.video.clip.model.SongItem;
import com.melvalia.toktik.star.video.clip.model.TabItem;
import com.melvalia.toktik.star.video.clip.network.MediaRequester;
import com.melvalia.toktik.star.video.clip.network.PostRequest;
import com.melvalia.toktik.star.video.clip.utility.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabFragment extends Fragment implements PostRequest.ResultCallback {

    private ProgressBar progressBar;
    public RecyclerView recyclerView;
    private MediaAdapter adapter;
    /**
     * Nothing here changes page, so it stays 0, and every load shows the progress bar.
     */
    private int page = 0;

    /**
     * Only onResult appends to this list, and only with SongItem objects. The adapter casts
     * entries back to SongItem.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        // The arguments must hold a serializable TabItem under "tab"; otherwise the cast or the
        // getName call fails.
        setupViews(view, (TabItem) getArguments().getSerializable("tab"));
        return view;
    }

    @SuppressLint("RestrictedApi")
    private void setupViews(View v, final TabItem input) {

        recyclerView = v.findViewById(R.id.recycler);
        // The category decides what binding does. Rows are filled only for "Popular Star" or
        // "Funny".
        adapter = new MediaAdapter(input.getCategory());
        progressBar = v.findViewById(R.id.load);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // equals is case-sensitive, so "popular star" falls through to no setup at all.
        if (input.getName().equals("Popular Star"))

        {
            final FloatingActionButton fab = v.findViewById(R.id.fabvideo);
            fab.setRippleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            fab.setVisibility(View.VISIBLE);

            // Two columns per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);


            // The adapter is attached before the request starts, so the notifyDataSetChanged in
            // onResult reaches a bound RecyclerView.
            loadPopular(SplashActivity.popularStarVideosCatId);



            // The button opens the downloads screen.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), DownloadedSongsActivity.class);
                    startActivity(i);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // && binds tighter than ||, so dy = 5 always hides the button, dy = -5 hides it
                // only if it is shown, and dy = 0 does nothing.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //Show or hide FAB when user scrolls.
                    if (dy > 0 || dy < 0 && fab.isShown()) fab.hide();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Once scrolling stops, the button comes back.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) fab.show();
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });




        }
        else if (input.getName().equals("Funny")) {
            // Same setup as the branch above, but it loads the funny category id through
            // loadFunny.
            final FloatingActionButton fab = v.findViewById(R.id.fabvideo);
            fab.setRippleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            fab.setVisibility(View.VISIBLE);

            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);


            loadFunny(SplashActivity.funnyVideosCatId);



            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), DownloadedSongsActivity.class);
                    startActivity(i);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    //Show or hide FAB when user scrolls.
                    if (dy > 0 || dy < 0 && fab.isShown()) fab.hide();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) fab.show();
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });


        }
    }

    /**
     * With no network, the spinner is hidden and no request is made, so the grid stays empty.
     */
    public void loadPopular(String pid) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            if (page == 0) progressBar.setVisibility(View.VISIBLE);

            MediaRequester mediaRequester = new MediaRequester();
            mediaRequester.requestMedia(TabFragment.this, pid, page);
        } else progressBar.setVisibility(View.GONE);
    }

    /**
     * Same as loadPopular but calls requestMediaList. Both MediaRequester methods build the same
     * request.
     */
    public void loadFunny(String pid) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            if (page == 0) progressBar.setVisibility(View.VISIBLE);

            MediaRequester mediaRequester = new MediaRequester();
            mediaRequester.requestMediaList(TabFragment.this, pid, page);
        } else progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResult(JSONObject jsonObject, String endpoint) {
        try {
            if (endpoint.equals("video")) {
                if (jsonObject.getInt("success") == 1) {

                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    int jsonArrLength = jsonArray.length();
                    for (int j = 0; j < jsonArrLength; j++) {
                        // Any entry missing id, title, media_url or thumb_url throws and stops the
                        // rest of the parse. The items already added stay in the list without an
                        // adapter notify.
                        JSONObject jsonObj = (JSONObject) jsonArray.get(j);
                        SongItem item = new SongItem();
                        item.setId(jsonObj.getString("id"));
                        item.setName(jsonObj.getString("title"));
                        item.setVideoUrl(jsonObj.getString("media_url"));
                        item.setThumbUrl(jsonObj.getString("thumb_url"));

                        item.setStatus(0);

                        items.add(item);
                        // The whole list is reshuffled after each added item, so with 3 results it
                        // shuffles 3 times, and earlier items also move to new positions.
                        Collections.shuffle(items);
                    }
                    // A full refresh, because the shuffle may have moved every position.
                    adapter.notifyDataSetChanged();

                }
            } else Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, on a "msg" toast and on any exception alike.
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * An inner, non-static class, so it reads the fragment's items list and getContext directly.
     */
    private class MediaAdapter extends RecyclerView.Adapter {

        MediaAdapter(String category) {
            this.category = category;
        }

        /**
         * Field initializers run before the constructor body, so this null is overwritten by the
         * constructor's assignment despite the order in the source.
         */
        private String category = null;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateViewHolder(viewGroup, viewType);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The cast holds because inflateViewHolder only ever creates a MediaViewHolder.
            bindMediaViewHolder((MediaViewHolder) holder, position);
        }


        class MediaViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout statusLayout;
            public LinearLayout dpLayout;
            public AppCompatImageView dpImage;
            public TextView nameText;
            public AppCompatTextView viewsText;
            public AppCompatTextView downloadsText;
            public AppCompatTextView ctnmText;
            public ProgressBar loader;

            public MediaViewHolder(View view) {
                super(view);
                statusLayout = view.findViewById(R.id.lnrstatus);
                dpLayout = view.findViewById(R.id.lnrdp);
                dpImage = view.findViewById(R.id.ivDpimagevideo);
                nameText = view.findViewById(R.id.txtappname);
                viewsText = view.findViewById(R.id.tv_view);
                downloadsText = view.findViewById(R.id.tv_download);
                ctnmText = view.findViewById(R.id.ctnm);
                loader = view.findViewById(R.id.pb_loader);
                // getContext() needs the fragment attached, or this throws while holders are created.
                loader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }
        }

        public MediaViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Every position uses the list_photos layout, whatever the viewType.
            return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_photos, parent, false));
        }

        @SuppressLint("DefaultLocale")
        public void bindMediaViewHolder(final MediaViewHolder holder, @SuppressLint("RecyclerView") final int i) {

            // For any other category the holder is left as inflated or as it was last bound.
            if (category.equals("Popular Star") || category.equals("Funny")) {
                holder.dpLayout.setVisibility(View.VISIBLE);
                holder.dpImage.setVisibility(View.VISIBLE);
                holder.viewsText.setVisibility(View.VISIBLE);
                holder.downloadsText.setVisibility(View.VISIBLE);

                // View and download counts are random, not from the server
                int moviePlay = new Random().nextInt(95001) + 5000;
                int movieDownload = new Random().nextInt(9901) + 100;

                // Views fall between 5000 and 100000, and downloads between 100 and 10000. Both
                // are redrawn on every bind, so a row shows new numbers when it scrolls back into
                // view.
                holder.viewsText.setText(String.valueOf(moviePlay));
                holder.downloadsText.setText(String.valueOf(movieDownload));

                // The cast relies on items holding only SongItem objects.
                String thumb = ((SongItem) items.get(i)).getThumbUrl();
                String appName = ((SongItem) items.get(i)).getName();
                holder.nameText.setText(appName);
                holder.nameText.setSelected(true);
                // The row's loader is hidden whether the thumbnail loads or fails. Returning false
                // lets Glide go on with its normal handling of the result.
                Glide.with(getContext()).load(thumb).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.loader.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.loader.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.dpImage);


                // The listener captures the position from bind time and sends the tapped item both
                // alone and as a one-element list.
                holder.dpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List list = new ArrayList<>();
                        Object object = items.get(i);
                        if (object instanceof SongItem) {
                            SongItem item = (SongItem) object;
                            list.add(item);
                            Intent detail = new Intent(getContext(), SongViewActivity.class);
                            // ArrayList implements Serializable, so this cast holds.
                            detail.putExtra("list", (Serializable) list);
                            detail.putExtra("song", item);
                            startActivity(detail);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count is read straight from the shared list, so it is only accurate after a
            // notify.
            return items.size();
        }


    }
}
