/*
 * A RecyclerView adapter for a list of exercise rows, each showing a thumbnail and a name, that
 * expands a tapped row to play its video inline and list its equipment, substitute and body-weight
 * alternatives. Which row is open lives in each VideoListModel's checked flag: the row click
 * listener sets it, clears it on the other rows and calls notifyItemChanged for each of them, and
 * onBindViewHolder reads the flag on every bind to rebuild or collapse the row. Names that carry
 * an exercise id become links, and tapping one fetches that exercise through SessionServiceImpl
 * and shows it in a dialog with its own player. dynamicGenerate fills the name lists two to a
 * line, and playVideoForDialog wires up the dialog's VideoView.
 */
package com.syrafen.squad.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.ShowVideoActivity;
import com.syrafen.squad.model.VideoListModel;
import com.syrafen.squad.model.response.ShowIndividualVideoModel;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds VideoListModel items to CustomViewHolder rows. Holders are recycled, so each bind has to
 * set every view's visibility from the model rather than rely on what the holder showed last.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.CustomViewHolder> {
    /**
     * Dialogs, toasts, MediaControllers and started activities are all built on this context, so
     * it must be able to host windows.
     */
    private Context ctx;
    /**
     * Stores the caller's list reference. Both the checked flags written by the click listeners
     * and the flags read back in onBindViewHolder live on these items.
     */
    ArrayList<VideoListModel> arrVideo;
    /**
     * Index of the row clicked last. It starts at the int default of 0, so the first click on row
     * 0 takes the toggle path, while a first click on any other row takes the switch path.
     */
    int selectedPos;
    boolean selected = false;
    private RecyclerView recyclerView;
    /**
     * The caller supplies this loader, and it is used for the thumbnails, the zoom dialog and the
     * still exercise image.
     */
    ImageLoader imageLoader;
    /**
     * Inflates the equipment lines in dynamicGenerate and the list entries in the exercise dialog.
     */
    LayoutInflater layoutInflater;
    /**
     * Supplies the session id that showIndividualVideo sends with its request.
     */
    SharedPreference sharedPreference;

    /**
     * The inflater and preference helper are derived from ctx once here, so the context has to be
     * valid when the adapter is constructed.
     */
    public VideoListAdapter(Context ctx, ArrayList<VideoListModel> arrVideo, RecyclerView recyclerView, ImageLoader imageLoader) {
        this.ctx = ctx;
        this.arrVideo = arrVideo;
        this.recyclerView = recyclerView;
        this.imageLoader = imageLoader;
        layoutInflater = (LayoutInflater) ctx.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreference = new SharedPreference(ctx);
    }

    /**
     * Inflates one row layout per new holder. The holder then caches the row's child views.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Because the parent passed here is null, the row root's layout_* attributes are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_video_row, null);
        Log.e("ARRAYLISTSIZE", arrVideo.size() + ">>>>>>>>>>>");

        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    /**
     * Sets up the row in three steps: the always-present parts (tags, thumbnail, name), then the
     * listeners, then the expanded or collapsed state taken from the model's checked flag. The
     * listeners capture this binding's position and holder.
     */
    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // The click listeners read the position back from these tags instead of capturing it, so
        // the tag must be set before any click can arrive.
        holder.rlVideo.setTag(position);
        holder.rlLeftBack.setTag(position);
        holder.rlRightBack.setTag(position);
        // The model's hide-image flag decides whether the overlay layout is shown.
        if (arrVideo.get(position).isHideImage()) {
            holder.rlHideImage.setVisibility(View.GONE);
        } else {
            holder.rlHideImage.setVisibility(View.VISIBLE);
        }
        // Asynchronous thumbnail load. Only the completion callback acts; on failure or cancel the
        // view stays as it was.
        imageLoader.displayImage(arrVideo.get(position).getImageUrl(), holder.imgVideo, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Swaps the placeholder view for the loaded image and makes the thumbnail
                // clickable, which is how the zoom dialog becomes reachable.
                holder.imgVideoDup.setVisibility(View.GONE);
                holder.imgVideo.setVisibility(View.VISIBLE);
                holder.imgVideo.setImageBitmap(loadedImage);
                holder.imgVideo.setClickable(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Opens a title-less dialog that loads the item's large image. Touching outside the dialog
        // closes it.
        holder.imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ctx);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_zoomimage);
                dialog.setCanceledOnTouchOutside(true);
                // A transparent window background leaves only the image and spinner of the dialog
                // layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final ImageView imgZoomImage = (ImageView) dialog.findViewById(R.id.imgZoomImage);
                final ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progress);
                // While the large image loads, the image view is hidden and the spinner is shown.
                // A completed load swaps them back.
                imageLoader.displayImage(arrVideo.get(position).getLargeImageUrl(), imgZoomImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        imgZoomImage.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed or cancelled load closes the dialog and shows a long toast, so
                        // the user is never left with an empty dialog.
                        progress.setVisibility(View.GONE);
                        dialog.dismiss();
                        Toast.makeText(ctx, "Image loading failed", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progress.setVisibility(View.GONE);
                        imgZoomImage.setVisibility(View.VISIBLE);
                        imgZoomImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progress.setVisibility(View.GONE);
                        dialog.dismiss();
                        Toast.makeText(ctx, "Image loading failed", Toast.LENGTH_LONG).show();
                    }
                });
                // The dialog is shown right after the load starts, so it opens with the spinner
                // visible while the image is still loading.
                dialog.show();
            }
        });

        holder.txtVideoName.setText(arrVideo.get(position).getExerciseName());

        // Pauses the inline player and hands the item's video URL to ShowVideoActivity under the
        // "VIDEO_URL" extra.
        holder.imgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.video_view.pause();
                Intent intent = new Intent(ctx, ShowVideoActivity.class);
                intent.putExtra("VIDEO_URL", arrVideo.get(position).getVideoUrl());
                ctx.startActivity(intent);
            }
        });

        // Row tap. If the tapped row is the last one clicked, the tap toggles that row open or
        // closed. Otherwise the other rows are closed and this one is opened. Either way
        // selectedPos is updated at the end.
        holder.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was set to the bound position in onBindViewHolder, so pos equals
                // position for this holder.
                int pos = (int) (view.getTag());
                // This is the toggle path, for the row clicked last (or for row 0 on the first
                // click, since selectedPos starts at 0).
                if (selectedPos == pos) {
                    // A visible video or still image counts as open. The branch then clears the
                    // flag and hides every expanded part.
                    if (holder.video_view.getVisibility() == View.VISIBLE || holder.imgExercise.getVisibility() == View.VISIBLE) {
                        arrVideo.get(pos).setIsChecked(false);
                        holder.progress.setVisibility(View.GONE);
                        holder.imgFullScreen.setVisibility(View.GONE);
                        // stopPlayback releases the player, so any later reopening must set the
                        // URI again, as the expand branches do.
                        holder.video_view.stopPlayback();
                        holder.video_view.setVisibility(View.GONE);
                        holder.llEquipment.setVisibility(View.GONE);
                        holder.llEquipmentAlt.setVisibility(View.GONE);
                        holder.llBodyWeightAlt.setVisibility(View.GONE);
                        holder.rlRightBack.setVisibility(View.GONE);
                        holder.rlLeftBack.setVisibility(View.GONE);
                        holder.imgExercise.setVisibility(View.GONE);
                    } else {
                        // Expands the row. It shows the spinner until the player is prepared, then
                        // sets up the still image and the three name lists.
                        arrVideo.get(pos).setIsChecked(true);
                        holder.rlLeftBack.setVisibility(View.VISIBLE);
                        holder.video_view.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.VISIBLE);
                        // position and pos are the same index here, because the tag was set from
                        // position.
                        String URL = arrVideo.get(position).getVideoUrl();
                        holder.video_view.setVideoURI(Uri.parse(URL));
                        MediaController mediaController = new MediaController(ctx);
                        holder.video_view.setMediaController(mediaController);
                        holder.video_view.requestFocus();
                        // The spinner is hidden and the full-screen button shown only once the
                        // player is ready, and playback starts there.
                        holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                holder.progress.setVisibility(View.GONE);
                                holder.imgFullScreen.setVisibility(View.VISIBLE);
                                holder.video_view.start();
                            }
                        });

                        // On completion the handler calls resume on the VideoView.
                        holder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                holder.video_view.resume();
                            }
                        });

                        // Returning true marks the error as handled. MediaPlayer then skips the
                        // completion listener, and VideoView shows no error dialog of its own; the
                        // toast is the only message.
                        holder.video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Toast.makeText(ctx, "Video cannot be played", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        });

                        // Loads the still image with a drawable background while loading or after
                        // a failure. Either outcome reveals the right-hand button that switches
                        // back to the video.
                        imageLoader.displayImage(arrVideo.get(position).getImageUrl(), holder.imgExercise, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.imgExercise.setBackgroundResource(R.drawable.empty_image);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.imgExercise.setBackgroundResource(R.drawable.empty_image);
                                holder.rlRightBack.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // A resource id of 0 clears the placeholder background, so only
                                // the loaded bitmap is drawn.
                                holder.imgExercise.setBackgroundResource(0);
                                holder.imgExercise.setVisibility(View.VISIBLE);
                                holder.imgExercise.setImageBitmap(loadedImage);
                                holder.rlRightBack.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });

                        //EQUIPMENTS
                        if (arrVideo.get(position).getEquipments() != null && arrVideo.get(position).getEquipments().size() > 0) {
                            // An equipment list is shown only when it is non-null and non-empty;
                            // otherwise its section is hidden.
                            holder.llEquipment.setVisibility(View.VISIBLE);
                            // A null id list makes dynamicGenerate render every equipment name as
                            // plain, non-clickable text.
                            dynamicGenerate(holder.llDynamicEquipment, arrVideo.get(position).getEquipments(), null, holder.video_view);
                        } else {
                            holder.llEquipment.setVisibility(View.GONE);
                        }

                        //SUBSTITUTE EQUIPMENTS
                        if (arrVideo.get(position).getSubstituteExercises() != null && arrVideo.get(position).getSubstituteExercises().size() > 0) {
                            holder.llEquipmentAlt.setVisibility(View.VISIBLE);
                            // Substitute names come with a parallel id list, so each entry with a
                            // non-null id becomes a link to that exercise.
                            dynamicGenerate(holder.llDynamicEquipmentAlt, arrVideo.get(position).getSubstituteExercises(),
                                    arrVideo.get(position).getSubstituteExercisesId(), holder.video_view);
                        } else {
                            holder.llEquipmentAlt.setVisibility(View.GONE);
                        }

                        //BODY WEIGHT EQUIPMENTS
                        if (arrVideo.get(position).getAltBodyWeightExercises() != null && arrVideo.get(position).getAltBodyWeightExercises().size() > 0) {
                            holder.llBodyWeightAlt.setVisibility(View.VISIBLE);
                            dynamicGenerate(holder.llDynamicBodyWeightAlt, arrVideo.get(position).getAltBodyWeightExercises(),
                                    arrVideo.get(position).getAltBodyWeightExercisesId(), holder.video_view);
                        } else {
                            holder.llBodyWeightAlt.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // This is the switch path: the tapped row differs from the last one clicked.
                    // Every other row is marked unchecked and refreshed, then this row is opened.
                    Log.e("CHILDCOUNT", recyclerView.getLayoutManager().getChildCount() + ">>>>>>>>>");
                    // The index range to close depends on where pos sits. For row 0 only the rows
                    // after it exist.
                    if (pos == 0) {

                        Log.e("IST POS", ">>>>>>>>>>>>>>>");
                        //CLOSE THE SECOND BLOCK
                        for (int i = (pos + 1); i < arrVideo.size(); i++) {
                            // Each notifyItemChanged(i) makes RecyclerView rebind row i, and that
                            // row's holder is reset by the unchecked branch of onBindViewHolder.
                            // The visibility calls inside the loop act on the tapped row's own
                            // holder, which is reopened right after.
                            arrVideo.get(i).setIsChecked(false);
                            holder.video_view.setVisibility(View.GONE);
                            holder.imgFullScreen.setVisibility(View.GONE);
                            holder.llEquipment.setVisibility(View.GONE);
                            holder.llEquipmentAlt.setVisibility(View.GONE);
                            holder.llBodyWeightAlt.setVisibility(View.GONE);
                            holder.rlRightBack.setVisibility(View.GONE);
                            holder.rlLeftBack.setVisibility(View.GONE);
                            // With 5 items and pos 0, this loop clears and refreshes rows 1 to 4.
                            notifyItemChanged(i);
                        }
                    } else if (pos == arrVideo.size()) {

                        Log.e("2ND POS", ">>>>>>>>>>>>>>>");
                        //CLOSE THE FIRST BLOCK
                        for (int i = 0; i < pos; i++) {
                            arrVideo.get(i).setIsChecked(false);
                            holder.video_view.setVisibility(View.GONE);
                            holder.imgFullScreen.setVisibility(View.GONE);
                            holder.llEquipment.setVisibility(View.GONE);
                            holder.llEquipmentAlt.setVisibility(View.GONE);
                            holder.llBodyWeightAlt.setVisibility(View.GONE);
                            holder.rlRightBack.setVisibility(View.GONE);
                            holder.rlLeftBack.setVisibility(View.GONE);
                            notifyItemChanged(i);
                        }
                    } else {
                        // For a middle row, both sides are closed. With 5 items and pos 2, rows 0
                        // and 1 are cleared in the first loop and rows 3 and 4 in the second.
                        Log.e("MIDDLE POS", ">>>>>>>>>>>>>>>");

                        //CLOSE THE 1ST BLOCK
                        for (int i = 0; i < pos; i++) {
                            // Clears rows 0 to pos-1 and asks for each one to be rebound.
                            arrVideo.get(i).setIsChecked(false);
                            holder.video_view.setVisibility(View.GONE);
                            holder.imgFullScreen.setVisibility(View.GONE);
                            holder.llEquipment.setVisibility(View.GONE);
                            holder.llEquipmentAlt.setVisibility(View.GONE);
                            holder.llBodyWeightAlt.setVisibility(View.GONE);
                            holder.rlRightBack.setVisibility(View.GONE);
                            holder.rlLeftBack.setVisibility(View.GONE);
                            notifyItemChanged(i);
                        }

                        //2ND BLOCK
                        for (int i = (pos + 1); i < arrVideo.size(); i++) {
                            // Clears rows pos+1 to the end and asks for each one to be rebound.
                            arrVideo.get(i).setIsChecked(false);
                            holder.video_view.setVisibility(View.GONE);
                            holder.imgFullScreen.setVisibility(View.GONE);
                            holder.llEquipment.setVisibility(View.GONE);
                            holder.llEquipmentAlt.setVisibility(View.GONE);
                            holder.llBodyWeightAlt.setVisibility(View.GONE);
                            holder.rlRightBack.setVisibility(View.GONE);
                            holder.rlLeftBack.setVisibility(View.GONE);
                            notifyItemChanged(i);
                        }
                    }
                    // The flag is set only after the loops have run, so a rebind of this row also
                    // restores it as open.
                    arrVideo.get(pos).setIsChecked(true);
                    //open the clicked block
                    holder.video_view.setVisibility(View.VISIBLE);
                    // Same expand sequence as the toggle path, minus the still-image load, so
                    // imgExercise stays as it was.
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.rlLeftBack.setVisibility(View.VISIBLE);
                    String URL = arrVideo.get(position).getVideoUrl();
                    holder.video_view.setVideoURI(Uri.parse(URL));
                    MediaController mediaController = new MediaController(ctx);
                    holder.video_view.setMediaController(mediaController);
                    holder.video_view.requestFocus();
                    holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            holder.progress.setVisibility(View.GONE);
                            holder.imgFullScreen.setVisibility(View.VISIBLE);
                            holder.video_view.start();

                        }
                    });

                    holder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            holder.video_view.resume();
                        }
                    });

                    holder.video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Toast.makeText(ctx, "Video cannot be played", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    });

                    //EQUIPMENTS
                    if (arrVideo.get(position).getEquipments() != null && arrVideo.get(position).getEquipments().size() > 0) {
                        holder.llEquipment.setVisibility(View.VISIBLE);
                        dynamicGenerate(holder.llDynamicEquipment, arrVideo.get(position).getEquipments(), null, holder.video_view);
                    } else {
                        holder.llEquipment.setVisibility(View.GONE);
                    }

                    //SUBSTITUTE EQUIPMENTS
                    if (arrVideo.get(position).getSubstituteExercises() != null && arrVideo.get(position).getSubstituteExercises().size() > 0) {
                        holder.llEquipmentAlt.setVisibility(View.VISIBLE);
                        dynamicGenerate(holder.llDynamicEquipmentAlt, arrVideo.get(position).getSubstituteExercises(),
                                arrVideo.get(position).getSubstituteExercisesId(), holder.video_view);
                    } else {
                        holder.llEquipmentAlt.setVisibility(View.GONE);
                    }

                    //BODY WEIGHT EQUIPMENTS
                    if (arrVideo.get(position).getAltBodyWeightExercises() != null && arrVideo.get(position).getAltBodyWeightExercises().size() > 0) {
                        holder.llBodyWeightAlt.setVisibility(View.VISIBLE);
                        dynamicGenerate(holder.llDynamicBodyWeightAlt, arrVideo.get(position).getAltBodyWeightExercises(),
                                arrVideo.get(position).getAltBodyWeightExercisesId(), holder.video_view);
                    } else {
                        holder.llBodyWeightAlt.setVisibility(View.GONE);
                    }
                }
                // Recorded after either path, so the next tap on this same row toggles it.
                selectedPos = pos;
            }
        });

        // Right-hand button: goes back from the still image to the video. The player is reloaded
        // from the URL and the spinner shows until it is prepared.
        holder.rlRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                holder.rlRightBack.setVisibility(View.INVISIBLE);
                holder.rlLeftBack.setVisibility(View.VISIBLE);
                holder.imgExercise.setVisibility(View.GONE);
                holder.rlVideo.setVisibility(View.VISIBLE);
                holder.video_view.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                // The URI is set again because the left-hand button stopped and released the
                // player.
                String URL = arrVideo.get(position).getVideoUrl();
                holder.video_view.setVideoURI(Uri.parse(URL));
                MediaController mediaController = new MediaController(ctx);
                holder.video_view.setMediaController(mediaController);
                holder.video_view.requestFocus();
                // The still image is hidden a second time once the player is prepared, in case an
                // image load finished meanwhile.
                holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        holder.progress.setVisibility(View.GONE);
                        holder.imgExercise.setVisibility(View.GONE);
                        holder.imgFullScreen.setVisibility(View.VISIBLE);
                        holder.video_view.start();

                    }
                });

                holder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        holder.video_view.resume();
                    }
                });

                holder.video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(ctx, "Video cannot be played", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
            }
        });

        // The left-hand button stops the video and shows the still image in its place, loaded
        // here, with the right-hand button as the way back. stopPlayback releases the player, so
        // going back needs a fresh setVideoURI.
        holder.rlLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position from the view's tag. The tag was set to the same value as
                // position when the row was bound.
                int pos = (int) (view.getTag());
                holder.rlLeftBack.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.imgFullScreen.setVisibility(View.GONE);
                holder.video_view.stopPlayback();
                holder.video_view.setVisibility(View.GONE);
                holder.imgExercise.setVisibility(View.VISIBLE);
                imageLoader.displayImage(arrVideo.get(pos).getImageUrl(), holder.imgExercise);
                holder.rlRightBack.setVisibility(View.VISIBLE);
            }
        });

        // Restores an open row after a rebind, whether from scrolling or from the
        // notifyItemChanged calls. It starts the video from the beginning, because a recycled
        // holder may have been playing another item.
        if (arrVideo.get(position).isChecked()) {

            Log.e("ON SCROLLED CHECKED", ">>>>>>>>>>>>>>>");
            holder.video_view.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.rlLeftBack.setVisibility(View.VISIBLE);
            String URL = arrVideo.get(position).getVideoUrl();
            // A fresh URI and a fresh MediaController are attached on every bind of an open row.
            holder.video_view.setVideoURI(Uri.parse(URL));
            MediaController mediaController = new MediaController(ctx);
            holder.video_view.setMediaController(mediaController);
            holder.video_view.requestFocus();
            holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    holder.progress.setVisibility(View.GONE);
                    holder.imgFullScreen.setVisibility(View.VISIBLE);
                    holder.video_view.start();

                }
            });

            holder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    holder.video_view.resume();
                }
            });

            holder.video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(ctx, "Video cannot be played", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

            //EQUIPMENTS
            if (arrVideo.get(position).getEquipments() != null && arrVideo.get(position).getEquipments().size() > 0) {
                holder.llEquipment.setVisibility(View.VISIBLE);
                dynamicGenerate(holder.llDynamicEquipment, arrVideo.get(position).getEquipments(), null, holder.video_view);
            } else {
                holder.llEquipment.setVisibility(View.GONE);
            }

            //SUBSTITUTE EQUIPMENTS
            if (arrVideo.get(position).getSubstituteExercises() != null && arrVideo.get(position).getSubstituteExercises().size() > 0) {
                holder.llEquipmentAlt.setVisibility(View.VISIBLE);
                dynamicGenerate(holder.llDynamicEquipmentAlt, arrVideo.get(position).getSubstituteExercises(),
                        arrVideo.get(position).getSubstituteExercisesId(), holder.video_view);
            } else {
                holder.llEquipmentAlt.setVisibility(View.GONE);
            }

            //BODY WEIGHT EQUIPMENTS
            if (arrVideo.get(position).getAltBodyWeightExercises() != null && arrVideo.get(position).getAltBodyWeightExercises().size() > 0) {
                holder.llBodyWeightAlt.setVisibility(View.VISIBLE);
                dynamicGenerate(holder.llDynamicBodyWeightAlt, arrVideo.get(position).getAltBodyWeightExercises(),
                        arrVideo.get(position).getAltBodyWeightExercisesId(), holder.video_view);
            } else {
                holder.llBodyWeightAlt.setVisibility(View.GONE);
            }

        } else {

            // Collapses the row. Every expanded part is hidden because a recycled holder may still
            // show another item's open state.
            Log.e("ON SCROLLED NOT CHECKED", ">>>>>>>>>>>>>>>");
            // The player is paused before being hidden, so a recycled holder does not keep playing
            // audio.
            if (holder.video_view.isPlaying()) {
                Log.e("IS PLAYING", ">>>>>>>>>>>>");
                holder.video_view.pause();
            }
            // Resets the name to a fixed text colour.
            holder.txtVideoName.setTextColor(Color.parseColor("#030000"));
            holder.video_view.setVisibility(View.GONE);
            holder.imgFullScreen.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.llEquipment.setVisibility(View.GONE);
            holder.llEquipmentAlt.setVisibility(View.GONE);
            holder.llBodyWeightAlt.setVisibility(View.GONE);
            holder.imgExercise.setVisibility(View.GONE);
            holder.rlLeftBack.setVisibility(View.GONE);
            holder.rlRightBack.setVisibility(View.GONE);
        }
    }

    /**
     * Fills dynamicLayout with one inflated line per pair of names. An entry links to its exercise
     * when arrIdList is non-null and holds a non-null id at the same index. arrIdList has to be at
     * least as long as arrList, because it is read at each name's index.
     */
    private void dynamicGenerate(LinearLayout dynamicLayout, ArrayList<String> arrList, final ArrayList<Integer> arrIdList, final VideoView videoView) {
        // Clears the lines left from an earlier bind, since the holder may be recycled.
        dynamicLayout.removeAllViews();
        // The loop steps by two. With 5 names, i takes the values 0, 2 and 4, giving lines (0,1),
        // (2,3) and (4, second slot hidden). With an empty list, 0 <= -1 is false, so only the
        // cleared layout remains.
        for (int i = 0; i <= (arrList.size() - 1); i = i + 2) {
            View view = layoutInflater.inflate(R.layout.dynamic_equipment, null);
            TextView txtDynamicEquipment1 = (TextView) view.findViewById(R.id.txtDynamicEquipment1);
            TextView txtDynamicEquipment2 = (TextView) view.findViewById(R.id.txtDynamicEquipment2);
            RelativeLayout rlSecond = (RelativeLayout) view.findViewById(R.id.rlSecond);

            // A linked entry is drawn in a fixed colour with an underline over its whole text, and
            // a click listener is attached.
            if (arrIdList != null && arrIdList.get(i) != null) {
                txtDynamicEquipment1.setTextColor(Color.parseColor("#0B86EA"));
                SpannableString content = new SpannableString(arrList.get(i));
                content.setSpan(new UnderlineSpan(), 0, arrList.get(i).length(), 0);
                txtDynamicEquipment1.setText(content);
                // A final copy of the loop index is needed so the listener can capture it.
                final int finalI = i;
                txtDynamicEquipment1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's inline video is stopped before the exercise dialog is fetched,
                        // so the two players do not run together.
                        videoView.stopPlayback();
                        showIndividualVideo(arrIdList.get(finalI));
                    }
                });
            } else {
                txtDynamicEquipment1.setText(arrList.get(i));
            }

            // i <= size-2 means a second name exists at i+1. For 5 names this holds at i=0 and i=2
            // but not at i=4.
            if (i <= (arrList.size() - 2)) {
                if (arrIdList != null && arrIdList.get(i + 1) != null) {
                    txtDynamicEquipment2.setTextColor(Color.parseColor("#0B86EA"));
                    SpannableString content = new SpannableString(arrList.get(i + 1));
                    content.setSpan(new UnderlineSpan(), 0, arrList.get(i + 1).length(), 0);
                    txtDynamicEquipment2.setText(content);
                    final int finalI = i;
                    txtDynamicEquipment2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            videoView.stopPlayback();
                            showIndividualVideo(arrIdList.get(finalI + 1));
                        }
                    });
                } else {
                    txtDynamicEquipment2.setText(arrList.get(i + 1));
                }
            } else {
                // With an odd number of names, the last line hides its empty second slot.
                rlSecond.setVisibility(View.GONE);
            }
            dynamicLayout.addView(view);
        }
    }

    /**
     * The count is the size of the shared list at call time.
     */
    @Override
    public int getItemCount() {
        return arrVideo.size();
    }

    /**
     * Fetches one exercise by id and shows it in a full dialog with its own video, still image and
     * equipment lists. A blocking progress dialog stays up until the call returns or fails.
     */
    private void showIndividualVideo(Integer exerciseId) {
        // ProgressDialog.show creates and displays the dialog at once. Both callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(ctx, "", "Please wait...");
        HashMap<String, Object> hashReq = new HashMap<>();
        hashReq.put("ExerciseId", exerciseId);
        hashReq.put("Key", Util.KEY_ABBBC);
        // The stored session id is read with an empty default, so a missing id is still sent as a
        // key in the map.
        hashReq.put("UserSessionID", sharedPreference.read("ABBBCOnlineUserSessionId", ""));
        SessionServiceImpl sessionService = new SessionServiceImpl(ctx);
        Call<ShowIndividualVideoModel> serverCall = sessionService.getIndividualVideo(hashReq);
        // enqueue runs the call in the background. On Android, Retrofit delivers the callbacks on
        // the main thread, which is why the callbacks can touch views directly.
        serverCall.enqueue(new Callback<ShowIndividualVideoModel>() {
            @Override
            public void onResponse(Call<ShowIndividualVideoModel> call, final Response<ShowIndividualVideoModel> response) {
                progressDialog.dismiss();
                // A null body (for example, a non-2xx response) only dismisses the progress
                // dialog, and no exercise dialog appears.
                if (response.body() != null) {
                    // The dialog's child views are looked up once here and captured by the
                    // listeners below.
                    final Dialog individualVideoDialog = new Dialog(ctx, R.style.DialogTheme);
                    individualVideoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    individualVideoDialog.setContentView(R.layout.dialog_showindividualvideo);

                    ImageView imgCancel = (ImageView) individualVideoDialog.findViewById(R.id.imgCancel);
                    final ImageView imgExercise = (ImageView) individualVideoDialog.findViewById(R.id.imgExercise);
                    final ImageView imgDemo = (ImageView) individualVideoDialog.findViewById(R.id.imgDemo);
                    TextView txtExerciseName = (TextView) individualVideoDialog.findViewById(R.id.txtExerciseName);
                    final RelativeLayout rlLeftBack = (RelativeLayout) individualVideoDialog.findViewById(R.id.rlLeftBack);
                    final RelativeLayout rlVideo = (RelativeLayout) individualVideoDialog.findViewById(R.id.rlVideo);
                    final RelativeLayout rlRightBack = (RelativeLayout) individualVideoDialog.findViewById(R.id.rlRightBack);
                    final VideoView vidExercise = (VideoView) individualVideoDialog.findViewById(R.id.vidExercise);
                    final LinearLayout llEquipment = (LinearLayout) individualVideoDialog.findViewById(R.id.llEquipment);
                    final LinearLayout llDynamicEquipment = (LinearLayout) individualVideoDialog.findViewById(R.id.llDynamicEquipment);
                    final LinearLayout llEquipmentAlt = (LinearLayout) individualVideoDialog.findViewById(R.id.llEquipmentAlt);
                    final LinearLayout llDynamicEquipmentAlt = (LinearLayout) individualVideoDialog.findViewById(R.id.llDynamicEquipmentAlt);

                    imgCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            individualVideoDialog.dismiss();
                        }
                    });

                    txtExerciseName.setText(response.body().getExerciseDetail().getExerciseName());
                    // Starts playback straight away. imgDemo stays visible until the player is
                    // prepared.
                    playVideoForDialog(response.body().getExerciseDetail().getPublicUrl(), vidExercise, imgDemo);

                    // Only the first photo is used. Glide first loads a half-size thumbnail,
                    // caches to disk, and falls back to the same drawable while loading and on
                    // error.
                    if (response.body().getExerciseDetail().getPhotos().size() > 0) {
                        Glide.with(ctx).load(response.body().getExerciseDetail().getPhotos().get(0)).
                                thumbnail(0.5f).
                                diskCacheStrategy(DiskCacheStrategy.ALL).
                                placeholder(R.drawable.smit_squat_video).
                                error(R.drawable.smit_squat_video).
                                into(imgExercise);
                    }

                    // In the dialog the buttons are the reverse of the row's: right-hand stops the
                    // video and shows the photo.
                    rlRightBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rlRightBack.setVisibility(View.INVISIBLE);
                            rlLeftBack.setVisibility(View.VISIBLE);
                            vidExercise.stopPlayback();
                            rlVideo.setVisibility(View.GONE);
                            imgExercise.setVisibility(View.VISIBLE);
                        }
                    });

                    // Left-hand returns to the video, calling playVideoForDialog again because
                    // stopPlayback released the player.
                    rlLeftBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rlLeftBack.setVisibility(View.INVISIBLE);
                            rlRightBack.setVisibility(View.VISIBLE);
                            rlVideo.setVisibility(View.VISIBLE);
                            imgExercise.setVisibility(View.GONE);
                            playVideoForDialog(response.body().getExerciseDetail().getPublicUrl(), vidExercise, imgDemo);
                        }
                    });

                    // Any exception thrown while building the two lists is printed and swallowed,
                    // so the dialog is still shown, with whatever entries were added before the
                    // failure.
                    try {
                        //EQUIPMENTS
                        if (response.body().getExerciseDetail().getEquipments() != null
                                && response.body().getExerciseDetail().getEquipments().size() > 0) {
                            llEquipment.setVisibility(View.VISIBLE);
                            llDynamicEquipment.removeAllViews();
                            // Each equipment name gets its own inflated line. Nothing here is
                            // clickable, unlike the row lists.
                            for (int i = 0; i < response.body().getExerciseDetail().getEquipments().size(); i++) {
                                View dynamicEqpView = layoutInflater.
                                        inflate(R.layout.dynamic_tips_instruction_session, null);
                                TextView txtTipsInstructions = (TextView)
                                        dynamicEqpView.findViewById(R.id.txtTipsInstructions);
                                txtTipsInstructions.setText(response.body().
                                        getExerciseDetail().getEquipments().get(i));
                                llDynamicEquipment.addView(dynamicEqpView);
                            }
                        } else {
                            llEquipment.setVisibility(View.GONE);
                        }

                        //SUBSTITUTE EQUIPMENTS
                        if (response.body().getExerciseDetail().getSubstituteEquipments() != null
                                && response.body().getExerciseDetail().getSubstituteEquipments().size() > 0) {
                            llEquipmentAlt.setVisibility(View.VISIBLE);
                            llDynamicEquipmentAlt.removeAllViews();
                            for (int i = 0; i < response.body().getExerciseDetail().getSubstituteEquipments().size(); i++) {
                                View dynamicEqpView = layoutInflater.
                                        inflate(R.layout.dynamic_tips_instruction_session, null);
                                TextView txtTipsInstructions = (TextView)
                                        dynamicEqpView.findViewById(R.id.txtTipsInstructions);
                                txtTipsInstructions.setText(response.body().
                                        getExerciseDetail().getSubstituteEquipments().get(i));
                                llDynamicEquipmentAlt.addView(dynamicEqpView);
                            }
                        } else {
                            llEquipmentAlt.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dialog is shown only after its views are filled.
                    individualVideoDialog.show();
                }
            }

            // A network or conversion failure only dismisses the progress dialog, with no message
            // to the user.
            @Override
            public void onFailure(Call<ShowIndividualVideoModel> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Prepares vidExercise to play fileName and hides imgDemo once the player is ready. A null
     * fileName only produces a toast.
     */
    private void playVideoForDialog(String fileName, final VideoView vidExercise, final ImageView imgDemo) {
        // Only null is checked. An unplayable URL reaches the error listener instead.
        if (fileName != null) {
            vidExercise.setVideoURI(Uri.parse(fileName));
            MediaController mediaController = new MediaController(ctx);
            vidExercise.setMediaController(mediaController);
            vidExercise.requestFocus();
            // The video view is made visible only after preparation, so the demo image covers the
            // wait.
            vidExercise.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    imgDemo.setVisibility(View.GONE);
                    vidExercise.setVisibility(View.VISIBLE);
                    vidExercise.start();
                }
            });

            vidExercise.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    vidExercise.resume();
                }
            });

            // Returning true keeps MediaPlayer from calling the completion listener and VideoView
            // from showing its own error dialog.
            vidExercise.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(ctx, "Video cannot be played", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        } else {
            Toast.makeText(ctx, "Video cannot be played", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches every child view of a row once, so binding and the click listeners reuse these
     * references instead of searching the layout again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        public TextView txtVideoName;
        public ImageView imgVideo, imgVideoDup;
        public RelativeLayout rlVideo;
        public LinearLayout llInfo;
        public LinearLayout llEquipment, llEquipmentAlt, llDynamicEquipment, llDynamicEquipmentAlt;
        public LinearLayout llBodyWeightAlt, llDynamicBodyWeightAlt;
        public RelativeLayout rlVideoRow, rlHideImage;
        public VideoView video_view;
        public ProgressBar progress;
        public ImageView imgFullScreen;
        public RelativeLayout rlLeftBack, rlRightBack;
        public ImageView imgExercise;

        /**
         * Every view is found by id in the row layout. A view missing from that layout leaves its
         * field null.
         */
        public CustomViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtVideoName = (TextView) itemLayoutView.findViewById(R.id.txtVideoName);
            imgVideo = (ImageView) itemLayoutView.findViewById(R.id.imgVideo);
            imgVideoDup = (ImageView) itemLayoutView.findViewById(R.id.imgVideoDup);
            rlVideo = (RelativeLayout) itemLayoutView.findViewById(R.id.rlVideo);
            llInfo = (LinearLayout) itemLayoutView.findViewById(R.id.llInfo);
            llEquipment = (LinearLayout) itemLayoutView.findViewById(R.id.llEquipment);
            llEquipmentAlt = (LinearLayout) itemLayoutView.findViewById(R.id.llEquipmentAlt);
            llDynamicEquipment = (LinearLayout) itemLayoutView.findViewById(R.id.llDynamicEquipment);
            llDynamicEquipmentAlt = (LinearLayout) itemLayoutView.findViewById(R.id.llDynamicEquipmentAlt);
            llBodyWeightAlt = (LinearLayout) itemLayoutView.findViewById(R.id.llBodyWeightAlt);
            llDynamicBodyWeightAlt = (LinearLayout) itemLayoutView.findViewById(R.id.llDynamicBodyWeightAlt);

            rlVideoRow = (RelativeLayout) itemLayoutView.findViewById(R.id.rlVideoRow);
            rlHideImage = (RelativeLayout) itemLayoutView.findViewById(R.id.rlHideImage);
            video_view = (VideoView) itemLayoutView.findViewById(R.id.video_view);
            progress = (ProgressBar) itemLayoutView.findViewById(R.id.progress);
            imgFullScreen = (ImageView) itemLayoutView.findViewById(R.id.imgFullScreen);
            rlLeftBack = (RelativeLayout) itemLayoutView.findViewById(R.id.rlLeftBack);
            rlRightBack = (RelativeLayout) itemLayoutView.findViewById(R.id.rlRightBack);
            imgExercise = (ImageView) itemLayoutView.findViewById(R.id.imgExercise);
        }
    }
}
