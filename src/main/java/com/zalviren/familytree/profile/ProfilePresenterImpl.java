/*
 * Loads a user's family profile for display, either from the local database or by fetching it from
 * the server and storing it locally first. On a fetch, the response's people are written as rows
 * and then linked to each other by parent and spouse ids: the person, parents, spouses, siblings,
 * children, grandparents and great-grandparents. The stored row is then read back through
 * getDataFromDb and handed to the view. Friend request sending and answering are plain network
 * calls whose result goes to the view. Each request's observer is added to the shared
 * CompositeDisposable before subscribing, and view callbacks arrive on the Android main thread.
 */
package com.zalviren.familytree.profile;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.models.FamilyTreeResponse;
import com.zalviren.familytree.models.Status;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ProfilePresenterImpl<V extends ProfileContract.ProfileView> extends BasePresenterImpl<V>
        implements ProfileContract.ProfilePresenter<V> {

    FamilyTreeDb familyTreeDb;
    SharedPref sh;
    /**
     * Fixed at construction and passed to every familyTreeDb call this class makes.
     */
    boolean isFriend;
    /**
     * Set while storing a fetched profile, from the friend user id just written to preferences.
     */
    String userid;

    public ProfilePresenterImpl(CompositeDisposable compositeDisposable, FamilyTreeDb familyTreeDb,boolean isFriend) {
        super(compositeDisposable);
        this.familyTreeDb = familyTreeDb;
        sh = SharedPref.getInstance();
        this.isFriend=isFriend;
    }

    @Override
    public void getUserProfile(String userid, boolean dataAvailable, String familyProfileID) {
        if (!dataAvailable) {
            String url = UrlData.base_Url + "getusersprofile?api_token="
                    + sh.getApiToken() + "&userid=" + userid;
            DisposableObserver<FamilyTreeResponse> disposableObserver = new DisposableObserver<FamilyTreeResponse>() {

                @Override
                public void onNext(FamilyTreeResponse familyTreeResponse) {
                    // On success the new main row id, not the familyProfileID argument, is used to
                    // reload the profile, so the view sees the freshly stored data.
                    if (Utills.checkResponseStatus(familyTreeResponse.getStatus()))
                    {
                        long id= storeFriendDataInLocalDb(familyTreeResponse.getFamilyTree(), dataAvailable, familyProfileID);
                        String familyProfileID=String.valueOf(id);
                        getDataFromDb(familyProfileID);

                    } else {
                        getView().showSnackBar(familyTreeResponse.getMessage());
                    }
                }

                @Override
                protected void onStart() {
                    getView().showLoading();
                }

                // RxJava never calls onComplete after onError, so the loading indicator must be
                // hidden here too.
                @Override
                public void onError(Throwable e) {
                    getView().showSnackBar(null);
                    getView().hideLoading();
                }

                @Override
                public void onComplete() {
                    getView().hideLoading();
                }
            };

            // Registered before subscribing so that clearing or disposing the shared
            // CompositeDisposable also cancels this request.
            getCompositeDisposable().add(disposableObserver);
        // The request runs on the io scheduler while the callbacks touch the view, so results are
        // moved back to the main thread.
        RetrofitClient.getApiInterface().getUserProfile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        }
        else {
            // Cached path: no loading indicator and no network; the read happens synchronously on
            // the calling thread.
            getDataFromDb(familyProfileID);
        }
    }

    @Override
    public void getDataFromDb(String id) {
        FamilyProfile profile = familyTreeDb.getProfileByFamilyId(id,isFriend);
        getView().onProfileDataGet(profile);

    }

    /**
     * Requires getIsfriend to be non-null and getAlMe to hold at least one entry, otherwise it
     * throws before anything is inserted. Rows are inserted first, then linked by id.
     */
    private long storeFriendDataInLocalDb(FamilyTree familyMember, boolean datavailable, String familyProfileID) {

        // Preferences record the friend's request state and identity from the first entry of
        // getAlMe.
        sh.setFriendSocialId(familyMember.getSocialid());
        sh.setIsFriend(familyMember.getIsfriend().equalsIgnoreCase("1"));
        sh.setIsFriendRequested(familyMember.getIsFriendRequestSent());
        sh.setIsSentByFriend(familyMember.getIsSentByFriend());
        sh.setRequestedId(familyMember.getFriendRequestid());
        sh.setFriendUserId(familyMember.getAlMe().get(0).getUserId());
        sh.setFriendGender(familyMember.getAlMe().get(0).getGender());
        sh.setFriendLastName(familyMember.getAlMe().get(0).getLastName());
        sh.setFriendFirstName(familyMember.getAlMe().get(0).getFirstName());
        // Created before the first familyMemberEntry call so the inserts have a table to write to.
        familyTreeDb.createTableforFriend();
        // Relation codes written here: "5" for the person, "1" and "3" for the first two of each
        // parent pair, "3" for spouses, "4" for siblings, "2" for children.
        familyMember.getAlMe().get(0).setRelation("5");

        familyMember.getAlMe().get(0).setDateOfBirth(Utills
                .convertDate(familyMember.getAlMe().get(0).getDateOfBirth()));
        familyMember.getAlMe().get(0).setDateOfDeath(Utills
                .convertDate(familyMember.getAlMe().get(0).getDateOfDeath()));
        // This row id is the link target for spouses and children and is the value returned.
        long id = familyTreeDb.familyMemberEntry(familyMember.getAlMe().get(0), isFriend);
        userid = sh.getFriendUserId();
        String familyid = "";
        // parent_id is filled once the first parent is linked; with no parents it stays empty and
        // the sibling and grandparent links below use that value.
        String parent_id = "";
        // Only the first two parents get a relation and links; a third is inserted with its
        // relation unchanged and stays unlinked.
        for (int i = 0; i < familyMember.getAlParents().size(); i++) {
            if (i == 0){
                familyMember.getAlParents().get(i).setRelation("1");
            }
            else if (i == 1){
                familyMember.getAlParents().get(i).setRelation("3");
            }

            familyMember.getAlParents().get(i).setDateOfBirth(Utills
                    .convertDate(familyMember.getAlParents().get(i).getDateOfBirth()));
            familyMember.getAlParents().get(i).setDateOfDeath(Utills
                    .convertDate(familyMember.getAlParents().get(i).getDateOfDeath()));
            long id1 = familyTreeDb.familyMemberEntry(familyMember.getAlParents().get(i), isFriend);

            if (i == 0) {
                // The row found by the friend's user id gets the first parent's new id as its
                // parent id; parent_id is then read back from the main row. For example, if that
                // lookup hits the main row and the first parent is stored as 12, parent_id becomes
                // "12".
                familyTreeDb.updateParentIDByFamilyProfileID(familyTreeDb.getFamilyIdbyUserID(isFriend,userid), String.valueOf(id1),isFriend);
                parent_id = familyTreeDb.getParentIDByProfileId(String.valueOf(id), isFriend);
            }
            else if (i == 1){
                // Continuing the example, a second parent stored as 13 gets spouse links 12 to 13
                // and 13 to 12.
                parent_id = familyTreeDb.getParentIDByProfileId(String.valueOf(id), isFriend);
                familyTreeDb.updateSpouseID(parent_id, String.valueOf(id1),isFriend);
                familyTreeDb.updateSpouseID(String.valueOf(id1), parent_id,isFriend);
            }
        }

        for (int i = 0; i < familyMember.getAlSpouse().size(); i++) {
            familyMember.getAlSpouse().get(i).setRelation("3");
            familyMember.getAlSpouse().get(i).setDateOfBirth(Utills
                    .convertDate(familyMember.getAlSpouse().get(i).getDateOfBirth()));
            familyMember.getAlSpouse().get(i).setDateOfDeath(Utills
                    .convertDate(familyMember.getAlSpouse().get(i).getDateOfDeath()));
            long id1 = familyTreeDb.familyMemberEntry(familyMember.getAlSpouse().get(i), isFriend);
            // Spouse ids are written in both directions so either row finds the other.
            familyTreeDb.updateSpouseID(String.valueOf(id), String.valueOf(id1),isFriend);
            familyTreeDb.updateSpouseID(String.valueOf(id1), String.valueOf(id),isFriend);
        }

        for (int i = 0; i < familyMember.getAlSiblings().size(); i++) {
            familyMember.getAlSiblings().get(i).setRelation("4");
            familyMember.getAlSiblings().get(i).setDateOfBirth(Utills
                    .convertDate(familyMember.getAlSiblings().get(i).getDateOfBirth()));
            familyMember.getAlSiblings().get(i).setDateOfDeath(Utills
                    .convertDate(familyMember.getAlSiblings().get(i).getDateOfDeath()));
            long id1 = familyTreeDb.familyMemberEntry(familyMember.getAlSiblings().get(i), isFriend);
            // Siblings share the person's parent rather than pointing at the person.
            familyTreeDb.updateParentIDByFamilyProfileID(String.valueOf(id1), parent_id,isFriend);

        }

        for (int i = 0; i < familyMember.getAlchilds().size(); i++) {
            familyMember.getAlchilds().get(i).setRelation("2");
            familyMember.getAlchilds().get(i).setDateOfBirth(Utills
                    .convertDate(familyMember.getAlchilds().get(i).getDateOfBirth()));
            familyMember.getAlchilds().get(i).setDateOfDeath(Utills
                    .convertDate(familyMember.getAlchilds().get(i).getDateOfDeath()));
            long id1 = familyTreeDb.familyMemberEntry(familyMember.getAlchilds().get(i), isFriend);
            // Each child's parent id is the main row id.
            familyTreeDb.updateParentIDByFamilyProfileID(String.valueOf(id1), String.valueOf(id),isFriend);
        }


        // Grandparents repeat the parent pattern one generation up, with parent_id as the child
        // row; familyid ends up as the first grandparent's id.
        for (int i = 0; i < familyMember.getAlGrandParents().size(); i++) {
            if (i == 0){
                familyMember.getAlGrandParents().get(i).setRelation("1");
            }
            else if (i == 1){
                familyMember.getAlGrandParents().get(i).setRelation("3");
            }

            familyMember.getAlGrandParents().get(i).setDateOfBirth(Utills
                    .convertDate(familyMember.getAlGrandParents().get(i).getDateOfBirth()));
            familyMember.getAlGrandParents().get(i).setDateOfDeath(Utills
                    .convertDate(familyMember.getAlGrandParents().get(i).getDateOfDeath()));
            long id1 = familyTreeDb.familyMemberEntry(familyMember.getAlGrandParents().get(i), isFriend);

            if (i == 0) {
                familyTreeDb.updateParentIDByFamilyProfileID(parent_id, String.valueOf(id1),isFriend);
                familyid = familyTreeDb.getParentIDByProfileId(parent_id, isFriend);
            }
            else if (i == 1){
                familyid = familyTreeDb.getParentIDByProfileId(parent_id, isFriend);
                familyTreeDb.updateSpouseID(familyid, String.valueOf(id1),isFriend);
                familyTreeDb.updateSpouseID(String.valueOf(id1), familyid,isFriend);
            }
        }

        for (int i = 0; i < familyMember.getAlGreatGrandParents().size(); i++) {
            if (i == 0){
                familyMember.getAlGreatGrandParents().get(i).setRelation("1");
            }
            else if (i == 1){
                familyMember.getAlGreatGrandParents().get(i).setRelation("3");
            }

            familyMember.getAlGreatGrandParents().get(i).setDateOfBirth(Utills
                    .convertDate(familyMember.getAlGreatGrandParents().get(i).getDateOfBirth()));
            familyMember.getAlGreatGrandParents().get(i).setDateOfDeath(Utills
                    .convertDate(familyMember.getAlGreatGrandParents().get(i).getDateOfDeath()));
            long id1 = familyTreeDb.familyMemberEntry(familyMember.getAlGreatGrandParents().get(i), isFriend);

            // The first great-grandparent becomes the parent of familyid; the second is linked as
            // spouse of whatever parent id familyid then holds.
            if (i == 0)
                familyTreeDb.updateParentIDByFamilyProfileID(familyid, String.valueOf(id1),isFriend);
            else if (i == 1){
                String familyidGGP = familyTreeDb.getParentIDByProfileId(familyid, isFriend);
                familyTreeDb.updateSpouseID(familyidGGP, String.valueOf(id1),isFriend);
                familyTreeDb.updateSpouseID(String.valueOf(id1), familyidGGP,isFriend);
            }

        }

        // Returned as a long; the caller turns it into the string id for getDataFromDb.
        return id;

    }


    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void respondFriendRequest(String respond, String reqId) {
        FamilyProfile requestResponse = new FamilyProfile();
        requestResponse.setRespondstatusid(respond);
        requestResponse.setRequestid(reqId);
        requestResponse.setApiToken(sh.getApiToken());

        DisposableObserver<Status> disposableObserver = new DisposableObserver<Status>() {

            @Override
            public void onNext(Status result) {
                if (Utills.checkResponseStatus(result.getStatus()))
                    getView().onRequestRespond(respond);

                else {
                    getView().showSnackBar(result.getMessage());
                }
            }

            @Override
            protected void onStart() {
                getView().showLoading();
            }

            @Override
            public void onError(Throwable e) {
                getView().showSnackBar(null);
                getView().hideLoading();
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        };

        getCompositeDisposable().add(disposableObserver);
        RetrofitClient.getApiInterface().respondToRequest(requestResponse, Utills.getRetrofitHeader())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
    }

    @Override
    public void sendFriendRequest(String id) {

        FamilyProfile friend = new FamilyProfile();
        friend.setUserId(id);
        friend.setApiToken(sh.getApiToken());
        DisposableObserver<Status> disposableObserver = new DisposableObserver<Status>() {

            @Override
            public void onNext(Status result) {
                if (Utills.checkResponseStatus(result.getStatus()))

                    getView().onFriendAdd();
                else {
                    getView().showSnackBar(result.getMessage());
                }
            }

            @Override
            protected void onStart() {
                getView().showLoading();
            }

            @Override
            public void onError(Throwable e) {
                getView().showSnackBar(null);
                getView().hideLoading();
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

        };
        getCompositeDisposable().add(disposableObserver);
        RetrofitClient.getApiInterface().addFriend(friend, Utills.getRetrofitHeader())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
    }

}
