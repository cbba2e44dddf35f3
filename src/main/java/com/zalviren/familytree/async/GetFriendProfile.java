/*
 * Loads a friend's profile and family from GetService on a background thread. Back on the UI
 * thread, it copies the friend's flags into SharedPref and rebuilds the friend's family in the
 * friend table set up by createTableforFriend. Each member is inserted with a relation code and
 * converted dates, then linked to earlier rows through parent or spouse ids. The lists therefore
 * have to be processed in the order shown: me, parents, spouse, siblings, children, grandparents,
 * great-grandparents. The outcome is carried by the static Config.status. On success the callback
 * receives the FamilyTree; otherwise the user sees a dialog or is sent to TreeActivity.
 */
package com.zalviren.familytree.async;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.GrandParents;
import com.zalviren.familytree.familymembers.GreatGrandParents;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.familymembers.Parents;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.services.GetService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;

/**
 * <p>This is the AsycnTask class which is used to get the friend's profile and its other family
 * members details.</p>
 */
@SuppressLint("TryWithIdenticalCatches")
public class GetFriendProfile extends AsyncTask<Void, Void, Void> {

    ConnectionDetector cd;
    FamilyTree familyTree;
    FamilyTreeDb dbObj;
    CustomProgressDialog pd;
    final String userid;
    AsyncResult asyncResult;
    Context con;
    /**
     * A BaseActivity created with new, not a started activity. It serves only as a helper for
     * dialogs, connectivity messages and date conversion.
     */
    BaseActivity ba;


    public GetFriendProfile(AsyncResult asyncResult, String userid, Context con) {
        this.userid = userid;
        this.con = con;
        this.asyncResult = asyncResult;
        pd = new CustomProgressDialog();
        // The handle is opened here and closed at the end of onPostExecute, so each instance
        // serves one run.
        dbObj = new FamilyTreeDb(con);
        cd = new ConnectionDetector(con);
        ba = new BaseActivity();
    }

