/*
 * Shows either the user's friend list or people-search results in one RecyclerView. The mode
 * depends on whether the launching intent carried an AdvanceSearch extra. Friend pages come from
 * GetMyFriendsList, and searches from the inner AllSearchedData task, which writes
 * Config.alSearchList and Config.status in the background for its UI step to read. Scrolling,
 * swipe refresh, query submit and the filter screen's result each either restart or extend one of
 * these two fetch paths, passing an id list seeded with "0" when a list starts fresh. The loading,
 * previousTotal and flagRefresh fields gate scroll paging so that a growing list triggers one
 * next-page request at a time.
 */
package com.zalviren.familytree.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.FriendListAdapter;
import com.zalviren.familytree.adapters.SearchAdapter;
import com.zalviren.familytree.async.GetMyFriendsList;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.AdvanceSearch;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Activity that owns both list modes and is the SearchView's query listener, so submitting a query
 * starts a fresh search.
 */
public class AddFriendActivity extends BaseActivity implements SearchView.OnQueryTextListener
{
    private Button aafBtAdvanceSearch;
    private FloatingActionButton aafFbHome;
    private ProgressBar searchBottomProgressDialog;
    private RecyclerView asRvFriendList;
    private FriendListAdapter friendListAdapter;
    SearchView searchSvUsers;
    private ImageButton ibBack;
    ImageButton ibMenu;
    private RelativeLayout mAddMemberRootLayout;
    private TextView tvNoDataFound;
    private LinearLayoutManager glm;
    private SwipeRefreshLayout asSlRefresh;
    private SearchAdapter searchAdapter;
    private AdvanceSearch advanceSearch;
    String searchQuery;
    /*paging variables*/
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Paging starts once the first visible row is within this many rows of the unseen tail of the
     * list.
     */
    private final int visibleThreshold = 5;
    /**
     * Item count recorded when paging was last unlocked; a fresh search or a refresh resets it to
     * 0 so the first count of the new list counts as growth.
     */
    private int previousTotal = 0;
    private boolean loading = true;    //To stop multiple server calls
    /**
     * Set by AllSearchedData.onPreExecute and cleared in its onPostExecute, so scroll paging waits
     * while a search is in flight; the friend path never sets it.
     */
    private boolean flagRefresh = false; //For swipe refresh
    /**
     * Chooses which fetch scroll paging and swipe refresh run; any search task clears it in
     * onPreExecute, switching the screen to search mode.
     */
    private boolean isFriendList = false;
    /**
     * Friend rows, appended page by page and shared with FriendListAdapter, which is only notified
     * on later pages.
     */
    ArrayList<FamilyProfile> alMyFriendLists;
    /**
     * Friend ids passed with each friend request; "0" seeds it and each parsed friend's id is
     * appended.
     */
    ArrayList<String> alMyFriendUserIds;
    /**
     * Link-sent ids read from dbObj on the first friend page; each friend found removes its match,
     * and whatever is left when an empty page arrives gets unlinked.
     */
    private ArrayList<String> alLinkId;
    /**
     * Id list passed to each search request, replaced by a new list seeded with "0" whenever a
     * search starts from scratch.
     */
    public static ArrayList<String> alUserIds;

