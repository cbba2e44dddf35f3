/*
 * Feeds a vertical list of family posts, each row showing a media carousel or a static map by post
 * type, plus author, date, description and like and comment counts, with a footer row for any null
 * entry in the list. Binding wires a gesture detector into the carousel or map, so a single tap
 * opens the media or location screen and a double tap likes the post. Likes are applied to the
 * post and row at once, then sent to the server on an IO thread. A failed status or a network
 * error rolls them back. Pending requests live in the shared disposable set passed in.
 */
package com.zalviren.familytree.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.customviews.CirclePagerIndicatorDecoration;
import com.zalviren.familytree.locationdetails.LocationDetailsActivity;
import com.zalviren.familytree.media.MediaViewActivity;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.models.Media;
import com.zalviren.familytree.models.Post;
import com.zalviren.familytree.models.Status;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mikhaellopez.circularimageview.CircularImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for intent extra keys, gesture detectors, the like-comment activity and each row's
     * layout manager.
     */
    Context context;
    ArrayList<Post> alPosts;
    /**
     * Media and location screens are started from this fragment, so the media screen's result
     * reaches the fragment's onActivityResult.
     */
    Fragment fragment;
    /**
     * Each like request's observer is added here, so disposing the set cancels requests still
     * pending.
     */
    CompositeDisposable compositeDisposable;
    ViewGroup parent;
    /**
     * Carousel index from the last single tap on any row; all rows share it and each tap
     * overwrites it.
     */
    int mediaSelectedPosition;

    public PostAdapter(Context context, ArrayList<Post> alPosts, CompositeDisposable compositeDisposable, Fragment fragment) {
        this.context = context;
        this.alPosts = alPosts;
        this.fragment = fragment;
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * Builds a per-row detector whose listener reads the post at the position captured at bind
     * time. Returning true from onDown lets the detector keep receiving the gesture, so taps and
     * double taps can be recognised.
     */
    private GestureDetector getGetureDetecture(final MyViewHolder viewHolder, final int adapterPosition) {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Post type 1 is a media post; any other type opens the location screen with the
                // whole post.
                if(alPosts.get(adapterPosition).getPostTypeId() == 1) {
                    Post post=alPosts.get(adapterPosition);

                    // The media page now shown picks which item opens. While a swipe leaves no
                    // page fully visible, the first partly visible one is used; for example, pages
                    // 2 and 3 each half shown gives 2.
                    mediaSelectedPosition=viewHolder.linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if(mediaSelectedPosition==RecyclerView.NO_POSITION) mediaSelectedPosition=viewHolder.linearLayoutManager.findFirstVisibleItemPosition();
                    Media media=post.getAlMedia().get(mediaSelectedPosition);

                    // The row position, media index and media as a string go along, and request
                    // code 111 routes the result back to the fragment.
                    fragment.startActivityForResult(new Intent(context, MediaViewActivity.class)
                            .putExtra(context.getString(R.string.post_pos),viewHolder.getAdapterPosition())
                            .putExtra(context.getString(R.string.media_pos),mediaSelectedPosition)
                            .putExtra(context.getString(R.string.media_details), Utills.convertObjectToString(media)),111);
                }else{
                    Post post=alPosts.get(adapterPosition);
                    fragment.startActivity(new Intent(context, LocationDetailsActivity.class)
                            .putExtra(context.getString(R.string.media_details), Utills.convertObjectToString(post)));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Clearing a liked button first means the following click turns it liked, never
                // unliked, so a double tap only likes. The liked callback then skips a post
                // already marked liked, sending no request.
                if(viewHolder.adapterPostIvLike.isLiked()){
                    viewHolder.adapterPostIvLike.setLiked(false);
                }
                viewHolder.adapterPostIvLike.performClick();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Footer entries are counted too, since they are nulls stored in the same list.
        return alPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes view type 1, the footer; real posts are type 0, matching the branch
        // in onCreateViewHolder.
        return alPosts.get(position) == null ? 1 : 0;
    }

    /**
     * Sends the like or unlike for the post at the holder's current position after the caller has
     * already updated the post and row. The server reply then confirms or undoes that change.
     */
    public void likeOrUnLikeData(final MyViewHolder holder,  final boolean isLike) {
        Like like=new Like();
        like.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        like.setUserid(SharedPref.getInstance().getUser().getUserId());
        like.setResponseTypeId(2);
        like.setIsLiked(isLike);
        like.setRelatedId(alPosts.get(holder.getAdapterPosition()).getId());
        // The post is captured now, so the reply updates this post even if the row is later
        // rebound to another one.
        final Post post=alPosts.get(holder.getAdapterPosition());

        DisposableObserver<Status> disposableObservable=new DisposableObserver<Status>() {

            @Override
            public void onNext(Status status) {

                // A passing status sets the button and flag to the requested state; any other
                // status undoes the optimistic count change through rollBackLike.
                if(Utills.checkResponseStatus(status.getStatus())){
                    if(isLike){
                        holder.adapterPostIvLike.setLiked(true);
                        post.setIsLike(true);
                    }else{
                        holder.adapterPostIvLike.setLiked(false);
                        post.setIsLike(false);
                    }
                }else{
                    rollBackLike(post, holder, isLike);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network error puts the liked flag, button and count back to their state before
                // the tap, as a failed status does.
                rollBackLike(post, holder, isLike);
            }

            @Override
            public void onComplete() {

            }
        };
        compositeDisposable.add(disposableObservable);

        // Work runs on an IO thread and results arrive on the main thread, where touching the
        // row's views is allowed.
        RetrofitClient.getApiInterface()
                .likeData(like, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObservable);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder baseHolder, int position) {
        // Footer rows carry no data and need no binding.
        if (baseHolder instanceof FooterViewHolder) {
            Log.d("viewHolder","footer");
            return;
        }
        final MyViewHolder holder = (MyViewHolder) baseHolder;
        // The detector is made fresh on each bind so it captures this row's holder and position.
        final GestureDetector gd=getGetureDetecture(holder,holder.getAdapterPosition());

        // Positions come from getAdapterPosition rather than the position argument. The click and
        // like listeners below call it again when they fire, so they read whatever post the holder
        // shows at that moment.
        if(alPosts.get(holder.getAdapterPosition()).getPostTypeId()==1) {
            holder.adapterPostMapLocation.setVisibility(View.GONE);
            holder.adapterPostRvImages.setVisibility(View.VISIBLE);
            // A new media adapter is built on every bind of a media post, and the holder keeps it
            // for updateMedia.
            holder.mediaAdapter = new MediaAdapter(alPosts.get(holder.getAdapterPosition()).getAlMedia(),context);
            holder.adapterPostRvImages.setAdapter(holder.mediaAdapter);
            // Touches on the carousel feed the gesture detector, so taps and double taps on images
            // open the media or like the post.
            holder.adapterPostRvImages.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gd.onTouchEvent(motionEvent);
                }
            });
        }else if(alPosts.get(holder.getAdapterPosition()).getPostTypeId()==2){
            holder.adapterPostRvImages.setVisibility(View.GONE);
            holder.adapterPostMapLocation.setVisibility(View.VISIBLE);
            // A MapView inside a list row gets no lifecycle calls from its screen. It is created
            // and started here and stopped again in onViewRecycled.
            holder.adapterPostMapLocation.onCreate(null);
            holder.adapterPostMapLocation.onStart();
            holder.adapterPostMapLocation.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {

                    LatLng latLng=new LatLng(alPosts.get(holder.getAdapterPosition()).getLatitude(),alPosts.get(holder.getAdapterPosition()).getLongitude());

                    // The map is a fixed preview: gestures are off, and the camera moves to zoom
                    // 12 over the post's coordinates with one marker.
                    mapboxMap.getUiSettings().setAllGesturesEnabled(false);
                    mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

                    mapboxMap.addMarker(new MarkerOptions().position(new LatLng(latLng)));
                    mapboxMap.getUiSettings().setAttributionEnabled(false);
                    mapboxMap.getUiSettings().setLogoEnabled(false);
                }
            });
            holder.adapterPostMapLocation.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gd.onTouchEvent(motionEvent);
                }
            });
        }

        String desc=alPosts.get(holder.getAdapterPosition()).getPostDescription();
        // A null or empty description hides the text view, so rows without text take no space.
        if(!Utills.checkStringNullOrEmpty(desc)){
            holder.adapterPostTvDesc.setVisibility(View.VISIBLE);
            holder.adapterPostTvDesc.setText(desc);
        }else{
            holder.adapterPostTvDesc.setVisibility(View.GONE);
        }

        holder.adapterPostIvLike.setLiked(alPosts.get(holder.getAdapterPosition()).getIsLike());

        // The server timestamp pattern is turned into day and short month on one line and the year
        // on the next.
        String createdDate = Utills.convertDate(alPosts.get(holder.getAdapterPosition()).getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM\nyyyy");
        holder.adapterPostTvDate.setText(createdDate);

        int likes=alPosts.get(holder.getAdapterPosition()).getLikes();
        setLikesValue(holder.adapterPostTvLikes, likes);

        int comments=alPosts.get(holder.getAdapterPosition()).getComments();
        // FROM_HTML_MODE_COMPACT is used from Android N, where the one-argument fromHtml is
        // deprecated; both render the count in bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            holder.adapterPostTvComments.setText(Html.fromHtml("<b>"+comments+"</b> comments",Html.FROM_HTML_MODE_COMPACT));
        else
            holder.adapterPostTvComments.setText(Html.fromHtml("<b>"+comments+"</b> comments"));

        Utills.loadProfilePicture(context,alPosts.get(holder.getAdapterPosition()).getProfilepicturepath(),alPosts.get(holder.getAdapterPosition()).getGenderid(),holder.adapterPostCivProfilePic);
        holder.adapterPostTvUserName.setText(alPosts.get(holder.getAdapterPosition()).getUsername());

        // Tapping either count opens the likes and comments screen for the post at the row's
        // current position.
        holder.adapterPostTvLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheetDialog(alPosts.get(holder.getAdapterPosition()));
            }
        });
        holder.adapterPostTvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheetDialog(alPosts.get(holder.getAdapterPosition()));
            }
        });
        // The comment icon reuses the comment count's click handler.
        holder.adapterPostIvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.adapterPostTvComments.performClick();
            }
        });

        // Both callbacks update the post and the count before the request goes out. For example, 4
        // likes shows 5 at once and returns to 4 if the server rejects it.
        holder.adapterPostIvLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The guard stops a second request when the button turns liked for a post already
                // liked, as after a double tap.
                if(!alPosts.get(holder.getAdapterPosition()).getIsLike()) {
                    int likes = alPosts.get(holder.getAdapterPosition()).getLikes() + 1;
                    alPosts.get(holder.getAdapterPosition()).setLikes(likes);
                    alPosts.get(holder.getAdapterPosition()).setIsLike(true);

                    setLikesValue(holder.adapterPostTvLikes, likes);
                    likeOrUnLikeData(holder,true);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                    // Each unlike lowers the stored count by one and sends a request.
                    int likes = alPosts.get(holder.getAdapterPosition()).getLikes() - 1;
                    alPosts.get(holder.getAdapterPosition()).setLikes(likes);
                    alPosts.get(holder.getAdapterPosition()).setIsLike(false);

                    setLikesValue(holder.adapterPostTvLikes, likes);
                    likeOrUnLikeData(holder,false);
            }
        });

    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The map started by the bind stops while its row waits for reuse.
        if (holder instanceof MyViewHolder)
            ((MyViewHolder) holder).adapterPostMapLocation.onStop();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The parent is kept in a field. View type 0 inflates a post row, and any other type
        // inflates the footer row.
        parent = viewGroup;
        if (viewType == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_posts, viewGroup, false);
            return new MyViewHolder(v);
        }
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_footer, viewGroup, false);
        return new FooterViewHolder(v);
    }

    /**
     * Starts the likes and comments activity, passing the post serialized to a string under the
     * post-data key.
     */
    public void openBottomSheetDialog(Post post){
        context.startActivity(new Intent(context, PostLikeCommentActivity.class).putExtra(context.getString(R.string.post_data), Utills.convertObjectToString(post)));
    }

    /**
     * Puts the liked flag and count of a post back to their state before the tap, and its button
     * and count too while the row still shows that post.
     */
    private void rollBackLike(Post post, MyViewHolder holder, boolean isLike) {
        // Worked example: a like tap took 5 likes to 6. On failure isLike is true, so the flag
        // becomes false and 6 minus 1 gives 5.
        post.setIsLike(!isLike);
        int likes=post.getLikes()+(isLike?-1:1);
        post.setLikes(likes);
        int pos=holder.getAdapterPosition();
        // The reference check keeps a recycled row that now shows another post from being
        // overwritten; the post itself is restored in either case.
        if(pos!=RecyclerView.NO_POSITION && alPosts.get(pos)==post){
            holder.adapterPostIvLike.setLiked(!isLike);
            setLikesValue(holder.adapterPostTvLikes, likes);
        }
    }

    /**
     * The count is wrapped in bold tags and rendered as HTML; for example, 3 gives a bold 3
     * followed by likes.
     */
    public void setLikesValue(TextView textView, int likes){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(Html.fromHtml("<b>"+likes+"</b> likes",Html.FROM_HTML_MODE_COMPACT));
        else
            textView.setText(Html.fromHtml("<b>"+likes+"</b> likes"));
    }

    /**
     * Refreshes one carousel item, such as after the media screen returns. mediaAdapter is set
     * only once the holder has been bound to a media post.
     */
    public void updateMedia(MyViewHolder holder, int mediaPos){
        holder.mediaAdapter.notifyItemChanged(mediaPos);
    }

    /**
     * Row holding a post's views, with its horizontal carousel set up once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CircularImageView adapterPostCivProfilePic;
        private TextView adapterPostTvUserName;
        private TextView adapterPostTvDate;
        private TextView adapterPostTvLikes;
        private TextView adapterPostTvComments;
        private ImageButton adapterPostIvComment;
        private LikeButton adapterPostIvLike;
        private TextView adapterPostTvDesc;
        private MapView adapterPostMapLocation;
        RecyclerView adapterPostRvImages;
        LinearLayoutManager linearLayoutManager;
        MediaAdapter mediaAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);

            adapterPostCivProfilePic = itemView.findViewById(R.id.adapter_post_civ_profile_pic);
            adapterPostTvUserName = itemView.findViewById(R.id.adapter_post_tv_user_name);
            adapterPostTvDate = itemView.findViewById(R.id.adapter_post_tv_date);
            adapterPostTvLikes = itemView.findViewById(R.id.adapter_post_tv_likes);
            adapterPostTvComments = itemView.findViewById(R.id.adapter_post_tv_comments);
            adapterPostIvComment = itemView.findViewById(R.id.adapter_post_iv_comment);
            adapterPostIvLike = itemView.findViewById(R.id.adapter_post_iv_like);
            adapterPostTvDesc = itemView.findViewById(R.id.adapter_post_tv_desc);
            adapterPostMapLocation = itemView.findViewById(R.id.adapter_post_map_location);
            adapterPostRvImages = itemView.findViewById(R.id.adapter_post_rv_images);

            // The horizontal layout manager is kept so the single-tap handler can ask which media
            // page is shown.
            linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            adapterPostRvImages.setLayoutManager(linearLayoutManager);
            // Snapping shows one media item per page, with circle dots marking the current page.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(adapterPostRvImages);
            adapterPostRvImages.addItemDecoration(new CirclePagerIndicatorDecoration());
        }
    }

    /**
     * Footer row with no bound data.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
