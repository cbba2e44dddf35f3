/*
 * Lists the relatives of one profile, read from the local FamilyTreeDb: spouse first, then up to
 * three generations of ancestors each followed by their spouse, then siblings, then children. The
 * profile and the isFriend flag come from the constructor or from the saved state, and isFriend is
 * passed to every database query. An empty result shows an add-relatives panel for the user's own
 * tree, or a no-data label for a friend's. A friend's tree is not read at all when the shared
 * preference flag reports false.
 */
package com.zalviren.familytree.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.RelativeListAdapter;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RelativeFragment extends Fragment {

    private View relativeFragment;
    private RecyclerView flRvRelatives;
    private FamilyProfile familyProfile;
    private boolean isFriend;
    /**
     * Created in onCreateView; every lookup below depends on it being set before
     * getRelativesDetails runs.
     */
    private FamilyTreeDb dbObj;
    private TextView ffTvNoDataFound;
    private LinearLayout mAddRelativeLl;
    private Button frBtAddRelatives;

    public RelativeFragment() {
    }

    /**
     * When the system recreates a fragment it uses the empty constructor, so onCreateView reads
     * familyProfile and isFriend back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public RelativeFragment(FamilyProfile familyProfile, boolean isFriend) {
        this.familyProfile = familyProfile;
        this.isFriend = isFriend;
    }

    /**
     * Appends the database rows as returned; relation labels are not set here.
     */
    private void getChildrens(ArrayList<FamilyProfile> relatives, String selProfileID) {

        ArrayList<FamilyProfile> childs = dbObj.getChildIdByFamilyProfileIDForRelatives(selProfileID, isFriend);
        relatives.addAll(childs);
    }

    /**
     * Recursive ancestor walk up the single parent id of each profile. count is 0 for the parent,
     * 1 for grandparent and 2 for great-grandparent, and at 3 it stops. A parent id of null or "0"
     * also ends the walk.
     */
    private void getParentsDetails(ArrayList<FamilyProfile> relatives, String selProfileID, int count) {
        if (count < 3) {
            String parentId = dbObj.getParentIDByProfileId(selProfileID, isFriend);
            if (parentId != null && !parentId.equalsIgnoreCase("0")) {
                FamilyProfile profile = dbObj.getProfileByFamilyId(parentId, isFriend);
                profile.setRelation(getRelation(profile.getGender(), count));
                relatives.add(profile);
                String parentSpouseId = dbObj.getSpouseIdByFamilyProfileID(parentId, isFriend);
                if (parentSpouseId != null && !parentSpouseId.equalsIgnoreCase("0")) {
                    FamilyProfile parentSpouseProfile = dbObj.getProfileByFamilyId(parentSpouseId, isFriend);
                    // The parent's spouse gets the same generation label, chosen by its own
                    // gender.
                    parentSpouseProfile.setRelation(getRelation(parentSpouseProfile.getGender(), count));
                    relatives.add(parentSpouseProfile);
                }
                getParentsDetails(relatives, parentId, count + 1);
            }
        }
    }

    private void getSiblings(ArrayList<FamilyProfile> relatives, String selProfileID) {
        ArrayList<FamilyProfile> siblings = dbObj.getSiblingsByFamilyIdForRelatives(selProfileID, isFriend);
        relatives.addAll(siblings);
    }

    private void getSpouseDetails(ArrayList<FamilyProfile> relatives, String selProfileID) {
        String spouseId = dbObj.getSpouseIdByFamilyProfileID(selProfileID, isFriend);
        if (spouseId != null && !spouseId.equalsIgnoreCase("0")) {
            FamilyProfile profile = dbObj.getProfileByFamilyId(spouseId, isFriend);
            profile.setRelation("Spouse");
            relatives.add(profile);
        }
    }
    private void onClickOfButton(){
        frBtAddRelatives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-family-member flow for the shown profile, passing 101.
                Utills.addFamilyMemberUpdated(getContext(),familyProfile,101);
            }
        });
    }

    /**
     * Gender "1" selects the male labels and any other value the female ones. A count outside 0 to
     * 2 returns an empty string; for example, ("2", 1) gives "Grand Mother".
     */
    public String getRelation(String gender, int count) {
        String relation = "";
        if (gender.equalsIgnoreCase("1")) {
            switch (count) {
                case 0:
                    relation = "Father";
                    break;
                case 1:
                    relation = "Grand Father";
                    break;
                case 2:
                    relation = "Great Grand Father";
                    break;
            }
        } else {
            switch (count) {
                case 0:
                    relation = "Mother";
                    break;
                case 1:
                    relation = "Grand Mother";
                    break;
                case 2:
                    relation = "Great Grand Mother";
                    break;
            }
        }
        return relation;
    }

    /**
     * The call order fixes the row order in the list; the same list is filled and returned.
     */
    public ArrayList<FamilyProfile> getRelatives(ArrayList<FamilyProfile> relatives, String selProfileID) {
        getSpouseDetails(relatives, selProfileID);
        getParentsDetails(relatives, selProfileID, 0);
        getSiblings(relatives, selProfileID);
        getChildrens(relatives, selProfileID);

        return relatives;
    }

    public void getRelativesDetails() {

        ArrayList<FamilyProfile> relatives = new ArrayList<>();
        // The walk starts from the profile's user profile id, not from the profile object itself.
        relatives = getRelatives(relatives, familyProfile.getUserProfileId());

        if (relatives.size() == 0) {
            if (isFriend) {
                mAddRelativeLl.setVisibility(View.GONE);
                flRvRelatives.setVisibility(View.GONE);
                ffTvNoDataFound.setVisibility(View.VISIBLE);
            } else {
                mAddRelativeLl.setVisibility(View.VISIBLE);
                flRvRelatives.setVisibility(View.GONE);
                ffTvNoDataFound.setVisibility(View.GONE);
            }
            // Sets the text even in the own-tree case, where the label stays hidden behind the
            // add-relatives panel.
            ffTvNoDataFound.setText(getString(R.string.no_relatives_found));
        } else {
            mAddRelativeLl.setVisibility(View.GONE);
            flRvRelatives.setVisibility(View.VISIBLE);
            ffTvNoDataFound.setVisibility(View.GONE);
            RelativeListAdapter rlaNotesArrayAdapter = new RelativeListAdapter(getActivity(), relatives,
                    isFriend);
            flRvRelatives.setAdapter(rlaNotesArrayAdapter);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Restores the two fields set by the parameterised constructor. A missing isFriend key
        // keeps the current value.
        if (savedInstanceState != null) {
            familyProfile = (FamilyProfile) savedInstanceState.getSerializable("familyProfile");
            isFriend = savedInstanceState.getBoolean("isFriend", isFriend);
        }
        try {
            relativeFragment = inflater.inflate(R.layout.fragment_relative, container, false);
            dbObj = new FamilyTreeDb(getActivity());
            SharedPref sharedPref=SharedPref.getInstance();
            flRvRelatives = relativeFragment.findViewById(R.id.frRvRelativeList);
            ffTvNoDataFound = relativeFragment.findViewById(R.id.frTvNoDataFound);
            mAddRelativeLl=relativeFragment.findViewById(R.id.add_relative_ll);
            frBtAddRelatives=relativeFragment.findViewById(R.id.frBtAddRelatives);
            onClickOfButton();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            flRvRelatives.setLayoutManager(linearLayoutManager);

            // When viewing a friend's tree and the shared preference flag is false, the list is
            // replaced by the no-data label and no database lookups run.
            if(isFriend && !sharedPref.getIsFriend()){
                    flRvRelatives.setVisibility(View.GONE);
                    ffTvNoDataFound.setVisibility(View.VISIBLE);
                    ffTvNoDataFound.setText(getString(R.string.no_data_avail));
            }else{
                getRelativesDetails();
            }
        } catch (Exception e) {
            Log.e("relative_frag", String.valueOf(e.getMessage()), e);
            // Each view is null-checked because the exception may come before findViewById has
            // run; if the label itself is missing, nothing is shown.
            if (ffTvNoDataFound != null) {
                if (flRvRelatives != null) flRvRelatives.setVisibility(View.GONE);
                if (mAddRelativeLl != null) mAddRelativeLl.setVisibility(View.GONE);
                ffTvNoDataFound.setVisibility(View.VISIBLE);
                ffTvNoDataFound.setText(getString(R.string.no_data_avail));
            }
        }

        return relativeFragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fields that onCreateView reads back when the fragment is recreated through the
        // empty constructor.
        outState.putSerializable("familyProfile", familyProfile);
        outState.putBoolean("isFriend", isFriend);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under the relative_fragment string each time the fragment resumes.
        Config.getInstance().trackScreenView(getActivity().getString(R.string.relative_fragment));
    }
}