    /**
     * Reads the advanced-search extra before choosing a mode; listeners are attached first so the
     * first fetch's results land in a wired-up list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        advanceSearch = (AdvanceSearch) getIntent().getSerializableExtra(getString(R.string.advanced_search));
        try {
            initViews();
            // on refresh layout
            setOnRefreshLayout();
            onScrollOfRecyclerView();
            onClickOfButtons();
        }catch (Exception e){
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
        // With no extra the screen lists friends, and a blank AdvanceSearch is created so the
        // filter button still has an object to pass and the search task has one to fill.
        if (advanceSearch==null)
        {
            isFriendList=true;
            advanceSearch = new AdvanceSearch();
            getMyFriendList(false,false);

        }else{
            isFriendList=false;
                try {
                    if(isConnectedToInternet()) {
                        // Clears any earlier shared results and seeds the id list before an
                        // empty-query search that uses the received filters.
                        Config.alSearchList = new ArrayList<>();
                        alUserIds=new ArrayList<>();
                        alUserIds.add("0");
                        new AllSearchedData("", alUserIds,false, false).execute();
                    }else {
                        noInternet(AddFriendActivity.this);
                    }
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }

        }

    }
    /**
     * refreshList true appends the next page to the current lists; false starts over with new
     * lists seeded with "0". isTabChange is only handed on to GetMyFriendsList.
     */
    private void getMyFriendList(final boolean refreshList, final boolean isTabChange) {
        try {
            if (isConnectedToInternet()) {

                if (!refreshList)
                {
                    alMyFriendLists = new ArrayList<>();
                    alMyFriendUserIds=new ArrayList<>();
                    alMyFriendUserIds.add("0");
                }

                new GetMyFriendsList(new AsyncResult() {
                    @Override
                    public void resultData(String data, boolean refresh) {
                        try {
                            asSlRefresh.setRefreshing(false);
                            Gson gs = new Gson();
                            JsonObject jObj = gs.fromJson(data, JsonObject.class);
                            JsonArray jsonResult = jObj.get("result").getAsJsonArray();
                            Iterator<JsonElement> jIter = jsonResult.iterator();

                            // The link-sent snapshot is taken only on a first-page load; later
                            // pages keep shrinking the same list.
                            if (!refresh)
                                alLinkId=dbObj.getLinkSentData();
                            if (jsonResult.size() > 0)
                            {
                                while (jIter.hasNext())
                                {
                                    JsonElement jFeed = jIter.next();
                                    FamilyProfile familyProfile = new Gson().fromJson(jFeed, FamilyProfile.class);
                                    // Appending the friend id here means the next page request
                                    // carries every id already shown.
                                    alMyFriendUserIds.add(familyProfile.getUserFriendId());
                                    alMyFriendLists.add(familyProfile);
                                    // Drops the first link-sent entry that is this user's id.
                                    for (int i=0; i<alLinkId.size();i++)
                                    {
                                        if (alLinkId.get(i).equals(familyProfile.getUserId()))
                                        {
                                            alLinkId.remove(i);
                                            Log.e("remove",familyProfile.getUserId());
                                            break;
                                        }
                                    }
                                }
                            }
                            else if (refresh)
                            {
                                // The list has ended: link-sent entries that matched no friend on
                                // any page are unlinked.
                                for (int i=0; i<alLinkId.size(); i++)
                                {
                                    Log.e("link_cancel", alLinkId.get(i));
                                    dbObj.unlinkIfLinkSent(alLinkId.get(i));
                                }
                            }
                            // The first non-empty result creates and attaches the adapter; later
                            // pages only notify it. An empty first page leaves whatever adapter
                            // the list already had.
                            if (alMyFriendLists!= null && alMyFriendLists.size() > 0) {

                                if (refresh) {
                                    friendListAdapter.notifyDataSetChanged();
                                } else {
                                    friendListAdapter = new FriendListAdapter(con, alMyFriendLists, false);
                                    asRvFriendList.setAdapter(friendListAdapter);
                                }
                            }

                        } catch (RuntimeException e) {
                            throw e;
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void resultData(FamilyTree res) {
                        asSlRefresh.setRefreshing(false);
                    }
                }, con, alMyFriendUserIds, refreshList, isTabChange).execute();
            } else {
                noInternet(con);
            }
        } catch (Exception e) {
            somethingWrong(con);
        }
    }
    private void initViews() {
        try {
            mAddMemberRootLayout = (RelativeLayout) findViewById(R.id.add_member_root_layout);

            // Keeps the keyboard hidden when the screen opens, before the search box is set up.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            asRvFriendList = (RecyclerView) findViewById(R.id.asFriendList);
            searchSvUsers = (SearchView) findViewById(R.id.searchSvUsers);
            searchBottomProgressDialog = findViewById(R.id.aafBottomProgress);
            View toolbar = findViewById(R.id.adfToolbar);
            ibBack = (ImageButton)toolbar.findViewById(R.id.ibBack);
            ibMenu = (ImageButton)toolbar.findViewById(R.id.ibMenu);
            ibMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
            ibMenu.setVisibility(View.VISIBLE);
            TextView tvHeader = (TextView)toolbar.findViewById(R.id.tvHeader);

            tvNoDataFound = (TextView)findViewById(R.id.tvNoDataFound);
            asSlRefresh=(SwipeRefreshLayout)findViewById(R.id.asSlRefresh);
            tvHeader.setText(getString(R.string.add_friend));

            searchSvUsers.setOnQueryTextListener(this);
            // Not focusable but expanded, so the search field is visible at once without taking
            // focus.
            searchSvUsers.setFocusable(false);
            searchSvUsers.setIconified(false);
            searchSvUsers.setQueryHint(Html.fromHtml("<font color = #bcc4d1><small>"+getResources().getString(R.string.searchHint)+"</small></font>"));

            aafBtAdvanceSearch = (Button)findViewById(R.id.aafBtAdvanceSearch);
            // The underlined filter button stays hidden; ibMenu forwards taps to it through
            // performClick, so its listener still opens the filter screen.
            aafBtAdvanceSearch.setVisibility(View.GONE);
            aafBtAdvanceSearch.setPaintFlags(aafBtAdvanceSearch.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Same manager the scroll listener queries for item count and first visible position.
            glm = new LinearLayoutManager(this);
            aafFbHome =(FloatingActionButton)findViewById(R.id.aafFbHome);

            asRvFriendList.setLayoutManager(glm);

        }catch (Exception e){
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }

    private void onClickOfButtons()
    {

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the tree screen and finishes this one so it is not left in the back stack.
        aafFbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(con,TreeActivity.class));

                finish();
            }
        });

        ibMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aafBtAdvanceSearch.performClick();
            }
        });

        aafBtAdvanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Sends the current filters under the search_details key; onActivityResult reads
                // updated filters back under the advanced_search key.
                Intent intent = new Intent(con, AdvanceSearchActivity.class);
                intent.putExtra(con.getString(R.string.search_details),advanceSearch);
                startActivityForResult(intent, 800);
            }
        });
    }

    /**
     * Infinite scroll: loads the next page of whichever mode is active once the user nears the
     * end. For example, with 20 items, 8 on screen and the first visible at 8, 20 - 8 = 12 is at
     * most 8 + 5 = 13, so a fetch starts.
     */
    private void onScrollOfRecyclerView() {
        asRvFriendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = glm.getItemCount();
                firstVisibleItem = glm.findFirstVisibleItemPosition();

                // A lock set after a fetch opens only when the item count exceeds the count
                // recorded at the last unlock, meaning the previous page has arrived.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    //End has been reached
                    //if not already refreshing...
                    if (!flagRefresh && isConnectedToInternet()) {
                        if (isFriendList)
                        {
                            try {
                                // Appends the next friend page; if starting it throws, the list is
                                // reloaded from the first page instead.
                                getMyFriendList(true,false);
                            }catch (Exception e)
                            {
                                getMyFriendList(false,false);
                            }
                        }else {
                            try {
                                // The next search page reuses the text now in the search box and
                                // the shared id list.
                                String query = searchSvUsers.getQuery().toString();
                                new AllSearchedData(query, alUserIds,true, false).execute();
                            } catch (IndexOutOfBoundsException e) {
                                Config.alSearchList = new ArrayList<>();
                                alUserIds = new ArrayList<>();
                                alUserIds.add("0");
                                new AllSearchedData("", alUserIds,false, false).execute();
                            }
                        }
                        // Set only when a fetch was started.
                        // Only a later growth in item count unlocks paging again.
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Pull to refresh reloads the active mode from the first page; previousTotal is reset so the
     * reloaded list can unlock paging again.
     */
    private void setOnRefreshLayout() {
        asSlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                previousTotal = 0;
                if (isConnectedToInternet()) {
                    if (isFriendList)
                        getMyFriendList(false,true);
                    else
                    {
                        Config.alSearchList = new ArrayList<>();
                        alUserIds=new ArrayList<>();
                        alUserIds.add("0");
                        // isRefresh true keeps both progress indicators hidden, since the swipe
                        // spinner already shows activity.
                        new AllSearchedData(searchSvUsers.getQuery().toString(), alUserIds,false, true).execute();
                    }
                } else {
                    Utills.showSnackbar(con, mAddMemberRootLayout, getString(R.string.no_internet_conn));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the filter screen's reply: adopts the returned filters and reruns the current
        // query from the first page.
        if (resultCode == 800) {
            advanceSearch = (AdvanceSearch) data.getSerializableExtra(getString(R.string.advanced_search));
            if (isConnectedToInternet())
            {
                Config.alSearchList = new ArrayList<>();
                alUserIds=new ArrayList<>();
                alUserIds.add("0");
                previousTotal = 0;
                new AllSearchedData(searchSvUsers.getQuery().toString(), alUserIds,false, false).execute();
            }
            else {
                noInternet(AddFriendActivity.this);
            }

        }
    }

    /**
     * A submitted query always starts a fresh first-page search; returning false lets the
     * SearchView also apply its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            searchSvUsers.clearFocus();
            if (isConnectedToInternet()) {
                Config.alSearchList = new ArrayList<>();
                alUserIds=new ArrayList<>();
                alUserIds.add("0");
                previousTotal = 0;
                new AllSearchedData(query, alUserIds,false, false).execute();
            } else {
                noInternet(AddFriendActivity.this);
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Result code 202 is set before leaving so the calling screen gets it.
        setResult(202);
        super.onBackPressed();

    }

    /*all search data*/
    public class AllSearchedData extends AsyncTask<Void, Void, Void> {
        /**
         * Fields are final and read by both the background and UI steps; alUserIds here shadows
         * the static field with the list given at construction.
         */
        final String query;
        final boolean isRefresh;
        final ArrayList<String> alUserIds;
        final boolean isMoreData;

        /**
         * isMoreData marks a next-page load shown with the bottom spinner; isRefresh marks a swipe
         * refresh that shows no dialog; both false means a new search with a blocking dialog.
         */
        public AllSearchedData(String query, ArrayList<String> alUserIds,boolean isMoreData,boolean isRefresh) {
            this.query = query;
            this.isRefresh = isRefresh;
            this.alUserIds=alUserIds;
            this.isMoreData=isMoreData;
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {
                if(isConnectedToInternet()) {
                    PostService postService = new PostService(AddFriendActivity.this);
                    advanceSearch.setApiToken(sh.getApiToken());
                    advanceSearch.setSearchKey(query);
                    advanceSearch.setAlUserIds(alUserIds);
                    Config.alSearchList = postService.getSearchedFriend(advanceSearch);
                } else {
                    Config.status = getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                Config.status = getString(R.string.not_found);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            super.onPostExecute(response);
            asSlRefresh.setRefreshing(false);
            try {
                if (!isMoreData && !isRefresh) {
                    pd.dismissProgressDialog();
                } else if (!isRefresh)
                    searchBottomProgressDialog.setVisibility(View.GONE);
                if (isSuccess(Config.status, con)) {

                    // A null or empty result hides the list and shows the no-data text, even on a
                    // next-page load.
                    if (Config.alSearchList!=null && Config.alSearchList.size() != 0) {
                        tvNoDataFound.setVisibility(View.GONE);
                        asRvFriendList.setVisibility(View.VISIBLE);

                        // A next page only notifies the existing searchAdapter; a fresh search
                        // builds a new adapter over Config.alSearchList.
                        if (isMoreData) {
                            searchAdapter.notifyDataSetChanged();

                        } else {
                            searchAdapter = new SearchAdapter(AddFriendActivity.this, Config.alSearchList);
                            asRvFriendList.setAdapter(searchAdapter);
                        }
                    } else {
                        asRvFriendList.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                } else if (isNetworkError(Config.status, con)) {
                    noInternet(AddFriendActivity.this);
                } else {
                    tryAgain(AddFriendActivity.this);
                }
                // Cleared only when the result was handled without an exception, which lets scroll
                // paging start another request.
                flagRefresh = false;
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                somethingWrong(AddFriendActivity.this);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flagRefresh = true;
            isFriendList=false;
            if (!isMoreData && !isRefresh) {
                pd.displayCancelableProgressDialog(AddFriendActivity.this);
            } else if (!isRefresh)
                searchBottomProgressDialog.setVisibility(View.VISIBLE);
        }
    }
}
