/*
 * Pairs the presenter that fetches the friend list with the view that receives it; the presenter
 * is typed by its view, so its callbacks reach that screen.
 */
package com.zalviren.familytree.newchatlistactivity;

import com.zalviren.familytree.base.BaseContract;
import com.zalviren.familytree.models.FamilyProfile;

import java.util.ArrayList;

public class NewChatListContract {
    public interface NewChatListPresenter<V extends NewChatListView> extends BaseContract.BasePresenter<V> {
        void getFriendList();
    }

    public interface NewChatListView extends BaseContract.BaseView {
        void onFriendListFetchError(String error);
        void onFriendListFetchSuccess(ArrayList<FamilyProfile> friendList);
    }
}
