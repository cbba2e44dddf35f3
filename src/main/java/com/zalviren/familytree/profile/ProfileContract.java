/*
 * Declares the profile screen's MVP contract: the view callbacks the presenter drives, such as
 * loading, saving, friend adds and request responses, and the presenter calls the view makes to
 * load a profile and send or answer friend requests.
 */
package com.zalviren.familytree.profile;

import android.content.Intent;

import com.zalviren.familytree.base.BaseContract;
import com.zalviren.familytree.models.FamilyProfile;

public class ProfileContract {


    public interface ProfileView extends BaseContract.BaseView {

        void getIntentData(Intent intent);

        void onFriendAdd();

        void onProfileDataGet(FamilyProfile profile);

        void onSaveBtnClick();

        void onRequestRespond(String respondtype);

        void onHomeBtnClick();

        void onTreeBtnClick();


    }

    public interface ProfilePresenter<V extends ProfileView>extends BaseContract.BasePresenter<V> {

        /**
         * When isDataAvailable is true the implementation skips the network and reads
         * familyProfileID straight from the local database.
         */
        void getUserProfile(String userId,boolean isDataAvailable,String familyProfileID);

        void getDataFromDb(String dataAvailable);

        void respondFriendRequest(String respond, String reqId);

        void sendFriendRequest(String id);
    }
}
