/*
 * Renders a family tree from the local database as cards placed in a zoomable ConstraintLayout:
 * the centered profile sits in the middle, its ancestors are stacked above it by recursion, its
 * siblings go into left and right rows split by birth date, and one generation of children goes
 * below. Each card is a single or couple view whose view id is the numeric profile id and whose
 * tag ("has_spouse" or empty) steers the constraint and connector-line choices. When the own table
 * is empty, or when a linked member's tree is opened, the tree is fetched with Retrofit, written
 * into the local tables with parent and spouse links, and then redrawn or opened in a new instance
 * of this activity. Shared fields such as familyProfileId, isFriend, alAddBtns and the zoom values
 * are set by getIntentData and initView in onCreate, and both must run before any drawing. Results
 * that come back under request code 100 drive redraws, background syncing and restarts through
 * onActivityResult.
 */
package com.zalviren.familytree.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.zalviren.familytree.R;
import com.zalviren.familytree.customviews.BottomSheetDialog;
import com.zalviren.familytree.customviews.GuideLines;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.GrandParents;
import com.zalviren.familytree.familymembers.GreatGrandParents;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.familymembers.Parents;
import com.zalviren.familytree.firebase.admob.FirebaseInterstitialAds;
import com.zalviren.familytree.interfaces.GuidelineListener;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.models.FamilyTreeResponse;
import com.zalviren.familytree.models.NewUser;
import com.zalviren.familytree.models.NotiCountResponse;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.CameraService;
import com.zalviren.familytree.services.DataSync;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.zalviren.familytree.utils.Utills;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.otaliastudios.zoom.ZoomEngine;
import com.otaliastudios.zoom.ZoomLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeActivity extends BaseActivity {
    /**
     * Container for every card, sibling row and connector line. drawFamilyTree empties it before
     * each rebuild, and each ConstraintSet in this class clones it, edits the connections and
     * applies them back, so a view must be added here before a set refers to its id.
     */
    private ConstraintLayout artConstraintTree;
    /**
     * Pixel sizes read once in initView through getDimension. tViewWidth enters the end margin of
     * connector lines that end on a couple card and the end margin of a parent placed over a
     * couple.
     */
    float tViewWidth, viewHeight, singleViewWidth;
    /**
     * Hosts the tree container. Its ZoomEngine zoom is saved in onPause and set again in
     * setTreePosition, and its zoom listener shows or hides the add buttons.
     */
    ZoomLayout zoomableLayout;
    private ImageView artIvStartBuildingTree;
    /**
     * One database helper serves both the own tables and the friend table. Each query receives the
     * isFriend flag to pick between them.
     */
    FamilyTreeDb familyTreeDb;
    private Button artBtAddMe;
    private LinearLayout artLlSwitchTree;

    View artToolbar;
    private TextView tlHeader;
    private ImageButton tlBack, tlMenu;
    /**
     * Offsets used to place a card under a couple card, whose center lies away from its start
     * edge; see setConstraintForFirstChild and setConstraintsForChild.
     */
    float tWidth, childMargin, singleViewHalfWidth;
    /**
     * Insets that getConstraintForViewLine applies so a horizontal connector starts and ends near
     * card centers rather than at card edges.
     */
    float horizontalLineMargin, halfHorizontalLineMargin;
    /**
     * Every add-member button created while the cards of the own tree are built. getSingleView and
     * getCoupleView append to it, so it must be a fresh list before getViews runs;
     * showHideAddButton then toggles the whole set together.
     */
    private ArrayList<View> alAddBtns;
    /**
     * Tracks whether the add buttons are shown now, so the zoom listener only walks alAddBtns when
     * the zoom crosses zoomValue, not on every zoom event.
     */
    private boolean isAddVisible;
    private TextView tlTvNotification;
    ImageButton tlIbNotification, ibMenu;
    CompositeDisposable compositeDisposable;
    private TextView mAboutBottomTextview;
    private TextView mFriendsBottomTextview;
    private TextView mAlbumBottomTextview;
    private TextView mRelationBottomTextview;
    private TextView mShareBottomTextview;
    /**
     * Root card of the tree on screen. drawFamilyTree builds it, and the guideline callbacks reuse
     * it when they build the tree later.
     */
    View meView;
    /**
     * familyProfileId is the profile the tree is centered on, taken from the intent or from
     * MeData; an empty value makes drawFamilyTree resolve it again. userid is the own or the
     * friend user id, depending on isFriend.
     */
    String familyProfileId, userid;
    boolean isFriend = false;
    /**
     * Zoom level above which the add buttons appear. setTreePosition resets it to twice the
     * minimum zoom that calculateZoom has just set.
     */
    public float zoomValue = 1.5F;
    /**
     * Zoom saved in onPause. When it is not 0, setTreePosition uses it instead of the computed
     * zoom; onActivityResult sets it back to 0 for results 200 and 201 so the next draw fits the
     * tree again.
     */
    float lastTreeZoom = 0;
    /**
     * When true, setTreePosition skips the centering pan and only applies the zoom.
     */
    private boolean isFromLogin;
    /**
     * Card in the layout that the guideline steps fill with the centered profile and spotlight,
     * since the real tree cards may not exist yet or may be off screen.
     */
    View dummyView;
    private RelativeLayout artRlRoot;
    private TextView activityTreeTvVerification;
    /**
     * Set from the me_deleted intent extra. While true, checkIsNewUser does not fetch the tree
     * from the server again when the own table is empty.
     */
    boolean isMeDeleted = false;
    private boolean isReceiverRegistered;
    private boolean doubleBackToExitPressedOnce;

    /**
     * Chooses how the tree gets its data. A first-run account of type "1" that has not yet
     * notified its Facebook friends starts that request. Then an empty own table that was not just
     * deleted is filled from the server, whose success path redraws, and anything else is drawn
     * straight from the database. Without a connection in the empty case, it only shows the
     * no-internet message and draws nothing.
     */
    private void checkIsNewUser() {
        // The flag set in the Graph callback of getFacebookFriends keeps this request from running
        // again on later launches.
        if (SharedPref.getInstance().getUser().getIsnewuser() == 1 && SharedPref.getInstance().getUser().getAccount_typeid().equalsIgnoreCase("1") && !SharedPref.getInstance().isNotificationSentToFbFriends()) {
            getFacebookFriends();
        }
        if (familyTreeDb.showAllRecordFamilyTable(false) == 0 && !isMeDeleted) {  //for show me when no profile available in db,create now button show
            if (ConnectivityReceiver.isConnected()) {
                // Action 0 with a null profile id selects the whole-tree URL and the whole-tree
                // branch of insertDataInLocalDb; after storing, performActionOnSuccess falls to
                // its default and redraws.
                getUserProfile(0, null, userid, isFriend, "");//create again my tree
            } else {
                noInternet(this);
            }
        } else {
            drawFamilyTree();
        }

    }

    /**
     * Rebuilds the whole tree from the local database. An empty own table gets the start-building
     * image and the add-me button instead of a tree. Otherwise the root card is built, the
     * own-tree toolbar, navigation header and verification banner are refreshed, and then either
     * the guideline flow starts for a new user or the tree is built, the zoom listener installed,
     * the add buttons hidden and the positioning scheduled.
     */
    private void drawFamilyTree() {
        isAddVisible = false;
        // Resetting the list and clearing the container before any card is built keeps repeated
        // calls from stacking old views or toggling buttons of removed cards.
        alAddBtns = new ArrayList<>();
        artConstraintTree.removeAllViews();
        // An empty id is replaced by the root id that MeData reports for the current user or
        // friend.
        if (familyProfileId.isEmpty()) {
            userid = isFriend ? sh.getFriendUserId() : sh.getUserId();
            familyProfileId = new MeData(this, userid, isFriend).getMyId();
        }
        if (!isFriend && familyTreeDb.showAllRecordFamilyTable(false) == 0) { //for show me when no profile available in db,create now button show

            zoomableLayout.setVisibility(View.GONE);
            artIvStartBuildingTree.setVisibility(View.VISIBLE);
            artBtAddMe.setVisibility(View.VISIBLE);
            setDataForNavigationHeader(); //for set own data in navigation
        } else {
            zoomableLayout.setVisibility(View.VISIBLE);
            artIvStartBuildingTree.setVisibility(View.GONE);
            artBtAddMe.setVisibility(View.GONE);
            // The root card carries the profile id as its view id, so the layout steps below turn
            // meView.getId() back into a database id.
            meView = getViews(familyTreeDb.getProfileByFamilyId(familyProfileId, isFriend));
            if (!isFriend) {
                setToolbarIcons();
                nhBtEditProfile.setVisibility(View.VISIBLE);
                setDataForNavigationHeader();//for set own data in navigation
                // The banner shows only for an unverified account with a day count other than 0.
                // For example, days 1 gives "... 1 day ..." and days 3 gives "... 3 days ...".
                if (!SharedPref.getInstance().isUserVerified() && SharedPref.getInstance().getDays() != 0) {
                    activityTreeTvVerification.setVisibility(View.VISIBLE);
                    int days = SharedPref.getInstance().getDays();
                    String day = days < 2 ? "day" : "days";
                    activityTreeTvVerification.setText(getString(R.string.verify_account_text) + " " + days + " " + day + " " + getString(R.string.days_to_go));
                } else {
                    activityTreeTvVerification.setVisibility(View.GONE);
                }
            }
            // A new own-tree user goes through setGuideLines, which decides from the stored step
            // whether to build the tree now or after the first guideline target is tapped.
            if (SharedPref.getInstance().getIsNewUser() == 1 && !isFriend) {
                setGuideLines();
            } else {
                createFamilyTree(meView);
                // The order matters: the listener is installed first, buttons are hidden to match
                // isAddVisible being false, and setTreePosition then runs after a delay so the
                // container has been measured.
                zoomToMe();
                showHideAddButton(View.INVISIBLE);
                setTreePosition();
            }
        }
        setEditProfileButton();
    }

    /**
     * A friend tree is drawn straight from the friend table, while the own tree goes through
     * checkIsNewUser, which may fetch from the server first.
     */
    private void drawTree() {
        if (isFriend) {
            drawFamilyTree();
        } else {
            checkIsNewUser();
        }
    }

    /**
     * Places the children of the given card below it. The first child goes directly underneath,
     * and the remaining children go into the left and right rows that getChildrensLayout builds,
     * attached beside the first child through getSiblings. Only one generation below the root is
     * drawn, because this method is not called for the children's cards.
     */
    private void getChildren(View meView) {
        String spouseId = (String) meView.getTag();
        View[] childrensLayout = getChildrensLayout(String.valueOf(meView.getId()));
        if (childrensLayout != null) {
            View firstChildView = childrensLayout[0];
            // A single parent card shows its bottom line to reach the child; a couple card draws
            // its own connector instead.
            if (spouseId == null || spouseId.isEmpty()) {
                meView.findViewById(R.id.uvViewVerticalLineBottom).setVisibility(View.VISIBLE);
            }
            artConstraintTree.addView(firstChildView);
            LinearLayout ll1 = (LinearLayout) childrensLayout[1];
            LinearLayout ll2 = (LinearLayout) childrensLayout[2];
            // Only the left row is tested: getChildrensLayout fills the left row first (index 0 is
            // even), so an empty left row means the right row is empty too. For children [A, B,
            // C], A is first, B goes left and C goes right.
            boolean isChildViewAvailable = ll1.getChildCount() > 0;
            setConstraintForFirstChild(firstChildView, meView, isChildViewAvailable);
            if (isChildViewAvailable) {
                firstChildView.findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
                getSiblings(firstChildView, new LinearLayout[]{ll1, ll2});
            }
        } else {
            // A couple card without children hides its T line, which would otherwise point down to
            // nothing.
            if (spouseId != null && spouseId.equalsIgnoreCase("has_spouse")) {
                meView.findViewById(R.id.tlVline).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stretches a horizontal connector from the left group to the right group. The start is inset
     * by half a card minus half the line margin from the start of the left group, the top is
     * aligned with it, and the end inset depends on whether the outermost card on the right is a
     * couple. For a row, that outermost card is its last child; otherwise the given view itself is
     * tested.
     */
    private void getConstraintForViewLine(View viewLine, View linearLayout, View secondLL) {
        Log.e("right_view_id", String.valueOf(secondLL.getId()));
        String spouseId;
        if (secondLL instanceof LinearLayout) {
            LinearLayout linearLayout1 = (LinearLayout) secondLL;
            spouseId = (String) linearLayout1.getChildAt(linearLayout1.getChildCount() - 1).getTag();
        } else {
            spouseId = (String) secondLL.getTag();
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(artConstraintTree);
        set.connect(viewLine.getId(), ConstraintSet.START, linearLayout.getId(), ConstraintSet.START, (int) singleViewHalfWidth - (int) halfHorizontalLineMargin);
        set.connect(viewLine.getId(), ConstraintSet.TOP, linearLayout.getId(), ConstraintSet.TOP);
        // A couple card is wider, so the end sits further in. For instance, with
        // singleViewHalfWidth 40 and horizontalLineMargin 10, a single card gives an end margin of
        // 40 - 5 = 35, while a couple with tViewWidth 178 gives 138 + 5 = 143.
        if (spouseId != null && spouseId.equalsIgnoreCase("has_spouse")) {
            set.connect(viewLine.getId(), ConstraintSet.END, secondLL.getId(), ConstraintSet.END, (int) (tViewWidth - singleViewHalfWidth) + ((int) horizontalLineMargin / 2));
        } else {
            set.connect(viewLine.getId(), ConstraintSet.END, secondLL.getId(), ConstraintSet.END, (int) singleViewHalfWidth - ((int) horizontalLineMargin / 2));
        }
        set.applyTo(artConstraintTree);
    }

    /**
     * Builds a couple card. me always fills the tlMaleUser half and spouse the tlFemaleUser half,
     * whatever their gender fields. The card's id is me's profile id and its tag is "has_spouse",
     * which the layout methods test to tell a couple from a single card. Each half gets its own
     * border, its own click handling and, on the own tree, its own add button, which is registered
     * in alAddBtns.
     */
    private View getCoupleView(FamilyProfile me, FamilyProfile spouse) {
        View coupleView = getLayoutInflater().inflate(R.layout.couple_layout, null, false);
        View maleUserView = coupleView.findViewById(R.id.tlMaleUser);
        View femaleUserView = coupleView.findViewById(R.id.tlFemaleUser);
        View femaleView = femaleUserView.findViewById(R.id.uvLlUser);
        View maleView = maleUserView.findViewById(R.id.uvLlUser);
        CircularImageView civFemaleProPic = femaleUserView.findViewById(R.id.uvCivProPic);
        CircularImageView civMaleProPic = maleUserView.findViewById(R.id.uvCivProPic);
        CircularImageView treeIconMale = maleUserView.findViewById(R.id.uvLinkTreeIcon);
        CircularImageView treeIconFemale = femaleUserView.findViewById(R.id.uvLinkTreeIcon);
        TextView tvMaleName = maleUserView.findViewById(R.id.uvTvName);
        TextView tvFemaleName = femaleUserView.findViewById(R.id.uvTvName);
        tvMaleName.setText(me.getFirstName());
        tvFemaleName.setText(spouse.getFirstName());
        Utills.loadProfilePicture(TreeActivity.this, me, civMaleProPic);
        civMaleProPic.setDrawingCacheEnabled(true);
        Utills.loadProfilePicture(TreeActivity.this, spouse, civFemaleProPic);
        civFemaleProPic.setDrawingCacheEnabled(true);
        // parseInt requires a numeric profile id that fits an int, and a non-numeric id throws
        // here. Layout code later turns this id back into a string to query the database.
        coupleView.setId(Integer.parseInt(me.getUserProfileId()));
        coupleView.setTag("has_spouse");
        String logId = String.valueOf(coupleView.getId());
        Log.e(logId, me.getFirstName() + " " + spouse.getFirstName());
        Utills.setBorderOfView(maleView, me, familyProfileId);
        Utills.setBorderOfView(femaleView, spouse, familyProfileId);
        onClickOfView(maleView, me);
        onClickOfView(femaleView, spouse);
        if (!isFriend) {
            View btAddMemberMale = maleUserView.findViewById(R.id.uvAddMember);
            View btAddFemaleMember = femaleUserView.findViewById(R.id.uvAddMember);
            View ibTreeMale = maleUserView.findViewById(R.id.uvIbUserTree);
            View ibTreeFemale = femaleUserView.findViewById(R.id.uvIbUserTree);
            btAddMemberMale.setVisibility(View.VISIBLE);
            btAddFemaleMember.setVisibility(View.VISIBLE);
            setAddBtnBack(btAddMemberMale, me);
            setAddBtnBack(btAddFemaleMember, spouse);
            setFamilyMemberTreeIcon(ibTreeMale, me);
            setFamilyMemberTreeIcon(ibTreeFemale, spouse);
            alAddBtns.add(btAddMemberMale);
            alAddBtns.add(btAddFemaleMember);
        }
        // The linked-tree badge shows when the live profile user id is present and is none of "",
        // "0" or "-1". The same test gates the live-profile branch in onClickOfView and in
        // setOnClickOfFamilyMemberTree.
        if (me.getLiveProfileUserId() != null) {
            if (!me.getLiveProfileUserId().equalsIgnoreCase("0") && !me.getLiveProfileUserId().isEmpty() && !me.getLiveProfileUserId().equalsIgnoreCase("-1")) {
                treeIconMale.setVisibility(View.VISIBLE);
            }
        }
        if (spouse.getLiveProfileUserId() != null) {
            if (!spouse.getLiveProfileUserId().equalsIgnoreCase("0") && !spouse.getLiveProfileUserId().isEmpty() && !spouse.getLiveProfileUserId().equalsIgnoreCase("-1")) {
                treeIconFemale.setVisibility(View.VISIBLE);
            }
        }

        return coupleView;
    }

    /**
     * Stores a downloaded tree in the local tables, then runs the requested action. With a
     * userProfileId the data is a sub-tree for an existing own member and goes to
     * addFamilyMembersInDb. Otherwise it is a whole tree: the root row is written first, then
     * parents, spouses, siblings, children, grandparents and great-grandparents in that order,
     * because each later link looks up ids such as the father or grandfather written by earlier
     * steps. A null tree does nothing, not even a redraw.
     */
    private void insertDataInLocalDb(FamilyTree familyTree, String userProfileId, String userid, boolean isFriend, int actionId, String familyProfileUserId) {
        if (familyTree != null) {
            if (userProfileId != null && !userProfileId.isEmpty()) {
                addFamilyMembersInDb(familyTree, familyProfileUserId);
            } else {
                if (!isFriend) {
                    User user = SharedPref.getInstance().getUser();
                    // The root is read as element 0 of getAlMe. For the own tree, its picture path
                    // is copied into the cached user in SharedPref.
                    user.setProfilepicturepath(familyTree.getAlMe().get(0).getProfilePicturePath());
                    SharedPref.getInstance().setUser(user);
                }
                if (isFriend) {
                    // For a friend tree the friend table is prepared and the friend's status and
                    // names are kept in preferences, where initView and drawFamilyTree read them
                    // for the title and the user id.
                    familyTreeDb.createTableforFriend();
                    sh.setFriendSocialId(familyTree.getSocialid());
                    sh.setIsFriend(familyTree.getIsfriend().equalsIgnoreCase("1"));
                    sh.setIsFriendRequested(familyTree.getIsFriendRequestSent());
                    sh.setIsSentByFriend(familyTree.getIsSentByFriend());
                    sh.setRequestedId(familyTree.getFriendRequestid());
                    sh.setFriendUserId(familyTree.getAlMe().get(0).getUserId());
                    sh.setFriendGender(familyTree.getAlMe().get(0).getGender());
                    sh.setFriendLastName(familyTree.getAlMe().get(0).getLastName());
                    sh.setFriendFirstName(familyTree.getAlMe().get(0).getFirstName());
                }
                // The root gets relation "5", the value setAddBtnBack and setFamilyMemberTreeIcon
                // test to recognize the root card.
                familyTree.getAlMe().get(0).setRelation("5");
                familyTree.getAlMe().get(0).setDateOfBirth(Utills.convertDate(familyTree.getAlMe().get(0).getDateOfBirth()));
                familyTree.getAlMe().get(0).setDateOfDeath(Utills.convertDate(familyTree.getAlMe().get(0).getDateOfDeath()));
                familyTreeDb.familyMemberEntry(familyTree.getAlMe().get(0), isFriend);
                // MeData is built only after the root row is written, and its getMyId serves as
                // the root id in the links below.
                MeData meData = new MeData(con, userid, isFriend);

                // Index 0 is tagged "1" and linked as the root's parent; index 1 is tagged "3" and
                // linked as that parent's spouse in both directions. Entries past index 1 are
                // inserted without a relation change and without links.
                // updateParentIDByFamilyProfileID is called as (row whose parent is set, parent
                // id) throughout this class.
                for (int i = 0; i < familyTree.getAlParents().size(); i++) {
                    if (i == 0) {
                        familyTree.getAlParents().get(i).setRelation("1");
                    } else if (i == 1) {
                        familyTree.getAlParents().get(i).setRelation("3");
                    }
                    familyTree.getAlParents().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlParents().get(i).getDateOfBirth()));
                    familyTree.getAlParents().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlParents().get(i).getDateOfDeath()));
                    long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlParents().get(i), isFriend);
                    if (i == 0) {
                        familyTreeDb.updateParentIDByFamilyProfileID(familyTreeDb.getFamilyIdbyUserID(isFriend, userid), String.valueOf(entryDone), isFriend);
                    } else if (i == 1) {
                        // Parents reads back the father linked at index 0, so index 0 must be
                        // stored before index 1.
                        Parents father = new Parents(con, isFriend, meData.getMyId());
                        familyTreeDb.updateSpouseID(father.getFatherid(), String.valueOf(entryDone), isFriend);
                        familyTreeDb.updateSpouseID(String.valueOf(entryDone), father.getFatherid(), isFriend);
                    }
                }

                // Each spouse is linked both ways so getSpouseIdByFamilyProfileID finds the
                // partner from either side when the cards are built.
                for (int i = 0; i < familyTree.getAlSpouse().size(); i++) {
                    familyTree.getAlSpouse().get(i).setRelation("3");
                    familyTree.getAlSpouse().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlSpouse().get(i).getDateOfBirth()));
                    familyTree.getAlSpouse().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlSpouse().get(i).getDateOfDeath()));
                    long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlSpouse().get(i), isFriend);
                    familyTreeDb.updateSpouseID(meData.getMyId(), String.valueOf(entryDone), isFriend);
                    familyTreeDb.updateSpouseID(String.valueOf(entryDone), meData.getMyId(), isFriend);
                }

                // Siblings get the root's father as their parent rather than a link to the root
                // itself.
                for (int i = 0; i < familyTree.getAlSiblings().size(); i++) {
                    familyTree.getAlSiblings().get(i).setRelation("4");
                    familyTree.getAlSiblings().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlSiblings().get(i).getDateOfBirth()));
                    familyTree.getAlSiblings().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlSiblings().get(i).getDateOfDeath()));
                    long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlSiblings().get(i), isFriend);
                    Parents father = new Parents(con, isFriend, meData.getMyId());
                    familyTreeDb.updateParentIDByFamilyProfileID(String.valueOf(entryDone), father.getFatherid(), isFriend);
                }

                // Children get the root as their parent, which is what getChildIdByFamilyProfileID
                // looks up when the children row is built.
                for (int i = 0; i < familyTree.getAlchilds().size(); i++) {
                    familyTree.getAlchilds().get(i).setRelation("2");
                    familyTree.getAlchilds().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlchilds().get(i).getDateOfBirth()));
                    familyTree.getAlchilds().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlchilds().get(i).getDateOfDeath()));
                    long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlchilds().get(i), isFriend);
                    familyTreeDb.updateParentIDByFamilyProfileID(String.valueOf(entryDone), meData.getMyId(), isFriend);
                }

                // The first grandparent becomes the father's parent, and the second is linked both
                // ways as the grandfather's spouse.
                for (int i = 0; i < familyTree.getAlGrandParents().size(); i++) {
                    if (i == 0) {
                        familyTree.getAlGrandParents().get(i).setRelation("1");
                    } else if (i == 1) {
                        familyTree.getAlGrandParents().get(i).setRelation("3");
                    }
                    familyTree.getAlGrandParents().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlGrandParents().get(i).getDateOfBirth()));
                    familyTree.getAlGrandParents().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlGrandParents().get(i).getDateOfDeath()));
                    long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlGrandParents().get(i), isFriend);
                    if (i == 0) {
                        Parents father = new Parents(con, isFriend, meData.getMyId());
                        familyTreeDb.updateParentIDByFamilyProfileID(father.getFatherid(), String.valueOf(entryDone), isFriend);
                    } else if (i == 1) {
                        GrandParents grandFather = new GrandParents(con, isFriend, meData.getMyId());
                        familyTreeDb.updateSpouseID(grandFather.getGrandFatherid(), String.valueOf(entryDone), isFriend);
                        familyTreeDb.updateSpouseID(String.valueOf(entryDone), grandFather.getGrandFatherid(), isFriend);
                    }
                }

                // The same pattern one level up: the first great-grandparent is linked as the
                // grandfather's parent, and the second as the great-grandfather's spouse.
                for (int i = 0; i < familyTree.getAlGreatGrandParents().size(); i++) {
                    if (i == 0) {
                        familyTree.getAlGreatGrandParents().get(i).setRelation("1");
                    } else if (i == 1) {
                        familyTree.getAlGreatGrandParents().get(i).setRelation("3");
                    }
                    familyTree.getAlGreatGrandParents().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlGreatGrandParents().get(i).getDateOfBirth()));
                    familyTree.getAlGreatGrandParents().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlGreatGrandParents().get(i).getDateOfDeath()));
                    long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlGreatGrandParents().get(i), isFriend);
                    if (i == 0) {
                        GrandParents grandFather = new GrandParents(con, isFriend, meData.getMyId());
                        familyTreeDb.updateParentIDByFamilyProfileID(grandFather.getGrandFatherid(), String.valueOf(entryDone), isFriend);
                    } else if (i == 1) {
                        GreatGrandParents greatGrandFather = new GreatGrandParents(con, isFriend, meData.getMyId());
                        familyTreeDb.updateSpouseID(greatGrandFather.getGreatGrandFatherid(), String.valueOf(entryDone), isFriend);
                        familyTreeDb.updateSpouseID(String.valueOf(entryDone), greatGrandFather.getGreatGrandFatherid(), isFriend);
                    }
                }
                familyTreeDb.close();
            }
            performActionOnSuccess(actionId, familyProfileUserId);
        }
    }

    // 1: open the friend's tree, 2: open the tree of the given family profile, otherwise redraw this tree
    private void performActionOnSuccess(int actionId, String familyProfileUserId) {
        // Actions 1 and 2 start a new instance of this activity; only the default redraws this
        // one.
        Intent intent;
        switch (actionId) {
            case 1:
                intent = new Intent(con, TreeActivity.class).putExtra(getString(R.string.is_friends), true);
                break;
            case 2:
                intent = new Intent(con, TreeActivity.class).putExtra(getString(R.string.family_profile_id), familyProfileUserId);
                break;
            default:
                drawFamilyTree();
                return;
        }
        // Request code 100 routes the child's result codes into the 100 branches of
        // onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Reacts to child screens. Result 204 for request 110 refreshes the verify menu item and
     * redraws. Under request 100: 202 resolves the centered id from the database again, 200 clears
     * the saved zoom and passes 200 on to this activity's caller, and 201 either restarts the
     * activity for the own root or redraws. Results 202, 200 and 201 also start syncing when
     * redrawing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 204 && requestCode == 110) { //for set verified now button hide or not
            Menu menu = ((NavigationView) findViewById(R.id.ndNavigation)).getMenu();
            // The verify item is shown only for a user of account type "3" who is not yet
            // verified.
            if (SharedPref.getInstance().getUser() != null && SharedPref.getInstance().getUser().getAccount_typeid().equalsIgnoreCase("3")) {
                if (!SharedPref.getInstance().isUserVerified()) {
                    menu.findItem(R.id.verify_account).setVisible(true);
                } else {
                    menu.findItem(R.id.verify_account).setVisible(false);
                }
            } else {
                menu.findItem(R.id.verify_account).setVisible(false);
            }
            drawFamilyTree();
        } else if (resultCode == 202 && requestCode == 100) {
            familyProfileId = familyTreeDb.getFamilyIdbyUserID(isFriend, userid);
            drawFamilyTree();
            startSyncing();
        } else if (resultCode == 200 && requestCode == 100) {
            lastTreeZoom = 0;
            Log.d("width", String.valueOf(zoomableLayout.getWidth()));
            // Passing 200 upward makes a chain of tree screens opened with request 100 redraw one
            // after another as each is closed.
            setResult(200);
            drawFamilyTree();
            startSyncing();
        } else if (resultCode == 201 && requestCode == 100) {
            lastTreeZoom = 0;
            Log.d("width", String.valueOf(zoomableLayout.getWidth()));
            boolean isProfileDeleted = data.getBooleanExtra(getString(R.string.my_profile_delete), false);
            // When the centered profile was deleted or is no longer in the database, a fresh
            // instance is opened for the own root with me_deleted set, so checkIsNewUser does not
            // fetch again, and this instance finishes.
            if(isProfileDeleted||!familyTreeDb.isProfileAvailable(familyProfileId)){
                Intent intent= new Intent(con, TreeActivity.class);
                if(resultCode==201)
                    intent.putExtra(getString(R.string.me_deleted),true);
                startActivityForResult(intent, 100);
                finish();
                return;
            }
            drawFamilyTree();
            startSyncing();
        }
    }

    @Override
    public void onBackPressed() {
        // Normal back for a friend tree or for a tree centered on someone other than the own root.
        // For the own root, or an empty id, an exit dialog opens instead: Exit sends the user to
        // the home screen and finishes, and Stay has an empty handler.
        if (isFriend || !(familyProfileId.equalsIgnoreCase(familyTreeDb.getFamilyIdbyUserID(isFriend, SharedPref.getInstance().getUserId())) || familyProfileId.isEmpty())) {
            super.onBackPressed();
        } else {


            BottomSheetDialog.getInstance(this).setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                @Override
                public void onPositiveBtnClicked() {
                }

                @Override
                public void onNegativeBtnClicked() {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                }

            }).
                    setPositiveBtnText(getString(R.string.stay)).
                    setNegativeBtnText(getString(R.string.exit)).
                    openDialog(getString(R.string.exit), getString(R.string.exit_app_message));
        }
    }

    /**
     * Sets what tapping a card does. On the own tree, a member linked to a live account opens that
     * user's profile as a friend, when a connection exists. Otherwise the own tree opens the
     * member's family profile for result 100, so edits there redraw this tree, and a friend tree
     * opens the member's profile in the friend's data without waiting for a result.
     */
    public void onClickOfView(View view, FamilyProfile me) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFriend && me.getLiveProfileUserId() != null && !me.getLiveProfileUserId().equalsIgnoreCase("0") && !me.getLiveProfileUserId().isEmpty() && !me.getLiveProfileUserId().equalsIgnoreCase("-1") && isConnectedToInternet()) {
                    Intent intent = new Intent(con, ProfileActivity.class);
                    intent.putExtra(getString(R.string.is_friends), true);
                    intent.putExtra(con.getString(R.string.user_id), me.getLiveProfileUserId());
                    startActivity(intent);
                } else {
                    if (!isFriend) {
                        Intent intent = new Intent(con, ProfileActivity.class);
                        intent.putExtra(getString(R.string.user_id), sh.getUserId());
                        intent.putExtra(getString(R.string.is_friends), false);
                        intent.putExtra(getString(R.string.family_profile_id), me.getUserProfileId());
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(con, ProfileActivity.class);
                        intent.putExtra(getString(R.string.user_id), sh.getFriendUserId());
                        intent.putExtra(getString(R.string.is_friends), true);
                        intent.putExtra(getString(R.string.family_profile_id), me.getUserProfileId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * The order is required: getIntentData sets isFriend, which picks the layout. A friend tree
     * uses its own content view, while the own tree is inflated into the drawer frame ndframe.
     * initView then reads the views and dimensions that drawTree needs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
        getIntentData();
        if (isFriend) {
            setContentView(R.layout.activity_recursive_tree);
        } else {
            getLayoutInflater().inflate(R.layout.activity_recursive_tree, ndframe);
        }
        initView();
        drawTree();
        startSyncing();
        setOnClickOfButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing every observer added in this class keeps network callbacks from touching views
        // after the activity is gone.
        compositeDisposable.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The zoom is kept so that a later redraw through setTreePosition restores it instead of
        // fitting again.
        lastTreeZoom = zoomableLayout.getEngine().getZoom();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (!isFriend)
                getNotificationCount();
            setEditProfileButton();
        } catch (Exception e) {
            createToast(getString(R.string.something_went_wrong), con);
        }
    }

    /**
     * Merges a sub-tree fetched for an existing own member into the own tables; userProfileId is
     * that member's local id, which plays the root's part in every link. It follows the same group
     * order and index rules as insertDataInLocalDb but writes no root row, and it skips a link
     * whenever familyMemberEntry returns 0.
     */
    public void addFamilyMembersInDb(FamilyTree familyTree, String userProfileId) {
        if (familyTree != null) {
            for (int i = 0; i < familyTree.getAlParents().size(); i++) {
                if (i == 0) {
                    familyTree.getAlParents().get(i).setRelation("1");
                } else if (i == 1) {
                    familyTree.getAlParents().get(i).setRelation("3");
                }
                familyTree.getAlParents().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlParents().get(i).getDateOfBirth()));
                familyTree.getAlParents().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlParents().get(i).getDateOfDeath()));
                long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlParents().get(i), false);
                // The else-if pairs with the index test, so a 0 result at index 0 neither links
                // nor falls into the index 1 branch.
                if (i == 0 && entryDone != 0)
                    familyTreeDb.updateParentIDByFamilyProfileID(userProfileId, String.valueOf(entryDone), false);
                else if (i == 1) {
                    if (entryDone != 0) {
                        //father
                        Parents father = new Parents(con, false, userProfileId);
                        familyTreeDb.updateSpouseID(father.getFatherid(), String.valueOf(entryDone), false);
                        familyTreeDb.updateSpouseID(String.valueOf(entryDone), father.getFatherid(), false);
                    }
                }
            }

            for (int i = 0; i < familyTree.getAlSpouse().size(); i++) {
                familyTree.getAlSpouse().get(i).setRelation("3");
                familyTree.getAlSpouse().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlSpouse().get(i).getDateOfBirth()));
                familyTree.getAlSpouse().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlSpouse().get(i).getDateOfDeath()));
                long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlSpouse().get(i), false);
                if (entryDone != 0) {
                    familyTreeDb.updateSpouseID(userProfileId, String.valueOf(entryDone), false);
                    familyTreeDb.updateSpouseID(String.valueOf(entryDone), userProfileId, false);
                }
            }

            for (int i = 0; i < familyTree.getAlSiblings().size(); i++) {
                familyTree.getAlSiblings().get(i).setRelation("4");
                familyTree.getAlSiblings().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlSiblings().get(i).getDateOfBirth()));
                familyTree.getAlSiblings().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlSiblings().get(i).getDateOfDeath()));
                long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlSiblings().get(i), false);

                if (entryDone != 0) {
                    //father
                    Parents father = new Parents(con, false, userProfileId);
                    familyTreeDb.updateParentIDByFamilyProfileID(String.valueOf(entryDone), father.getFatherid(), false);
                }
            }

            for (int i = 0; i < familyTree.getAlchilds().size(); i++) {
                familyTree.getAlchilds().get(i).setRelation("2");
                familyTree.getAlchilds().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlchilds().get(i).getDateOfBirth()));
                familyTree.getAlchilds().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlchilds().get(i).getDateOfDeath()));
                long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlchilds().get(i), false);
                if (entryDone != 0) {
                    familyTreeDb.updateParentIDByFamilyProfileID(String.valueOf(entryDone), userProfileId, false);
                }
            }

            for (int i = 0; i < familyTree.getAlGrandParents().size(); i++) {
                if (i == 0) {
                    familyTree.getAlGrandParents().get(i).setRelation("1");
                } else if (i == 1) {
                    familyTree.getAlGrandParents().get(i).setRelation("3");
                }
                familyTree.getAlGrandParents().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlGrandParents().get(i).getDateOfBirth()));
                familyTree.getAlGrandParents().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlGrandParents().get(i).getDateOfDeath()));
                long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlGrandParents().get(i), false);
                // The grandfather found here becomes the parent of the member's father, read
                // through Parents for userProfileId.
                if (i == 0) {
                    if (entryDone != 0) {
                        Parents father = new Parents(con, false, userProfileId);

                        familyTreeDb.updateParentIDByFamilyProfileID(father.getFatherid(), String.valueOf(entryDone), false);


                    }
                } else if (i == 1) {

                    if (entryDone != 0) {
                        //father
                        GrandParents father = new GrandParents(con, false, userProfileId);
                        familyTreeDb.updateSpouseID(father.getGrandFatherid(), String.valueOf(entryDone), false);
                        familyTreeDb.updateSpouseID(String.valueOf(entryDone), father.getGrandFatherid(), false);
                    }

                }
            }

            for (int i = 0; i < familyTree.getAlGreatGrandParents().size(); i++) {
                if (i == 0) {
                    familyTree.getAlGreatGrandParents().get(i).setRelation("1");
                } else if (i == 1) {
                    familyTree.getAlGreatGrandParents().get(i).setRelation("3");
                }
                familyTree.getAlGreatGrandParents().get(i).setDateOfBirth(Utills.convertDate(familyTree.getAlGreatGrandParents().get(i).getDateOfBirth()));
                familyTree.getAlGreatGrandParents().get(i).setDateOfDeath(Utills.convertDate(familyTree.getAlGreatGrandParents().get(i).getDateOfDeath()));
                long entryDone = familyTreeDb.familyMemberEntry(familyTree.getAlGreatGrandParents().get(i), false);
                // The great-grandfather becomes the parent of the grandfather that GrandParents
                // reports for userProfileId.
                if (i == 0) {
                    if (entryDone != 0) {
                        GrandParents father = new GrandParents(con, false, userProfileId);

                        familyTreeDb.updateParentIDByFamilyProfileID(father.getGrandFatherid(), String.valueOf(entryDone), false);


                    }
                } else if (i == 1) {

                    if (entryDone != 0) {
                        //father
                        GreatGrandParents father = new GreatGrandParents(con, false, userProfileId);
                        familyTreeDb.updateSpouseID(father.getGreatGrandFatherid(), String.valueOf(entryDone), false);
                        familyTreeDb.updateSpouseID(String.valueOf(entryDone), father.getGreatGrandFatherid(), false);
                    }

                }
            }
            // Closed after all groups, matching the close at the end of the whole-tree branch.
            familyTreeDb.close();

        }
    }

    /**
     * Sets the engine's minimum zoom to the product of the two width-to-height ratios and returns
     * twice that, or its square in one case. For container 1000 high and 2000 wide with layout
     * 1600 high and 800 wide, difference = 2 × 0.5 = 1.0, and the first branch returns 2.0. For
     * container 1000 high and 500 wide with the same layout, difference = 0.5 × 0.5 = 0.25, the
     * third branch applies and returns 0.5 × 0.5 = 0.25. Equal sizes fall to the last branch.
     */
    public float calculateZoom(float containerHeight, float containerWidth, float layoutHeight, float layoutWidth) {
        Log.d("containerHeight", String.valueOf(containerHeight));
        Log.d("containerWidth", String.valueOf(containerWidth));
        Log.d("layoutHeight", String.valueOf(layoutHeight));
        Log.d("layoutWidth", String.valueOf(layoutWidth));

        float difference = (containerWidth / containerHeight) * (layoutWidth / layoutHeight);
        zoomableLayout.getEngine().setMinZoom(difference, 0);
        if (containerWidth > layoutWidth && containerHeight > layoutHeight / 2) {
            float newDifference = difference * 2;
            return newDifference;
        } else if (containerWidth > layoutWidth && containerHeight < layoutHeight / 2) {
            float newDifference = difference * 2;
            return newDifference;
        } else if (containerWidth < layoutWidth && containerHeight > layoutHeight / 2) {
            float newDifference = difference * 2;
            return newDifference * newDifference;
        } else {
            float newDifference = difference * 2;
            return newDifference;
        }
    }

    /**
     * Builds the tree around the root card in a fixed order: add the root, apply its constraint,
     * climb the ancestors recursively, add the root's sibling rows, then add the children. Each
     * step clones the container's constraints, so a view it refers to must already have been
     * added.
     */
    public void createFamilyTree(View meView) {
        artConstraintTree.addView(meView);
        // The root is passed as both arguments, so branch "5" ties it to its own id and, when it
        // has siblings, shows the line that meets their connector.
        getConstraint(meView, artConstraintTree, "5");
        getParents(meView);
        LinearLayout[] siblings = getSiblingsLayout(String.valueOf(meView.getId()));
        getSiblings(meView, siblings);
        getChildren(meView);
    }

    /**
     * Returns null when the card has no children, otherwise [first child card, left row, right
     * row]. The first child in the database order is the center; the rest alternate, even indexes
     * to the left row and odd ones to the right. Row ids come from separateId over "0" followed by
     * the card ids: children 7, 12, 15, 20 give a left row "01220" → 1220 and a right row "015" →
     * 15.
     */
    public View[] getChildrensLayout(String id) {
        LinearLayout llLeftChildren = new LinearLayout(this);
        llLeftChildren.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout llRightChildren = new LinearLayout(this);
        llRightChildren.setOrientation(LinearLayout.HORIZONTAL);
        ArrayList<FamilyProfile> alChildren = familyTreeDb.getChildIdByFamilyProfileID(id, isFriend);

        StringBuilder leftChildIds = new StringBuilder("0");
        StringBuilder rightChildIds = new StringBuilder("0");

        if (!alChildren.isEmpty()) {
            View childView = getViews(alChildren.get(0));

            // Removing the first child leaves only the rows' members in the list, so the loop
            // indexes start from the second child.
            alChildren.remove(0);
            for (int i = 0; i < alChildren.size(); i++) {
                View siblingView = getViews(alChildren.get(i));
                String tag = (String) siblingView.getTag();
                // A couple card in a row shows its line on the male half and moves its T connector
                // down; a single card shows its own vertical line.
                if (tag != null && tag.equalsIgnoreCase("has_spouse")) {
                    visibleVerticalLine(siblingView, false);
                } else {
                    siblingView.findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
                }
                if (i % 2 == 0) {
                    // The left row's margin sits at the end and the right row's at the start, so
                    // each gap falls on the side toward the center card.
                    siblingView.setLayoutParams(getLayoutParams(0, 0, (int) getResources().getDimension(R.dimen.sibling_margin), 0));
                    leftChildIds.append(String.valueOf(siblingView.getId()));
                    llLeftChildren.addView(siblingView);
                } else {
                    siblingView.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.sibling_margin), 0, 0, 0));
                    rightChildIds.append(String.valueOf(siblingView.getId()));
                    llRightChildren.addView(siblingView);
                }
            }
            llLeftChildren.setId(separateId(String.valueOf(leftChildIds)));
            llRightChildren.setId(separateId(String.valueOf(rightChildIds)));
            return new View[]{childView, llLeftChildren, llRightChildren};
        }
        return null;
    }

    /**
     * Adds the left row and the right row when they have members, and the horizontal connector
     * line, all beside the given view. Returns false and adds nothing when both rows are empty.
     */
    private boolean getSiblings(View meView, LinearLayout[] siblings) {
        LinearLayout linearLayout = siblings[0];
        LinearLayout linearLayou2 = siblings[1];
        if (linearLayout.getChildCount() > 0 || linearLayou2.getChildCount() > 0) {
            // With no left row, the line starts at the center view itself.
            View leftEnd = linearLayout.getChildCount() > 0 ? linearLayout : meView;
            View viewSibling = getLayoutInflater().inflate(R.layout.horizontal_view_line, artConstraintTree, false);
            // The connector id is derived from the left end's id followed by the right row's id,
            // passed through separateId.
            viewSibling.setId(separateId(String.valueOf(leftEnd.getId()) + String.valueOf(linearLayou2.getId())));
            if (leftEnd == linearLayout) {
                artConstraintTree.addView(linearLayout);
                // The left row's end is anchored to the center card's start, with its top aligned.
                getConstraintForMySiblings(linearLayout, meView.getId(), "left");
            }
            artConstraintTree.addView(viewSibling);
            if (linearLayou2.getChildCount() > 0) {
                artConstraintTree.addView(linearLayou2);
                getConstraintForMySiblings(linearLayou2, meView.getId(), "right");
                getConstraintForViewLine(viewSibling, leftEnd, linearLayou2);
            } else {
                // Without a right row, the connector runs from the left row to the center card.
                getConstraintForViewLine(viewSibling, linearLayout, meView);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one of three request URLs, each carrying the API token as a query parameter. A friend
     * tree uses getusersprofile; the own tree uses my/tree, with userProfileId added when a
     * sub-tree for one member is wanted.
     */
    private String getUserProfileUrl(boolean isFriend, String userid, String userProfileId) {
        String userProfileDetailsUrl;
        if (isFriend) {
            userProfileDetailsUrl = UrlData.base_Url + "getusersprofile?api_token=" + sh.getApiToken() + "&userid=" + userid;
        } else {
            if (userProfileId != null && !userProfileId.isEmpty()) {
                userProfileDetailsUrl = UrlData.base_Url + "my/tree?api_token=" + sh.getApiToken() + "&userid=" + userid + "&userProfileId=" + userProfileId;
            } else {
                userProfileDetailsUrl = UrlData.base_Url + "my/tree?api_token=" + sh.getApiToken() + "&userid=" + userid;
            }
        }
        return userProfileDetailsUrl;
    }

    /**
     * Climbs the ancestors recursively. The parent id for the card's profile id comes from the
     * database, and null or "0" stops the climb. Each parent card is placed above the card through
     * branch "17", gets its own sibling rows, has its connector lines adjusted, and becomes the
     * card for the next call. With no parent, a single card that hasChild reports true for shows
     * its bottom line.
     */
    private void getParents(View meView) {

        String parentId = familyTreeDb.getParentIDByProfileId(String.valueOf(meView.getId()), isFriend);
        String spouseId = (String) meView.getTag();
        if (parentId != null && !parentId.equalsIgnoreCase("0")) {
            View parentView = getViews(familyTreeDb.getProfileByFamilyId(parentId, isFriend));
            artConstraintTree.addView(parentView);
            getConstraint(parentView, meView, "17");
            boolean isSiblingsAdded = getSiblings(parentView, getSiblingsLayout(String.valueOf(parentView.getId())));
            if (spouseId != null && spouseId.equalsIgnoreCase("has_spouse")) {
                visibleVerticalLine(meView, true);
                ArrayList<FamilyProfile> alSiblings = familyTreeDb.getSiblingByFamilyId(String.valueOf(meView.getId()), isFriend);
                // A couple card that has siblings moves its T connector down by t_margin_top_new
                // so it meets the sibling connector.
                if (alSiblings.size() > 0) {
                    View updatedTVHorizontal = meView.findViewById(R.id.updatedTVHorizontal);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) updatedTVHorizontal.getLayoutParams();
                    float marginTop = getResources().getDimension(R.dimen.t_margin_top_new);
                    layoutParams.setMargins(0, (int) marginTop, 0, 0);
                    updatedTVHorizontal.setLayoutParams(layoutParams);
                }
            }
            String spouseIdParent = (String) parentView.getTag();
            // A single parent card shows its bottom line down to the child below; a couple card
            // has its own connector.
            if (spouseIdParent == null || spouseIdParent.equalsIgnoreCase("")) {
                parentView.findViewById(R.id.uvViewVerticalLineBottom).setVisibility(View.VISIBLE);
            }

            // When the parent has siblings, its upper line is shown to meet their connector: for a
            // couple only the male half shows it, and the female half's line stays invisible.
            if (isSiblingsAdded) {
                if (spouseIdParent != null && !spouseIdParent.equalsIgnoreCase(""))//means couple  view
                {
                    View maleView = parentView.findViewById(R.id.tlMaleUser);
                    View femaleView = parentView.findViewById(R.id.tlFemaleUser);
                    maleView
                            .findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
                    femaleView
                            .findViewById(R.id.uvViewVerticalLine).setVisibility(View.INVISIBLE);
                } else//means single view
                {
                    parentView.findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
                }
            }

            getParents(parentView);
        } else if ((spouseId == null || spouseId.isEmpty()) && hasChild(String.valueOf(meView.getId()))) {
            meView.findViewById(R.id.uvViewVerticalLineBottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clones the container's constraints, adds the ones for the requested case and applies them.
     * "5" handles the root, "17" places main above view, and "2" places a child row below view.
     * Any other value applies the set unchanged.
     */
    public void getConstraint(View main, View view, String shouldConnectWith) {
        // In the "17" case the target card's tag is handed on as the couple test and main's tag as
        // the meTag argument.
        String tag = (String) view.getTag();
        String mainViewTag = (String) main.getTag();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(artConstraintTree);
        if (shouldConnectWith.equalsIgnoreCase("5")) {
            int meId = view.getId();
            setConstraintForMe(constraintSet, main.getId(), meId);

            // When the root has siblings, its upper vertical line is shown: on the male half of a
            // couple, or on the single card itself.
            ArrayList<FamilyProfile> alSiblings = familyTreeDb.getSiblingByFamilyId(String.valueOf(main.getId()), isFriend);
            if (alSiblings.size() > 0) {
                if (mainViewTag != null && mainViewTag.equalsIgnoreCase("has_spouse")) {
                    main.findViewById(R.id.tlMaleUser).findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
                    main.findViewById(R.id.tlFemaleUser).findViewById(R.id.uvViewVerticalLine).setVisibility(View.INVISIBLE);
                } else {
                    main.findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
                }
            }
        } else if (shouldConnectWith.equalsIgnoreCase("17")) {
            setConstraintForParents(main, view, tag, constraintSet, mainViewTag);
        } else if (shouldConnectWith.equalsIgnoreCase("2"))
            setConstraintsForChild(main, view, tag, constraintSet);
        constraintSet.applyTo(artConstraintTree);
    }

    /**
     * Places the first child under the center card, top to bottom. A couple child loses its T
     * line; if there are more children, its connector moves down and its female line is hidden.
     * Under a couple center, a couple child is shifted right by half a card plus half tWidth,
     * minus a quarter of childMargin when there are more children: 40 + 10 - 4 = 46 for values 40,
     * 20 and 16. A single child is start-aligned, and also end-aligned, so centered, when the
     * center is a couple.
     */
    private void setConstraintForFirstChild(View firstChildView, View meView, boolean isChildren) {
        int meId = meView.getId();
        String firstChildTag = (String) firstChildView.getTag();
        String meTag = (String) meView.getTag();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(artConstraintTree);
        int left;
        if (firstChildTag != null && firstChildTag.equalsIgnoreCase("has_spouse")) {
            firstChildView.findViewById(R.id.tlVline).setVisibility(View.GONE);
            if (isChildren) {
                View updatedTVHorizontal = firstChildView.findViewById(R.id.updatedTVHorizontal);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) updatedTVHorizontal.getLayoutParams();
                float marginTop = getResources().getDimension(R.dimen.t_margin_top_new);
                layoutParams.setMargins(0, (int) marginTop, 0, 0);
                updatedTVHorizontal.setLayoutParams(layoutParams);
                View femaleUserView = firstChildView.findViewById(R.id.tlFemaleUser);
                femaleUserView
                        .findViewById(R.id.uvViewVerticalLine).setVisibility(View.INVISIBLE);
            }

            if (meTag != null && meTag.equalsIgnoreCase("has_spouse") && isChildren) {
                left = (int) singleViewHalfWidth + (int) tWidth / 2 - (int) childMargin / 4;
                constraintSet.connect(firstChildView.getId(), ConstraintSet.START, meId, ConstraintSet.START, left);
            } else if (meTag != null && meTag.equalsIgnoreCase("has_spouse")) {
                left = (int) singleViewHalfWidth + (int) tWidth / 2;
                constraintSet.connect(firstChildView.getId(), ConstraintSet.START, meId, ConstraintSet.START, left);
            } else {

                constraintSet.connect(firstChildView.getId(), ConstraintSet.START, meId, ConstraintSet.START);
            }
        } else {
            constraintSet.connect(firstChildView.getId(), ConstraintSet.START, meId, ConstraintSet.START);
            if (meTag != null && meTag.equalsIgnoreCase("has_spouse"))
                constraintSet.connect(firstChildView.getId(), ConstraintSet.END, meId, ConstraintSet.END);
        }
        constraintSet.connect(firstChildView.getId(), ConstraintSet.TOP, meId, ConstraintSet.BOTTOM);
        constraintSet.applyTo(artConstraintTree);
    }

    /**
     * Ties all four sides of the view id to the other id.
     */
    private void setConstraintForMe(ConstraintSet constraintSet, int id, int meId) {
        constraintSet.connect(id, ConstraintSet.START, meId, ConstraintSet.START);
        constraintSet.connect(id, ConstraintSet.END, meId, ConstraintSet.END);
        constraintSet.connect(id, ConstraintSet.TOP, meId, ConstraintSet.TOP);
        constraintSet.connect(id, ConstraintSet.BOTTOM, meId, ConstraintSet.BOTTOM);
    }

    /**
     * Places the parent card main above view, bottom to top. When view is a couple, main starts at
     * view's start and its end is kept (tViewWidth + tWidth) / 2 from view's end, which pulls the
     * parent over the male half: with 178 and 20 the margin is 99. When view is a single card,
     * main is centered over it.
     */
    private void setConstraintForParents(View main, View view, String shouldConnectWith, ConstraintSet constraintSet, String meTag) {
        //for set constraint for parents
        if (shouldConnectWith != null && shouldConnectWith.equalsIgnoreCase("has_spouse")) {
            constraintSet.connect(main.getId(), ConstraintSet.START, view.getId(), ConstraintSet.START);///spouse male
            if (meTag != null && shouldConnectWith.equalsIgnoreCase("has_spouse")) {
                constraintSet.connect(main.getId(), ConstraintSet.END, view.getId(), ConstraintSet.END, (int) (tViewWidth + tWidth) / 2);/// female spouse
            }
        } else {
            int meId = view.getId();
            constraintSet.connect(main.getId(), ConstraintSet.START, meId, ConstraintSet.START);
            constraintSet.connect(main.getId(), ConstraintSet.END, meId, ConstraintSet.END);
        }
        constraintSet.connect(main.getId(), ConstraintSet.BOTTOM, view.getId(), ConstraintSet.TOP);
    }

    /**
     * Places a child row under meView. For a one-card row under a couple, the row is shifted by
     * half a card plus half tWidth. Under a single card, the bottom line is shown and a couple
     * child is start-aligned while a single child is centered. A row of two or more cards is
     * centered under meView.
     */
    private void setConstraintsForChild(View linearLayout, View meView, String meTag, ConstraintSet constraintSet) {
        LinearLayout layout = (LinearLayout) linearLayout;
        int meId = meView.getId();
        if (layout.getChildCount() == 1) {
            //for set constraint for left linearlayout
            String firstChildTag = (String) layout.getChildAt(0).getTag();
            int left;
            if (meTag != null && meTag.equalsIgnoreCase("has_spouse")) {
                left = (int) singleViewHalfWidth + (int) tWidth / 2;
                constraintSet.connect(linearLayout.getId(), ConstraintSet.START, meId, ConstraintSet.START, left);

            } else {
                meView.findViewById(R.id.uvViewVerticalLineBottom).setVisibility(View.VISIBLE);
                if (firstChildTag != null && firstChildTag.equalsIgnoreCase("has_spouse")) {
                    constraintSet.connect(linearLayout.getId(), ConstraintSet.START, meId, ConstraintSet.START);
                } else {
                    constraintSet.connect(linearLayout.getId(), ConstraintSet.START, meId, ConstraintSet.START);
                    constraintSet.connect(linearLayout.getId(), ConstraintSet.END, meId, ConstraintSet.END);
                }
            }
        } else {
            constraintSet.connect(linearLayout.getId(), ConstraintSet.START, meId, ConstraintSet.START);
            constraintSet.connect(linearLayout.getId(), ConstraintSet.END, meId, ConstraintSet.END);
        }
        constraintSet.connect(linearLayout.getId(), ConstraintSet.TOP, meId, ConstraintSet.BOTTOM);
    }

    /**
     * Anchors a row beside the center card: "left" puts the row's end at the card's start, and any
     * other value puts its start at the card's end. In both cases the tops are aligned.
     */
    public void getConstraintForMySiblings(View linearLayout, int meId, String s) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(artConstraintTree);
        int linearLayoutLeftID = meId;
        if (s.equalsIgnoreCase("left")) {
            Log.e("sibling id", String.valueOf(linearLayout.getId()));
            constraintSet.connect(linearLayout.getId(), ConstraintSet.END, linearLayoutLeftID, ConstraintSet.START);
        } else {
            int right = linearLayoutLeftID;
            constraintSet.connect(linearLayout.getId(), ConstraintSet.START, right, ConstraintSet.END);
        }
        int top = meId;
        constraintSet.connect(linearLayout.getId(), ConstraintSet.TOP, top, ConstraintSet.TOP);
        constraintSet.applyTo(artConstraintTree);
    }

    /**
     * Wrap-content params; setMargins takes left, top, right, bottom, so the first argument is the
     * left margin.
     */
    public LinearLayout.LayoutParams getLayoutParams(int leftID, int top, int end, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                leftID, top, end, bottom
        );
        return params;
    }

    /**
     * Builds a single card with its view id set to the profile id and an empty tag, which the
     * layout code treats as "not a couple". On the own tree it adds an add button, registered in
     * alAddBtns, and a tree icon.
     */
    public View getSingleView(final FamilyProfile me) {
        View singleView = getLayoutInflater().inflate(R.layout.updated_user_view, null, false);
        View view = singleView.findViewById(R.id.uvLlUser);
        CircularImageView civProPic = singleView.findViewById(R.id.uvCivProPic);
        CircularImageView treeIcon = singleView.findViewById(R.id.uvLinkTreeIcon);
        TextView tvName = singleView.findViewById(R.id.uvTvName);
        String logPath = me.getProfilePicturePath() != null ? me.getProfilePicturePath() : "";
        Log.e(me.getFirstName(), logPath);
        Utills.loadProfilePicture(TreeActivity.this, me, civProPic);
        civProPic.setDrawingCacheEnabled(true);
        tvName.setText(me.getFirstName());
        singleView.setId(Integer.parseInt(me.getUserProfileId()));
        singleView.setTag("");
        String logId = String.valueOf(singleView.getId());
        Log.e(me.getFirstName(), logId);
        Utills.setBorderOfView(view, me, familyProfileId);
        onClickOfView(view, me);
        if (!isFriend) {
            View mBtAddMember = singleView.findViewById(R.id.uvAddMember);
            View mIbTree = singleView.findViewById(R.id.uvIbUserTree);
            mBtAddMember.setVisibility(View.VISIBLE);
            setAddBtnBack(mBtAddMember, me);
            setFamilyMemberTreeIcon(mIbTree, me);
            alAddBtns.add(mBtAddMember);
        }

        if (me.getLiveProfileUserId() != null) {
            if (!me.getLiveProfileUserId().equalsIgnoreCase("0") && !me.getLiveProfileUserId().isEmpty() && !me.getLiveProfileUserId().equalsIgnoreCase("-1")) {
                treeIcon.setVisibility(View.VISIBLE);
            }
        }
        return singleView;
    }

    /**
     * Fetches a tree with the request on the io scheduler and the callbacks on the main thread.
     * The progress dialog opens on start and closes on error or completion. A success status
     * stores the tree and runs the action; a failed status or an error on the own tree redraws
     * from the local data, and on a friend tree it leaves the screen as it is.
     */
    public void getUserProfile(final int actionId, final String userProfileId, final String userid, final boolean isFriend, final String familyProfileUserId) {
        final String userProfileDetailsUrl = getUserProfileUrl(isFriend, userid, userProfileId);
        DisposableObserver<FamilyTreeResponse> observer = new DisposableObserver<FamilyTreeResponse>() {
            @Override
            protected void onStart() {
                CustomProgressDialog.getInstance(con).show();

            }

            @Override
            public void onNext(FamilyTreeResponse familyTreeResponse) {
                if (Utills.checkResponseStatus(familyTreeResponse.getStatus()))
                    insertDataInLocalDb(familyTreeResponse.getFamilyTree(), userProfileId, userid, isFriend, actionId, familyProfileUserId);
                else if (!isFriend) {
                    drawFamilyTree();
                }
            }

            @Override
            public void onError(Throwable e) {
                CustomProgressDialog.getInstance(con).dismiss();
                if (!isFriend) {
                    drawFamilyTree();
                }
            }

            @Override
            public void onComplete() {
                CustomProgressDialog.getInstance(con).dismiss();
            }
        };
        // The observer is registered before subscribing, so onDestroy can cancel a request that is
        // still running.
        compositeDisposable.add(observer);
        RetrofitClient.getApiInterface().getUserProfile(userProfileDetailsUrl).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(observer);
    }

    /**
     * Returns a couple card when the database holds a spouse id other than "0", otherwise a single
     * card.
     */
    public View getViews(FamilyProfile me) {
        String spouseId = familyTreeDb.getSpouseIdByFamilyProfileID(me.getUserProfileId(), isFriend);
        if (spouseId != null && !spouseId.equalsIgnoreCase("0")) {
            FamilyProfile spouse = familyTreeDb.getProfileByFamilyId(spouseId, isFriend);
            return getCoupleView(me, spouse);
        } else {
            return getSingleView(me);
        }
    }

    /**
     * True only for more than one child: with one child it returns false.
     */
    public boolean hasChild(String meId) {
        ArrayList<FamilyProfile> alChildren = familyTreeDb.getChildIdByFamilyProfileID(meId, isFriend);
        if (alChildren.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the add button's drawable: the root (relation "5") or the centered profile gets
     * yellow_add_btn, gender "2" gets female_add_btn, and anything else gets blue_add_btn. It then
     * wires the button.
     */
    public void setAddBtnBack(View view, FamilyProfile me) {
        if (me.getRelation().equalsIgnoreCase("5") || familyProfileId.equalsIgnoreCase(me.getUserProfileId())) {
            view.setBackgroundResource(R.drawable.yellow_add_btn);
        } else if (me.getGender().equalsIgnoreCase("2")) {
            view.setBackgroundResource(R.drawable.female_add_btn);
        } else {
            view.setBackgroundResource(R.drawable.blue_add_btn);
        }
        setOnClickOfAddBtn(view, me);
    }

    /**
     * Fills the drawer header. With an empty own table it uses the name and social picture from
     * preferences; otherwise it uses the own root profile from the database, showing a guest
     * greeting when the first name is empty and otherwise the name plus a "Switch to" label. The
     * email row is hidden only when the email is non-null and empty.
     */
    public void setDataForNavigationHeader() {
        if (familyTreeDb.showAllRecordFamilyTable(false) == 0) {
            tvName.setText(SharedPref.getInstance().getFirstName() + " " + SharedPref.getInstance().getLastName());
            Utills.loadProfilePicture(TreeActivity.this, SharedPref.getInstance().getSocialProfile(), SharedPref.getInstance().getUserGender(), nhIvAppIcon);
        } else {

            MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false);
            FamilyProfile me = familyTreeDb.getProfileByFamilyId(meData.getMyId(), false);
            tvName.setText(me.getFirstName() + " " + me.getLastName());
            if (me.getFirstName().isEmpty()) {
                tvName.setText("Welcome Guest User");

            } else {
                tvName.setText(me.getFirstName() + " " + me.getLastName());
                ((TextView) artLlSwitchTree.findViewById(R.id.tvSwitchTree)).setText("Switch to " + me.getFirstName());

            }
            Utills.loadProfilePicture(TreeActivity.this, me, nhIvAppIcon);
        }

        if (SharedPref.getInstance().getUser().getEmailId() != null && SharedPref.getInstance().getUser().getEmailId().isEmpty()) {
            tvEmail.setVisibility(View.GONE);
        } else {
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(SharedPref.getInstance().getUser().getEmailId());
        }
    }

    /**
     * Hides the tree icon on the root and on the centered profile. Other cards show it, with
     * user_linked_pink for gender "2" and user_linked_new otherwise, and a click that opens that
     * member's tree.
     */
    public void setFamilyMemberTreeIcon(View ib, FamilyProfile me) {
        if (me.getRelation().equalsIgnoreCase("5") || me.getUserProfileId().equalsIgnoreCase(familyProfileId)) {
            ib.setVisibility(View.GONE);
        } else {
            ib.setVisibility(View.VISIBLE);
            switch (me.getGender()) {
                case "2":
                    ib.setBackgroundResource(R.drawable.user_linked_pink);
                    break;
                default:
                    ib.setBackgroundResource(R.drawable.user_linked_new);
                    break;
            }
            setOnClickOfFamilyMemberTree(ib, me);
        }

    }

    /**
     * Resumes the stored guideline step. Steps 4 to 7 draw the tree first and then spotlight their
     * target. Step 1 spotlights the dummy card and draws the tree only once it is tapped. Any
     * other value just draws the tree. Tapping each target stores the next step, so the sequence
     * runs 4 → 5 → 6 → 7 → 8, and step 1 stores 2.
     */
    public void setGuideLines() {
        int lastGuideLine = SharedPref.getInstance().getLastGuideLine();
        if (lastGuideLine >= 4 && lastGuideLine <= 7) {
            createFamilyTree(meView);
            zoomToMe();
            showHideAddButton(View.INVISIBLE);
            setTreePosition();
        }
        switch (lastGuideLine) {
            case 1:
                setGuideLineForMeView();
                break;
            case 4:
                //set next guideline
                setGuideLineForAddButton();
                break;

            case 5:
                setGuideLineForTreeButton();
                break;
            case 6:
                setGuideLineForNotificationButton();
                break;
            case 7:
                setGuideLineForSearchButton();
                break;
            default:
                createFamilyTree(meView);
                zoomToMe();
                showHideAddButton(View.INVISIBLE);
                setTreePosition();
                break;
        }
    }

    /**
     * Opens the add-member flow with request 100, so a returned result redraws this tree through
     * onActivityResult.
     */
    public void setOnClickOfAddBtn(View btAddMember, final FamilyProfile me) {
        btAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utills.addFamilyMemberUpdated(con, me, 100);
            }
        });
    }

    /**
     * Configures the drawer toolbar for the own tree: hides back, shows the drawer menu and
     * notification buttons, sets the find-friends icon and titles it from preferences or from the
     * root profile. It hides the standalone toolbar that friend trees use and asks for the badge
     * count. It runs from initView and again on each own-tree draw, so the title follows profile
     * edits.
     */
    public void setToolbarIcons() {
        toolbar = findViewById(R.id.ndToolbar);
        ImageButton tlBack = toolbar.findViewById(R.id.tlBack);
        tlBack.setVisibility(View.GONE);
        ImageButton tlIbMenu = toolbar.findViewById(R.id.tlNavMenu);
        tlIbMenu.setVisibility(View.VISIBLE);
        tlTvNotification = toolbar.findViewById(R.id.tlTvNotification);
        tlIbNotification = toolbar.findViewById(R.id.tlIbNotification);
        tlIbNotification.setVisibility(View.VISIBLE);
        ibMenu = toolbar.findViewById(R.id.tlIbMenu);
        ibMenu.setImageResource(R.drawable.find_friends_new);

        TextView tlHeader = toolbar.findViewById(R.id.tlTvTitle);
        String title;
        // A missing first name in preferences gives the guest title before the database is
        // consulted.
        if (SharedPref.getInstance().getFirstName() == null) {
            title = "Welcome Guest User";
        } else {
            if (familyTreeDb.showAllRecordFamilyTable(false) == 0) {
                //for show me when no profile available in db,create now button show
                title=SharedPref.getInstance().getFirstName()+" "+SharedPref.getInstance().getLastName();
            } else {
                MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false);
                FamilyProfile me = familyTreeDb.getProfileByFamilyId(meData.getMyId(), false);
                title = me.getFirstName() + " " + me.getLastName();
            }
        }
        tlHeader.setText(title);

        setOnClickOfToolbarButtons(tlIbMenu, tlIbNotification, ibMenu);
        View artToolbar = findViewById(R.id.artToolbar);
        artToolbar.setVisibility(View.INVISIBLE);
        artToolbar.setEnabled(false);

        getNotificationCount();
    }

    public void showHideAddButton(int visibility) {
        for (View view : alAddBtns) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows the unread count on the badge unless it is "0", and hides the badge for "0". Errors
     * are ignored. tlTvNotification is assigned in setToolbarIcons, which runs only for the own
     * tree, the only tree that requests the count.
     */
    public void getNotificationCount() {
        DisposableObserver<NotiCountResponse> observer = new DisposableObserver<NotiCountResponse>() {
            @Override
            public void onNext(NotiCountResponse notiCountResponse) {
                if (Utills.checkResponseStatus(notiCountResponse.getStatus())) {
                    if (!notiCountResponse.getNotiCount().equalsIgnoreCase("0")) {
                        tlTvNotification.setVisibility(View.VISIBLE);
                        tlTvNotification.setText(notiCountResponse.getNotiCount());
                    } else
                        tlTvNotification.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        compositeDisposable.add(observer);
        String getNotiUrl = UrlData.base_Url + "getnotificationcount?api_token=" + SharedPref.getInstance().getApiToken();
        RetrofitClient.getApiInterface().getNotificationCount(getNotiUrl).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(observer);
    }

    /**
     * Splits the siblings of the given profile by birth date: strictly earlier than the center
     * person goes left, and the same date or later goes right. For a center born 1990-05-01, a
     * sibling born 1988-02-10 goes left and one born 1990-05-01 goes right. Cards get their
     * vertical lines and inner margins, and row ids are built from the card ids the same way as
     * for children rows.
     */
    public LinearLayout[] getSiblingsLayout(String meId) {
        LinearLayout llLeftSibling = new LinearLayout(this);
        llLeftSibling.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout llRightSibling = new LinearLayout(this);
        llRightSibling.setOrientation(LinearLayout.HORIZONTAL);
        ArrayList<FamilyProfile> alSiblings = familyTreeDb.getSiblingByFamilyId(meId, isFriend);
        ArrayList<FamilyProfile> alLeftSiblings = new ArrayList<>(), alRightSiblings = new ArrayList<>();
        for (FamilyProfile familyProfile : alSiblings) {
            // older siblings go to the left, the others to the right
            Date iSibBirthDate = Utills.convertDateFromString(familyProfile.getDateOfBirth(), "yyyy-MM-dd", "dd-MMM-yyyy");
            // The center's birth date is read from the database again for each sibling.
            String meBirthDate = familyTreeDb.getProfileByFamilyId(meId, isFriend).getDateOfBirth();

            Date date = Utills.convertDateFromString(meBirthDate, "yyyy-MM-dd", "dd-MMM-yyyy");
            if (iSibBirthDate.before(date)) {
                alLeftSiblings.add(familyProfile);
            } else {
                alRightSiblings.add(familyProfile);
            }
        }

        StringBuilder leftStringBuilder = new StringBuilder("0");
        StringBuilder rightStringBuilder = new StringBuilder("0");
        Log.e("profileid:" + meId, String.valueOf(alSiblings.size()));
        for (int i = 0; i < alLeftSiblings.size(); i++) {
            View siblingView = getViews(alLeftSiblings.get(i));
            String tag = (String) siblingView.getTag();
            if (tag != null && tag.equalsIgnoreCase("has_spouse")) {
                visibleVerticalLine(siblingView, false);
            } else {
                siblingView.findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
            }
            siblingView.setLayoutParams(getLayoutParams(0, 0, (int) getResources().getDimension(R.dimen.sibling_margin), 0));
            leftStringBuilder.append(String.valueOf(siblingView.getId()));
            llLeftSibling.addView(siblingView);
        }
        for (int i = 0; i < alRightSiblings.size(); i++) {
            View siblingView = getViews(alRightSiblings.get(i));
            String tag = (String) siblingView.getTag();
            if (tag != null && tag.equalsIgnoreCase("has_spouse")) {
                visibleVerticalLine(siblingView, false);
            } else {
                siblingView.findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
            }
            siblingView.setLayoutParams(getLayoutParams((int) getResources().getDimension(R.dimen.sibling_margin), 0, 0, 0));
            rightStringBuilder.append(String.valueOf(siblingView.getId()));
            llRightSibling.addView(siblingView);
        }
        llLeftSibling.setId(separateId(String.valueOf(leftStringBuilder)));
        llRightSibling.setId(separateId(String.valueOf(rightStringBuilder)));
        return new LinearLayout[]{llLeftSibling, llRightSibling};
    }

    /**
     * Caches the pixel dimensions and view references. For the own tree, the drawer toolbar is set
     * up; when the tree is centered on another member through the family_profile_id extra, a
     * switch-back bar replaces the bottom buttons. A friend tree gets the standalone toolbar with
     * the friend's name and a back button. The container stays invisible until setTreePosition has
     * zoomed it.
     */
    private void initView() {
        // Starts true; drawFamilyTree sets it to false before the buttons are hidden.
        isAddVisible = true;
        compositeDisposable = new CompositeDisposable();
        tViewWidth = getResources().getDimension(R.dimen.width_89dp);
        viewHeight = getResources().getDimension(R.dimen.single_view_height);
        tWidth = getResources().getDimension(R.dimen.t_width);
        childMargin = getResources().getDimension(R.dimen.child_margin);
        singleViewWidth = getResources().getDimension(R.dimen.single_view_width);
        singleViewHalfWidth = getResources().getDimension(R.dimen.single_view_half_width);
        horizontalLineMargin = getResources().getDimension(R.dimen.horizontal_line_margin);
        halfHorizontalLineMargin = getResources().getDimension(R.dimen.half_horizontal_line_margin);
        familyTreeDb = new FamilyTreeDb(this);
        artConstraintTree = findViewById(R.id.artConstraintTree);
        zoomableLayout = findViewById(R.id.amZoomLayout);
        artIvStartBuildingTree = findViewById(R.id.artIvStartBuildingTree);
        activityTreeTvVerification = findViewById(R.id.activity_tree_tv_verification);
        artBtAddMe = findViewById(R.id.artBtAddMe);
        artLlSwitchTree = findViewById(R.id.artLlSwitchTree);
        LinearLayout llBottomBar = findViewById(R.id.llBottomButtons);
        View bottomView = findViewById(R.id.bottom_view_shadow);
        if (!isFriend) {
            setToolbarIcons();
            if (getIntent().hasExtra(getString(R.string.family_profile_id))) {
                artLlSwitchTree.setVisibility(View.VISIBLE);
                llBottomBar.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
                llBottomBar.setVisibility(View.VISIBLE);
            }

        } else {
            artToolbar = findViewById(R.id.artToolbar);
            tlBack = artToolbar.findViewById(R.id.tlBack);
            tlMenu = artToolbar.findViewById(R.id.tlIbMenu);
            tlHeader = artToolbar.findViewById(R.id.tlTvTitle);
            tlHeader.setText(SharedPref.getInstance().getFriendFirstName() + " " + SharedPref.getInstance().getFriendLastName());
            setOnClickOfBackButton();
        }

        mAboutBottomTextview = findViewById(R.id.about_bottom_textview);
        mFriendsBottomTextview = findViewById(R.id.friends_bottom_textview);
        mRelationBottomTextview = findViewById(R.id.relation_bottom_textview);
        mAlbumBottomTextview = findViewById(R.id.album_bottom_textview);
        mShareBottomTextview = findViewById(R.id.share_bottom_textview);
        artConstraintTree.setVisibility(View.INVISIBLE);
        artRlRoot = findViewById(R.id.artRlRoot);
        dummyView = findViewById(R.id.dummyView);
    }

    /**
     * Turns a digit string built by concatenating view ids into a single view id. The builders
     * always start with "0", so a group with no members gives id 0. Example: "0" + "12" + "34"
     * becomes "01234", which parses to 1234. If the string is too long for an int, it is split at
     * length / 2 and the two halves are added. Example: "012345678901" fails to parse, so "012345"
     * and "678901" give 12345 + 678901 = 691246. Different strings can produce the same sum. If a
     * half is itself too long, it is split the same way.
     */
    public int separateId(String id) {
        int mainId;
        try {
            mainId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            // too long for an int: add both halves instead
            String firstHalf = id.substring(0, id.length() / 2);
            String secondHalf = id.substring(id.length() / 2);
            int firstValue = separateId(firstHalf);
            int secondValue = separateId(secondHalf);
            // The halves are added as ints, so two large halves wrap around rather than throw.
            mainId = firstValue + secondValue;
        }
        return mainId;
    }

    /**
     * Asks the Graph API for /me/friends with the current access token. For each friend it builds
     * a User holding the friend's social id and the current user's full name, and sends the list
     * to the server for push notifications. The sent flag is stored as soon as the data array is
     * read, before sending, so a failed send is not tried again. Send exceptions are dropped, and
     * a JSON error leaves the flag unset.
     */
    private void getFacebookFriends() {
        final ArrayList<User> alFbUsers = new ArrayList<>();
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONArray fbFriends = response.getJSONObject().getJSONArray("data");
                    SharedPref.getInstance().setIsNotificationSentToFbFriends(true);
                    for (int i = 0; i < fbFriends.length(); i++) {
                        JSONObject object = fbFriends.getJSONObject(i);
                        User friendsProfile = new User();
                        friendsProfile.setSocialId(object.getString("id"));
                        friendsProfile.setUserName(sh.getFirstName() + " " + sh.getLastName());
                        Log.e("name: " + object.getString("name"), "socialid: " + object.getString("id"));
                        alFbUsers.add(friendsProfile);
                    }
                    try {
                        if (isConnectedToInternet())
                            sendPushNotiToFriends(alFbUsers);
                        else
                            noInternet(con);
                    } catch (Exception e) {
                    }
                    Log.e("fbFriends", String.valueOf(fbFriends));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, callback);
        request.executeAsync();
    }

    /**
     * isFriend is true only when the extra is present and set to true. The centered id comes from
     * the extra, or else from MeData for the chosen user. This must run before any code that reads
     * isFriend or familyProfileId.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        isFriend = intent.hasExtra(getString(R.string.is_friends)) && intent.getBooleanExtra(getString(R.string.is_friends), false);
        userid = isFriend ? sh.getFriendUserId() : sh.getUserId();
        MeData meData = new MeData(TreeActivity.this, userid, isFriend);

        familyProfileId = intent.hasExtra(getString(R.string.family_profile_id)) ? intent.getStringExtra(getString(R.string.family_profile_id)) : meData.getMyId();
        isFromLogin = intent.getBooleanExtra(getString(R.string.is_from_login), false);
        isMeDeleted = intent.getBooleanExtra(getString(R.string.me_deleted), false);
    }

    /**
     * On the friend toolbar the menu is hidden and back goes through onBackPressed, which takes
     * the default path for a friend tree.
     */
    private void setOnClickOfBackButton() {
        tlMenu.setVisibility(View.INVISIBLE);
        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Wires the bottom buttons and bars. The four tabs pass page indexes 0 to 3 through
     * showInterstitialAd to the own ProfileActivity. Switch tree opens a new instance without
     * extras, centered on the own root. Add-me opens AddMemberActivity with relation "5" and
     * family profile id "0". Share needs at least one own profile.
     */
    private void setOnClickOfButton() {
        mAboutBottomTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd(0);
            }
        });
        mFriendsBottomTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd(1);
            }
        });
        mRelationBottomTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd(2);
            }
        });
        mAlbumBottomTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd(3);
            }
        });
        artLlSwitchTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(con, TreeActivity.class), 100);
            }
        });
        artBtAddMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(con, AddMemberActivity.class);
                intent.putExtra(getString(R.string.relation), "5");
                intent.putExtra(getString(R.string.gender), sh.getUserGender());
                intent.putExtra(getString(R.string.family_profile_id), "0");
                intent.putExtra(getString(R.string.member), getString(R.string.add_me));
                startActivityForResult(intent, 100);
            }
        });

        mShareBottomTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (familyTreeDb.showAllRecordFamilyTable(false) > 0) {
                    saveSnap();
                } else {
                    Utills.showSnackbar(TreeActivity.this, artRlRoot, getString(R.string.profile_mandatory));
                }

            }
        });
    }

    /**
     * Opens a member's tree. A member linked to a live account, on the own tree with a connection,
     * is fetched as a friend tree and opened by action 1. Otherwise a friend tree does nothing. An
     * sId other than "0" or "-1", with a connection, fetches that member's sub-tree into the own
     * tables, and action 2 opens it. All other cases open the local tree centered on the member.
     */
    private void setOnClickOfFamilyMemberTree(View ibFamilyMemberAddTree, final FamilyProfile me) {
        ibFamilyMemberAddTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFriend &&me.getLiveProfileUserId() != null && !me.getLiveProfileUserId().equalsIgnoreCase("0") && !me.getLiveProfileUserId().isEmpty() && !me.getLiveProfileUserId().equalsIgnoreCase("-1") && isConnectedToInternet()) {
                    getUserProfile(1, null, me.getLiveProfileUserId(), true, "");
                }else {
                    if(isFriend)
                        return;
                    String sId = me.getSId();
                    if (sId != null && !sId.equalsIgnoreCase("0") && !sId.equalsIgnoreCase("-1")&&isConnectedToInternet()) {
                        getUserProfile(2, sId, sh.getUserId(), false, me.getUserProfileId());
                    } else {
                        startActivityForResult(new Intent(con, TreeActivity.class).putExtra(getString(R.string.family_profile_id), me.getUserProfileId()), 100);
                    }
                }
            }
        });
    }

    /**
     * Renders the tree container's drawing cache on a white background into a JPEG at quality 100
     * in the file CameraService provides, makes the file readable by all, and hands it to
     * shareBitmap. The stream is closed in finally even when compress throws, and any failure
     * shows a try-again toast.
     */
    private void saveSnap() {
        try {
            View view = artConstraintTree;
            view.setDrawingCacheBackgroundColor(ContextCompat.getColor(con, android.R.color.white));
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            Bitmap bitmapImage = view.getDrawingCache();
            File mediaFile = CameraService.getOutputMediaFile();
            mediaFile.createNewFile();

            mediaFile.setReadable(true, false);

            FileOutputStream ostream = new FileOutputStream(mediaFile);
            try {
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                ostream.flush();
            } finally {
                ostream.close();
            }
            shareBitmap(mediaFile);
        } catch (Exception e) {
            e.printStackTrace();
            createToast(getString(R.string.try_again), con);
        }
    }

    /**
     * Spotlights the add button on the dummy card; tapping it stores step 5 and moves on to the
     * tree-icon step.
     */
    private void setGuideLineForAddButton() {
        dummyView.setVisibility(View.VISIBLE);
        FamilyProfile me = familyTreeDb.getProfileByFamilyId(familyProfileId, isFriend);
        ((TextView) dummyView.findViewById(R.id.uvTvName)).setText(me.getFirstName());
        Utills.loadProfilePicture(TreeActivity.this, me, (CircularImageView) dummyView.findViewById(R.id.uvCivProPic));
        GuideLines.getInstance(this).setTransparent(true).setTargetRadius(50).
                openSingleGuideLine(dummyView.findViewById(R.id.uvAddMember), me.getFirstName(), getString(R.string.add_family_member_guideline), new GuidelineListener() {
                    @Override
                    public void onTargetClicked() {
                        // set next guideline
                        SharedPref.getInstance().setLastGuideline(5);
                        setGuideLineForTreeButton();
                    }
                });

    }

    /**
     * Spotlights the dummy card. Tapping it builds the tree, stores step 2 and opens the own
     * profile under request 109, then hides the dummy card one second later.
     */
    private void setGuideLineForMeView() {
        dummyView.setVisibility(View.VISIBLE);
        FamilyProfile me = familyTreeDb.getProfileByFamilyId(familyProfileId, isFriend);
        ((TextView) dummyView.findViewById(R.id.uvTvName)).setText(me.getFirstName());
        Utills.loadProfilePicture(TreeActivity.this, me, (CircularImageView) dummyView.findViewById(R.id.uvCivProPic));
        GuideLines.getInstance(this).setTransparent(true).setTargetRadius(100).
                openSingleGuideLine(dummyView, "Hi, " + me.getFirstName(), getString(R.string.see_full_profile) + " " + me.getFirstName(), new GuidelineListener() {
                    @Override
                    public void onTargetClicked() {
                        createFamilyTree(meView);
                        zoomToMe();
                        showHideAddButton(View.INVISIBLE);
                        setTreePosition();
                        SharedPref.getInstance().setLastGuideline(2);
                        Intent meIntent = new Intent(con, ProfileActivity.class);
                        meIntent.putExtra(getString(R.string.user_id), sh.getUserId());
                        meIntent.putExtra(getString(R.string.is_friends), false);
                        meIntent.putExtra(getString(R.string.family_profile_id), me.getUserProfileId());
                        startActivityForResult(meIntent, 109);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dummyView.setVisibility(View.GONE);

                            }
                        }, 1000);
                    }
                });

    }

    /**
     * Spotlights the notification button; tapping it stores step 7 and moves on to the search
     * step.
     */
    private void setGuideLineForNotificationButton() {
        GuideLines.getInstance(this).setTransparent(false).setTargetRadius(40).
                openSingleGuideLine(tlIbNotification, getString(R.string.notifications), getString(R.string.see_your_notification_guideline), new GuidelineListener() {
                    @Override
                    public void onTargetClicked() {
                        //set next guideline
                        SharedPref.getInstance().setLastGuideline(7);
                        setGuideLineForSearchButton();
                    }
                });

    }

    /**
     * Last guideline step: clears the new-user flag and stores step 8, so later draws skip the
     * guidelines. It opens AddFriendActivity only when the own table holds a profile, and
     * otherwise shows a toast.
     */
    private void setGuideLineForSearchButton() {
        GuideLines.getInstance(this).setTransparent(false).setTargetRadius(40).
                openSingleGuideLine(ibMenu, getString(R.string.add_friend), getString(R.string.find_your_friend_guideline), new GuidelineListener() {
                    @Override
                    public void onTargetClicked() {
                        SharedPref.getInstance().setIsNewUser(0);
                        //set next guideline
                        SharedPref.getInstance().setLastGuideline(8);
                        if (familyTreeDb.showAllRecordFamilyTable(false) == 0) {
                            createToast(getString(R.string.profile_mandatory), con);
                            return;
                        }
                        startActivityForResult(new Intent(con, AddFriendActivity.class), 100);
                    }
                });
    }

    /**
     * Spotlights the tree icon on the dummy card; tapping it hides the card, stores step 6 and
     * moves on to the notification step.
     */
    private void setGuideLineForTreeButton() {
        dummyView.setVisibility(View.VISIBLE);
        FamilyProfile me = familyTreeDb.getProfileByFamilyId(familyProfileId, isFriend);
        ((TextView) dummyView.findViewById(R.id.uvTvName)).setText(me.getFirstName());
        Utills.loadProfilePicture(TreeActivity.this, me, (CircularImageView) dummyView.findViewById(R.id.uvCivProPic));
        GuideLines.getInstance(this).setTransparent(true).setTargetRadius(50).
                openSingleGuideLine(dummyView.findViewById(R.id.uvIbUserTree), me.getFirstName(), getString(R.string.see_family_member_tree), new GuidelineListener() {
                    @Override
                    public void onTargetClicked() {
                        dummyView.setVisibility(View.GONE);
                        SharedPref.getInstance().setLastGuideline(6);
                        setGuideLineForNotificationButton();
                    }
                });

    }

    /**
     * The first button opens the drawer from the left. The notification button goes through the ad
     * with index 4, which startProfileActivity maps to NotificationActivity. The third button
     * opens AddFriendActivity only when the own table holds a profile.
     */
    private void setOnClickOfToolbarButtons(ImageButton ibMenu, ImageButton tlIbNotification, final ImageButton ibMenu1) {
        ibMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ndDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        tlIbNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd(4);

            }
        });
        ibMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (familyTreeDb.showAllRecordFamilyTable(false) == 0) {
                    createToast(getString(R.string.profile_mandatory), con);
                } else
                    startActivity(new Intent(con, AddFriendActivity.class));
            }
        });
    }

    /**
     * Runs 200 ms later on the main looper so both layouts have measured sizes. Unless opened from
     * login, it pans to center the tree: a zoom layout 1080 wide and a tree 2000 wide give x =
     * -460. calculateZoom receives the tree's size as its container arguments and the zoom
     * layout's size as its layout arguments. A saved zoom overrides the computed one, and the tree
     * becomes visible only after zooming.
     */
    private void setTreePosition() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFromLogin) {
                    float x = (zoomableLayout.getWidth() - artConstraintTree.getWidth()) / 2.0F;
                    float y = (zoomableLayout.getHeight() - artConstraintTree.getHeight()) / 2.0F;
                    zoomableLayout.getEngine().panTo(x, y, false);
                }
                float zoom = calculateZoom(artConstraintTree.getHeight(), artConstraintTree.getWidth(), zoomableLayout.getHeight(), zoomableLayout.getWidth());
                // Reads the minimum zoom that calculateZoom has just set, so it must follow that
                // call.
                zoomValue = zoomableLayout.getEngine().getMinZoom() * 2;

                Log.d("zoom", String.valueOf(zoom));
                if (lastTreeZoom != 0) {
                    zoom = lastTreeZoom;
                }
                Log.d("width", String.valueOf(zoomableLayout.getWidth()));
                zoomableLayout.getEngine().zoomTo(zoom, false);
                artConstraintTree.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Shares the JPEG through a chooser with a file Uri, a caption and the app URL; any exception
     * is only printed.
     */
    private void shareBitmap(File file) {//--share file
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.putExtra(Intent.EXTRA_TEXT, "Checkout My Tree in Family of Friends app. \n" + Config.APP_URL);
            share.setType("image/jpeg");
            startActivity(Intent.createChooser(share, "Share screenshot of your Family Tree"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loaded interstitial first and continues to the screen for count when the ad closes
     * or fails; without a loaded ad it continues at once. The listener is set on the shared ad
     * object after show, replacing any earlier listener.
     */
    private void showInterstitialAd(final int count) {
        if (FirebaseInterstitialAds.getInstance(con).getInterstitialAd() != null) {
            if (FirebaseInterstitialAds.getInstance(con).getInterstitialAd().isLoaded()) {
                FirebaseInterstitialAds.getInstance(con).getInterstitialAd().show();
                FirebaseInterstitialAds.getInstance(con).getInterstitialAd().setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        startProfileActivity(count);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startProfileActivity(count);

                    }
                });
            } else {
                startProfileActivity(count);
            }
        } else {
            startProfileActivity(count);
        }
    }

    /**
     * Needs at least one row in the table that isFriend selects. Index 4 opens notifications;
     * other indexes open the own root's ProfileActivity on that page, for result 100.
     */
    private void startProfileActivity(int pos) {
        if (familyTreeDb.showAllRecordFamilyTable(isFriend) > 0) {
            if (pos != 4) {
                Intent intent = new Intent(con, ProfileActivity.class);
                intent.putExtra(getString(R.string.user_id), sh.getUserId());
                intent.putExtra(getString(R.string.is_friends), false);
                intent.putExtra(getString(R.string.family_profile_id), new MeData(TreeActivity.this, sh.getUserId(), false).getMyId());
                intent.putExtra(getString(R.string.intent_vp_current_item), pos);
                startActivityForResult(intent, 100);
            } else
                startActivity(new Intent(con, NotificationActivity.class));
        } else {
            Utills.showSnackbar(TreeActivity.this, artRlRoot, getString(R.string.profile_mandatory));
        }

    }

    /**
     * Starts the DataSync service only for the own tree and only when the database reports data to
     * upload.
     */
    private void startSyncing() {
        if (!isFriend) {
            if (familyTreeDb.isUploadDataToServer()) {
                startService(new Intent(con, DataSync.class));
            }
        }
    }

    /**
     * For a couple card in a row (isParent false), shows the upper line on the male half only,
     * moves the T connector down and hides the T line; with isParent true it changes nothing.
     */
    private void visibleVerticalLine(View siblingView, boolean isParent) {
        View maleView = siblingView.findViewById(R.id.tlMaleUser);
        View femaleView = siblingView.findViewById(R.id.tlFemaleUser);
        if (!isParent) {
            maleView
                    .findViewById(R.id.uvViewVerticalLine).setVisibility(View.VISIBLE);
            femaleView
                    .findViewById(R.id.uvViewVerticalLine).setVisibility(View.INVISIBLE);
            View updatedTVHorizontal = siblingView.findViewById(R.id.updatedTVHorizontal);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) updatedTVHorizontal.getLayoutParams();
            float marginTop = getResources().getDimension(R.dimen.t_margin_top_new);
            layoutParams.setMargins(0, (int) marginTop, 0, 0);
            updatedTVHorizontal.setLayoutParams(layoutParams);
            siblingView.findViewById(R.id.tlVline).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles every add button when the zoom crosses zoomValue, strictly above to show and at or
     * below to hide. With zoomValue 1.2, zoom 1.3 shows them and 1.2 hides them; the isAddVisible
     * checks skip the loop when nothing changes.
     */
    private void zoomToMe() {
        zoomableLayout.setZoomListener(new ZoomEngine.ZoomListener() {
            @Override
            public void onZoom(float zoom) {
                Log.e("zoom", String.valueOf(zoom));
                if (zoom > zoomValue) {
                    if (!isAddVisible) {
                        showHideAddButton(View.VISIBLE);
                        isAddVisible = true;
                    }
                } else {
                    if (isAddVisible) {
                        showHideAddButton(View.INVISIBLE);
                        isAddVisible = false;
                    }
                }
            }
        });
    }

    /**
     * Posts the friend list with the API token and the Retrofit header; all results are ignored,
     * and the observer is registered so onDestroy disposes it.
     */
    public void sendPushNotiToFriends(ArrayList<User> users) {
        NewUser newUser = new NewUser();
        newUser.setApiToken(sh.getApiToken());
        newUser.setAlNewUsers(users);
        DisposableObserver<User> observer = new DisposableObserver<User>() {
            @Override
            public void onNext(User user) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        compositeDisposable.add(observer);
        RetrofitClient.getApiInterface().sendPushNotification(newUser, Utills.getRetrofitHeader()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(observer);
    }
}