    /**
     * The outcome is passed through the static Config.status, not the return value. This method
     * sets it when there is no connection and clears it after an exception, so onPostExecute
     * shows tryAgain.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Starting from an empty FamilyTree means that a throwing getUserProfile leaves a
            // non-null, empty tree behind. Only a null returned by the service reaches the null
            // branch in onPostExecute.
            familyTree = new FamilyTree();
            GetService service = new GetService(con);
            if (cd.isConnectedToInternet()) {
                familyTree = service.getUserProfile(userid);
            } else {
                Config.status = con.getString(R.string.no_internet_value);
            }
        } catch (Exception e) {
            Config.status = "";
            Config.getInstance().trackException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // The checks run in order: no-internet first, then the success marker. Any other
            // value, including the empty string set after an exception, falls through to the last
            // branch.
            if (Config.status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                ba.noInternet(con);
            } else if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                if (familyTree != null) {
                    SharedPref.getInstance().setFriendSocialId(familyTree.getSocialid());
                    // The server sends isfriend as a string. Only "1", compared
                    // case-insensitively, stores true; any other value stores false. A null value
                    // throws and ends in somethingWrong.
                    SharedPref.getInstance().setIsFriend(familyTree.getIsfriend().equalsIgnoreCase("1"));
                    SharedPref.getInstance().setIsFriendRequested(familyTree.getIsFriendRequestSent());
                    SharedPref.getInstance().setIsSentByFriend(familyTree.getIsSentByFriend());
                    SharedPref.getInstance().setRequestedId(familyTree.getFriendRequestid());
                    // The friend table must exist before any createFriendFamilyProfile call below.
                    dbObj.createTableforFriend();

                    // Each Me entry overwrites the friend's id, gender and names in SharedPref, so
                    // with more than one entry the last one wins. The stored friend user id is
                    // what every MeData lookup in the later loops resolves against.
                    for (int i = 0; i < familyTree.getAlMe().size(); i++) {
                        SharedPref.getInstance().setFriendUserId(familyTree.getAlMe().get(i).getUserId());
                        SharedPref.getInstance().setFriendGender(familyTree.getAlMe().get(i).getGender());
                        SharedPref.getInstance().setFriendLastName(familyTree.getAlMe().get(i).getLastName());
                        SharedPref.getInstance().setFriendFirstName(familyTree.getAlMe().get(i).getFirstName());
                        familyTree.getAlMe().get(i).setRelation("5");
                        // The date-of-birth conversion is not wrapped in a try. A failure there
                        // aborts all remaining inserts and shows somethingWrong. A failing
                        // date-of-death conversion, by contrast, is ignored and the unconverted
                        // value is kept.
                        familyTree.getAlMe().get(i).setDateOfBirth(ba.convertDate(familyTree.getAlMe().get(i).getDateOfBirth()));
                        try {
                            familyTree.getAlMe().get(i).setDateOfDeath(ba.convertDate(familyTree.getAlMe().get(i).getDateOfDeath()));
                        } catch (Exception e) {
                        }
                        dbObj.createFriendFamilyProfile(familyTree.getAlMe()
                                .get(i));
                    }
                    // Only the first two parents are linked: index 0 becomes the friend's parent
                    // and index 1 becomes that parent's spouse. A third entry is still inserted,
                    // but keeps its relation unchanged and gets no link.
                    for (int i = 0; i < familyTree.getAlParents().size(); i++) {
                        if (i == 0) {
                            familyTree.getAlParents().get(i).setRelation("1");
                        } else if (i == 1) {
                            familyTree.getAlParents().get(i).setRelation("3");
                        }
                        familyTree.getAlParents().get(i).setDateOfBirth(ba.convertDate(familyTree.getAlParents().get(i).getDateOfBirth()));
                        try {
                            familyTree.getAlParents().get(i).setDateOfDeath(ba.convertDate(familyTree.getAlParents().get(i).getDateOfDeath()));
                        } catch (Exception e) {
                        }
                        long parentId = dbObj.createFriendFamilyProfile(familyTree
                                .getAlParents().get(i));
                        if (i == 0) {
                            // Points the friend's own row, located by the friend user id, at the
                            // parent just inserted.
                            dbObj.updateParentIDByFamilyProfileID(dbObj
                                    .getFamilyIdbyUserID(true, SharedPref.getInstance().getFriendUserId()), String
                                    .valueOf(parentId), true);
                        } else if (i == 1) {
                            // Finds the first parent through the friend's row. This works only
                            // because index 0 was linked in the previous iteration.
                            MeData et = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                            Parents pObj = new Parents(con, true, et.getMyId());
                            dbObj.updateSpouseID(pObj.getFatherid(),
                                    String.valueOf(parentId), true);
                        }
                    }
                    // Each spouse gets relation "3", the same code as the second parent, and its
                    // row is linked as spouse of the friend's row. That row is resolved again for
                    // every entry.
                    for (int i = 0; i < familyTree.getAlSpouse().size(); i++) {
                        familyTree.getAlSpouse().get(i).setRelation("3");
                        familyTree.getAlSpouse().get(i).setDateOfBirth(ba.convertDate(familyTree.getAlSpouse().get(i).getDateOfBirth()));
                        try {
                            familyTree.getAlSpouse().get(i).setDateOfDeath(ba.convertDate(familyTree.getAlSpouse().get(i).getDateOfDeath()));
                        } catch (Exception e) {
                        }
                        long id = dbObj.createFriendFamilyProfile(familyTree
                                .getAlSpouse().get(i));
                        MeData et = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                        dbObj.updateSpouseID(et.getMyId(), String.valueOf(id), true);
                    }
                    // Siblings share the friend's father, so each sibling's parent id is set to
                    // the father id found through the friend's row. This depends on the parents
                    // loop having run first.
                    for (int i = 0; i < familyTree.getAlSiblings().size(); i++) {
                        familyTree.getAlSiblings().get(i).setRelation("4");
                        familyTree.getAlSiblings().get(i).setDateOfBirth(ba.convertDate(familyTree.getAlSiblings().get(i).getDateOfBirth()));
                        try {
                            familyTree.getAlSiblings().get(i).setDateOfDeath(ba.convertDate(familyTree.getAlSiblings().get(i).getDateOfDeath()));
                        } catch (Exception e) {
                        }
                        long siblingId = dbObj
                                .createFriendFamilyProfile(familyTree
                                        .getAlSiblings().get(i));
                        MeData et = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                        Parents pObj = new Parents(con, true, et.getMyId());
                        dbObj.updateParentIDByFamilyProfileID(String
                                .valueOf(siblingId), pObj.getFatherid(), true);
                    }
                    // Each child's parent id is set to the friend's own row.
                    for (int i = 0; i < familyTree.getAlchilds().size(); i++) {
                        familyTree.getAlchilds().get(i).setRelation("2");
                        familyTree.getAlchilds().get(i).setDateOfBirth(ba.convertDate(familyTree.getAlchilds().get(i).getDateOfBirth()));
                        try {
                            familyTree.getAlchilds().get(i).setDateOfDeath(ba.convertDate(familyTree.getAlchilds().get(i).getDateOfDeath()));
                        } catch (Exception e) {
                        }
                        long childId = dbObj.createFriendFamilyProfile(familyTree
                                .getAlchilds().get(i));
                        MeData me = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                        dbObj.updateParentIDByFamilyProfileID(String
                                .valueOf(childId), me.getMyId(), true);
                    }
                    // Grandparents repeat the parents pattern one level up. Index 0 becomes the
                    // parent of the friend's father, and index 1 becomes the spouse of the
                    // grandfather resolved through GrandParents. The parent links must therefore
                    // already exist.
                    for (int i = 0; i < familyTree.getAlGrandParents().size(); i++) {
                        if (i == 0) {
                            familyTree.getAlGrandParents().get(i).setRelation("1");
                        } else if (i == 1) {
                            familyTree.getAlGrandParents().get(i).setRelation("3");
                        }
                        familyTree.getAlGrandParents().get(i).setDateOfBirth(ba.convertDate(familyTree.getAlGrandParents().get(i).getDateOfBirth()));
                        try {
                            familyTree.getAlGrandParents().get(i).setDateOfDeath(ba.convertDate(familyTree.getAlGrandParents().get(i).getDateOfDeath()));
                        } catch (Exception e) {
                        }
                        long parentId = dbObj.createFriendFamilyProfile(familyTree
                                .getAlGrandParents().get(i));
                        if (i == 0) {
                            MeData et = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                            Parents pObj = new Parents(con, true, et.getMyId());
                            dbObj.updateParentIDByFamilyProfileID(pObj.getFatherid(), String
                                    .valueOf(parentId), true);
                        } else if (i == 1) {
                            MeData et = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                            GrandParents gObj = new GrandParents(con, true, et.getMyId());
                            dbObj.updateSpouseID(gObj.getGrandFatherid(),
                                    String.valueOf(parentId), true);
                        }
                    }
                    // Great-grandparents repeat the pattern once more. Index 0 becomes the parent
                    // of the grandfather, and index 1 becomes the spouse of the great-grandfather.
                    // This relies on the grandparent links made just above.
                    for (int i = 0; i < familyTree.getAlGreatGrandParents().size(); i++) {
                        if (i == 0) {
                            familyTree.getAlGreatGrandParents().get(i).setRelation("1");
                        } else if (i == 1) {
                            familyTree.getAlGreatGrandParents().get(i).setRelation("3");
                        }
                        familyTree.getAlGreatGrandParents().get(i).setDateOfBirth(ba.convertDate(familyTree.getAlGreatGrandParents().get(i).getDateOfBirth()));
                        try {
                            familyTree.getAlGreatGrandParents().get(i).setDateOfDeath(ba.convertDate(familyTree.getAlGreatGrandParents().get(i).getDateOfDeath()));
                        } catch (Exception e) {
                        }
                        long parentId = dbObj.createFriendFamilyProfile(familyTree
                                .getAlGreatGrandParents().get(i));
                        if (i == 0) {
                            MeData et = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                            GrandParents gObj = new GrandParents(con, true, et.getMyId());
                            dbObj.updateParentIDByFamilyProfileID(gObj.getGrandFatherid(), String
                                    .valueOf(parentId), true);
                        } else if (i == 1) {
                            MeData et = new MeData(con, SharedPref.getInstance().getFriendUserId(), true);
                            GreatGrandParents ggObj = new GreatGrandParents(con, true, et.getMyId());
                            dbObj.updateSpouseID(ggObj.getGreatGrandFatherid(),
                                    String.valueOf(parentId), true);
                        }
                    }

                    // The handle is closed before the callback runs. The close at the end of the
                    // method runs again on this path.
                    dbObj.close();
                    asyncResult.resultData(familyTree);
                } else {
                    // A success status with no tree sends the user to TreeActivity. The cast
                    // requires con to be an Activity; if it is not, the ClassCastException leads
                    // to somethingWrong after the new activity has already been started.
                    con.startActivity(new Intent(con, TreeActivity.class));
                    ((Activity) con).finish();
                }
            } else {
                // A not-found status is handled like a missing tree. Any other status, such as the
                // empty one set after an exception, shows tryAgain.
                if (Config.status.equalsIgnoreCase(con.getString(R.string.not_found))) {
                    con.startActivity(new Intent(con, TreeActivity.class));
                    ((Activity) con).finish();
                } else {
                    ba.tryAgain(con);
                }
            }

        } catch (Exception e) {
            // Any exception from the branches above ends here instead of propagating on the UI
            // thread, for example a failed birth-date conversion or a null member list.
            ba.somethingWrong(con);
        }
        // Runs after each branch above and closes the dialog that onPreExecute opened.
        pd.dismissProgressDialog();
        dbObj.close();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog stays up through the network call and all database writes in onPostExecute.
        pd.displayProgressDialog(con);
    }
}
