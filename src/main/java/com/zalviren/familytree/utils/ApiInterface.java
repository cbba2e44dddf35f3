/*
 * Declares the app's server calls for Retrofit, each returning an RxJava Observable that performs
 * the request when subscribed and emits the parsed response model. Most calls POST a model object
 * as the request body and pass caller-built headers through @HeaderMap, so each caller supplies
 * every header itself. Relative paths are resolved against the base URL of the Retrofit instance
 * that implements this interface.
 */
package com.zalviren.familytree.utils;

import com.zalviren.familytree.models.AddCommentResponse;
import com.zalviren.familytree.models.AddReplyResponse;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.AlbumResponse;
import com.zalviren.familytree.models.ChangePassword;
import com.zalviren.familytree.models.Comment;
import com.zalviren.familytree.models.CommentResponse;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTreeResponse;
import com.zalviren.familytree.models.FriendListResponse;
import com.zalviren.familytree.models.FriendsDetails;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.models.LikeResponse;
import com.zalviren.familytree.models.LinkRequestResponse;
import com.zalviren.familytree.models.LinkTree;
import com.zalviren.familytree.models.NewUser;
import com.zalviren.familytree.models.NotiCountResponse;
import com.zalviren.familytree.models.Notification;
import com.zalviren.familytree.models.NotificationResponse;
import com.zalviren.familytree.models.Post;
import com.zalviren.familytree.models.PostResponse;
import com.zalviren.familytree.models.Reply;
import com.zalviren.familytree.models.ReplyResponse;
import com.zalviren.familytree.models.Status;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.models.UserResponse;
import com.zalviren.familytree.models.UserVerification;
import com.zalviren.familytree.models.VerificationResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * Reply calls all send a Reply body. Fetching returns ReplyResponse, while adding, editing and
     * deleting all return AddReplyResponse.
     */
    @POST("get/reply")
    Observable<ReplyResponse> fetchAllReplies(@Body Reply aUser, @HeaderMap HashMap<String, String> headers);

    @POST("reply")
    Observable<AddReplyResponse> addReply(@Body Reply aUser, @HeaderMap HashMap<String, String> headers);

    @POST("edit/reply")
    Observable<AddReplyResponse> editReply(@Body Reply aUser, @HeaderMap HashMap<String, String> headers);

    /**
     * getLikes reads the likes and returns a LikeResponse, while likeData posts the Like itself
     * and gets back only a Status.
     */
    @POST("view/likes/username")
    Observable<LikeResponse> getLikes(@Body Like aUser, @HeaderMap HashMap<String, String> headers);

    @POST("likedata")
    Observable<Status> likeData(@Body Like aUser, @HeaderMap HashMap<String, String> headers);

    /**
     * Comment calls all send a Comment body. Adding, editing and deleting return
     * AddCommentResponse, while fetching more returns CommentResponse.
     */
    @POST("viewmore/comments")
    Observable<CommentResponse> getComments(@Body Comment aUser, @HeaderMap HashMap<String, String> headers);

    @POST("comment")
    Observable<AddCommentResponse> addComment(@Body Comment aUser, @HeaderMap HashMap<String, String> headers);

    @POST("editcomment")
    Observable<AddCommentResponse> editComment(@Body Comment aUser, @HeaderMap HashMap<String, String> headers);

    @POST(" delete/comment")
    Observable<AddCommentResponse> deleteComment(@Body Comment aUser, @HeaderMap HashMap<String, String> headers);

    @POST("delete/reply")
    Observable<AddReplyResponse> deleteReply(@Body Reply aUser, @HeaderMap HashMap<String, String> headers);

    @POST("forgot/password")
    Observable<Status> forgotPassword(@Body User aUser, @HeaderMap HashMap<String, String> headers);

    @POST("change/password")
    Observable<Status> changePassword(@Body ChangePassword aUser, @HeaderMap HashMap<String, String> headers);

    /**
     * Posts a NewUser to getfriendregister and parses the reply as a User.
     */
    @POST("getfriendregister")
    Observable<User> sendPushNotification(@Body NewUser aUser, @HeaderMap HashMap<String, String> headers);

    /**
     * registerUser, loginUser and loginFacebookUser all send a User and parse a UserResponse; only
     * the path differs.
     */
    @POST("user/registration")
    Observable<UserResponse> registerUser(@Body User aUser, @HeaderMap HashMap<String, String> headers);

    @POST("user/login")
    Observable<UserResponse> loginUser(@Body User aUser, @HeaderMap HashMap<String, String> headers);

    @POST("login")
    Observable<UserResponse> loginFacebookUser(@Body User aUser, @HeaderMap HashMap<String, String> headers);

    @POST("viewpost/public")
    Observable<PostResponse> getPosts(@Body Post aToken, @HeaderMap HashMap<String, String> headers);

    @POST("getuseralbum")
    Observable<AlbumResponse> getUserAlbum(@Body Album aToken, @HeaderMap HashMap<String, String> headers);

    @GET
    Observable<FamilyTreeResponse> getUserProfile(@Url String aFriendId);

    @POST("newaddfriend")
    Observable<Status> addFriend(@Body FamilyProfile aFamilyProfile, @HeaderMap HashMap<String, String> headers);

    @POST("getallfriend")
    Observable<FriendListResponse> getFriendList(@Body FriendsDetails aFriendsDetails, @HeaderMap HashMap<String, String> headers);

    /**
     * The only PUT call; like the POST calls, it sends its FamilyProfile as the body.
     */
    @PUT("respondrequest")
    Observable<Status> respondToRequest(@Body FamilyProfile aFamilyProfile, @HeaderMap HashMap<String, String> headers);

    @POST("getnotifications")
    Observable<NotificationResponse> getNotifications(@Body Notification aNotification, @HeaderMap HashMap<String, String> headers);

    /**
     * Resending a code and verifying both post a User and return VerificationResponse, whereas
     * checkIfUserVerified fetches a UserVerification by URL.
     */
    @POST("user/verify/resend-code")
    Observable<VerificationResponse> resendVerificationCode(@Body User aUser, @HeaderMap HashMap<String, String> headers);

    @POST("user/verify")
    Observable<VerificationResponse> verifyUser(@Body User aUser, @HeaderMap HashMap<String, String> headers);

    @GET
    Observable<UserVerification> checkIfUserVerified(@Url String aUserId);

    @GET
    Observable<NotiCountResponse> getNotificationCount(@Url String aUserId);

    /**
     * Pending and sent link requests use the same LinkTree body and LinkRequestResponse type,
     * differing only in path.
     */
    @POST("getalllinkrequest")
    Observable<LinkRequestResponse> getPendingLinkRequest(@Body LinkTree aLinkTree, @HeaderMap HashMap<String, String> headers);

    @POST("getallsentlinkrequests")
    Observable<LinkRequestResponse> getSentLinkRequest(@Body LinkTree aLinkTree, @HeaderMap HashMap<String, String> headers);

    @POST("user/active")
    Observable<Status> setLastLoginDate(@Body User aLinkTree, @HeaderMap HashMap<String, String> headers);
}
