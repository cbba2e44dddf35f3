/*
 * Stores a family tree on the device in SQLite, in three tables: the user's own relatives, a
 * second table with the same shape for a friend's tree, and chat messages. Profile rows point at
 * each other by local id, kept as text in parent_id and spouse_id, with "0" meaning no link, and
 * the readers follow those links to build lists of children, siblings and ancestors. Deleting a
 * profile only sets is_deleted and is_sync to "1", so most readers filter on is_deleted "0" and
 * the sync readers collect the rows still waiting for upload. Write methods call open() to set
 * ourDatabase and close() afterwards, while readers query ourHelper.getReadableDatabase()
 * directly. In most methods the isFriend flag picks the friend table instead of the family table.
 */
package com.zalviren.familytree.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviren.familytree.models.DeleteProfile;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import java.util.ArrayList;

/**
 * Each public method runs its own queries and keeps no rows in memory. The only state kept between
 * calls is the helper, the database last opened into ourDatabase and the reused ContentValues in
 * cv.
 */
public class FamilyTreeDb {

	private final static String Database_name = "Familytreedb.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that have an older
	 * file. A fresh install runs onCreate and gets the current schema instead.
	 */
	private final static int Database_version = 14;

	// columns for table  'family_profile_table'
	private static final String FamilyProfileTable = "family_profile_table";
	
	/**
	 * Has the same columns as the family table except link_requested_user_id and
	 * update_profile_picture_path, so the methods that write those two columns target only
	 * FamilyProfileTable.
	 */
	private static final String FriendFamilyProfileTable = "friend_family_profile_table";
	
	/**
	 * Account id stored with a profile row. getFamilyIdbyUserID, getParentID, getSpouseIdByUserId
	 * and getUserDataByUserId look rows up by it.
	 */
	private static final String utUserId = "user_id";
	
	/**
	 * Local autoincrement key. parent_id and spouse_id hold these ids as text, and the readers
	 * copy this value into FamilyProfile.setUserProfileId.
	 */
	private static final String mfpFamilyProfileId = "family_profile_id";
	
	private static final String mfpBirthPlace = "birth_place";
	
	private static final String mfpDOB = "date_of_birth";
	
	private static final String mfpFirstName = "first_name";
	
	private static final String mfpLastName = "last_name";
	
	private static final String mfpGender = "gender";
	
	private static final String mfpImage = "image";
	
	private static final String mfpIsAlive = "is_alive";
	
	private static final String mfpMarriageStatus = "is_married";
	
	/**
	 * Local id of the parent row. The column default "0" marks a root, and getParentIDByProfileId
	 * also reports "0" when the parent row is missing or deleted.
	 */
	private static final String mfpParentId = "parent_id";
	
	/**
	 * Local id of the spouse row, or "0" when there is none. familyMemberEntry leaves it at the
	 * default, so links between couples are set afterwards with updateSpouseID.
	 */
	private static final String mfpSpouseId = "spouse_id";
	
	private static final String mfpVillage = "village";
	
	private static final String mfpMaternalPlace = "maternal_place";
	
	private static final String mfpEducation = "education";
	
	private static final String mfpAddress = "address";
	
	private static final String mfpCity = "city";
	
	private static final String mfpCountry = "country";
	
	private static final String mfpState = "state";
	
	private static final String mfpProfilePicturePath = "profile_picture_path";
	
	private static final String mfpPhoneNo = "phone_no";

	private static final String mfpHeight = "height";
	
	private static final String mfpWeight = "weight";
	
	private static final String mfpDOD = "date_of_death";
	
	private static final String mfpDOA = "date_of_anniversary";
	
	/**
	 * Server-side id. "-1" marks a row that has not been uploaded yet (see getInsertedData and
	 * isUploadDataToServer), and updateSidByFamilyProfileId replaces it once an id is known.
	 */
	private static final String mfpSId = "s_id";
	
	private static final String mfpEmail="email";
	
	private static final String mfpMobileNo="mobile_no";
	
	/**
	 * "1" flags a row whose change or deletion still has to be uploaded. getUpdatedData and
	 * getDeletedData split these rows by is_deleted.
	 */
	private static final String mfpIsSync="is_sync";

	/**
	 * Relation code. The delete and sync paths branch on its exact text, such as "1" to "5", so
	 * codes must be stored as these plain strings.
	 */
	private static final String mfpRelation="relation";
	
	/**
	 * Soft-delete flag. "1" hides the row from the live readers, while the private ...ForDelete
	 * helpers and getFamilyIdBySId ignore it.
	 */
	private static final String mfpIsDeleted="is_deleted";
	
	/**
	 * "-1" means a link request is pending (set by linkProfileId) and "0" means unlinked. Any
	 * other value is matched as a user id by unlinkProfileId and updateLiveProfileIdByUserId.
	 */
	private static final String mfpLiveProfileUserId="live_profile_user_id";

	/**
	 * Holds a newly set picture path so that getUpdatedData can upload only changed pictures. This
	 * column exists only in the family table.
	 */
	private static final String mfpUpdateProfilePicturePath="update_profile_picture_path";

	/**
	 * User id that a link request went to. getLinkSentData reads it and unlinkIfLinkSent matches
	 * on it.
	 */
	private static final String mfpLinkRequestedUserId="link_requested_user_id";

	/**
	 * Owns the database connection. Every read goes through its getReadableDatabase(), which
	 * reopens the file after close().
	 */
	private DBHelper ourHelper;
	/**
	 * Writable database set by open(). Write methods use it, so they must call open() first, and
	 * close() shuts it down with the helper.
	 */
	private SQLiteDatabase ourDatabase;
	/**
	 * Scratch ContentValues. Every write assigns a fresh instance before filling it, so no values
	 * carry over from one call to the next.
	 */
	private ContentValues cv;

	/**
	 * A DEFAULT applies only to a column left out of the ContentValues. A put of null stores NULL,
	 * and on the NOT NULL columns (date_of_birth, first_name, last_name, is_alive) it makes insert
	 * return -1.
	 */
	private final static String StrCREATE_My_Family_Profile_Table = "CREATE TABLE " + FamilyProfileTable + "("
			+ mfpFamilyProfileId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ utUserId + " VARCHAR ,"
			+ mfpBirthPlace + " VARCHAR ,"
			+ mfpDOB + " VARCHAR NOT NULL,"
			+ mfpFirstName + " VARCHAR NOT NULL,"
			+ mfpLastName + " VARCHAR NOT NULL,"
			+ mfpGender + " VARCHAR DEFAULT 3,"
			+ mfpImage + " BLOB ,"
			+ mfpIsAlive + " VARCHAR NOT NULL,"
			+ mfpMarriageStatus + " VARCHAR DEFAULT 3,"
			+ mfpParentId +" VARCHAR DEFAULT 0 ,"
			+ mfpSpouseId + " VARCHAR DEFAULT 0 ,"
			+ mfpVillage + " VARCHAR ,"
			+ mfpMaternalPlace + " VARCHAR ,"
			+ mfpEducation + " VARCHAR ,"
			+ mfpCity + " VARCHAR ,"
			+ mfpAddress + " VARCHAR ,"
			+ mfpCountry + " VARCHAR ,"
			+ mfpState + " INTEGER , "
			+ mfpProfilePicturePath + " BLOB , "
			+ mfpPhoneNo + " VARCHAR , "
			+ mfpHeight + " VARCHAR DEFAULT 0, "
			+ mfpWeight + " VARCHAR DEFAULT 0, "
			+ mfpDOD +" VARCHAR DEFAULT '0000-00-00 00:00:00', "
			+ mfpDOA +" VARCHAR DEFAULT '0000-00-00 00:00:00', "
			+ mfpSId + " VARCHAR DEFAULT 0, "
			+ mfpEmail + " VARCHAR , "
			+ mfpMobileNo + " VARCHAR , "
			+ mfpRelation + " VARCHAR , "
			+ mfpLiveProfileUserId + " VARCHAR , "
			+ mfpLinkRequestedUserId + " VARCHAR , "
			+ mfpIsDeleted + " VARCHAR DEFAULT 0 , "
			+ mfpUpdateProfilePicturePath + " VARCHAR ,"
			+ mfpIsSync + " VARCHAR );";

	/**
	 * createTableforFriend repeats this column list word for word, so a change here must be made
	 * there too.
	 */
	private final static String StrCREATE_My_Friend_Profile_Table = "CREATE TABLE " + FriendFamilyProfileTable + "("
			+ mfpFamilyProfileId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ utUserId + " VARCHAR ,"
			+ mfpBirthPlace + " VARCHAR ,"
			+ mfpDOB + " VARCHAR NOT NULL,"
			+ mfpFirstName + " VARCHAR NOT NULL,"
			+ mfpLastName + " VARCHAR NOT NULL,"
			+ mfpGender + " VARCHAR NOT NULL DEFAULT 3,"
			+ mfpImage + " BLOB ,"
			+ mfpIsAlive + " VARCHAR NOT NULL,"
			+ mfpMarriageStatus + " VARCHAR DEFAULT 3,"
			+ mfpParentId +" VARCHAR DEFAULT 0 ,"
			+ mfpSpouseId + " VARCHAR DEFAULT 0 ,"
			+ mfpVillage + " VARCHAR ,"
			+ mfpMaternalPlace + " VARCHAR ,"
			+ mfpEducation + " VARCHAR ,"
			+ mfpCity + " VARCHAR ,"
			+ mfpAddress + " VARCHAR ,"
			+ mfpCountry + " VARCHAR ,"
			+ mfpState + " INTEGER , "
			+ mfpProfilePicturePath + " BLOB , "
			+ mfpPhoneNo + " VARCHAR , "
			+ mfpHeight + " VARCHAR DEFAULT 0, "
			+ mfpWeight + " VARCHAR DEFAULT 0, "
			+ mfpDOD +" VARCHAR DEFAULT '0000-00-00 00:00:00', "
			+ mfpDOA +" VARCHAR DEFAULT '0000-00-00 00:00:00', "
			+ mfpSId + " VARCHAR DEFAULT 0, "
			+ mfpEmail + " VARCHAR , "
			+ mfpMobileNo + " VARCHAR , "
			+ mfpRelation + " VARCHAR , "
			+ mfpLiveProfileUserId + " VARCHAR , "
			+ mfpIsDeleted + " VARCHAR DEFAULT 0 , "
			+ mfpIsSync + " VARCHAR );";

	private static final String CHATTABLE="chat_table";

	private static final String msgID="msg_id";
	private static final String msgUSERID="msg_user_id";
	private static final String msgTOUSERID="msg_to_user_id";
	private static final String msgLIVEID="msg_live_id";
	private static final String msgFNAME="msg_fname";
	private static final String msgLNAME="msg_lname";
	private static final String msgTEXT="msg_text";
	private static final String msgISDELIVERED="msg_delivered";
	private static final String msgISREAD="msg_read";
	private static final String msgISDELETED="msg_deleted";
	private static final String msgCREATEDATOWN="msg_created_at_own";
	private static final String msgIsSync = "msg_is_sync";

	/**
	 * IF NOT EXISTS lets onUpgrade run this statement on every upgrade without failing on an
	 * existing table. msg_live_id holds "-1" until updateMsgId stores the server id.
	 */
	private final static String StrCREATE_My_CHAT_Table = "CREATE TABLE IF NOT EXISTS " + CHATTABLE+ "("
			+ msgID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ msgLIVEID + " VARCHAR ,"
			+ msgFNAME + " VARCHAR NOT NULL,"
			+ msgLNAME + " VARCHAR NOT NULL,"
			+ msgUSERID + " VARCHAR NOT NULL, "
			+ msgTEXT + " VARCHAR NOT NULL, "
			+ msgTOUSERID + " VARCHAR NOT NULL, "
			+ msgISDELIVERED + " VARCHAR DEFAULT 0, "
			+ msgISREAD + " VARCHAR DEFAULT 0, "
			+ msgISDELETED +" VARCHAR DEFAULT 0 , "
			+ msgCREATEDATOWN + " VARCHAR NOT NULL, "
			+ msgIsSync + " VARCHAR DEFAULT 0" + ");";

	/**
	 * Opens Familytreedb.db at Database_version. SQLiteOpenHelper decides on the first open
	 * whether onCreate or onUpgrade runs.
	 */
	@SuppressWarnings("WeakerAccess")
	private static class DBHelper extends SQLiteOpenHelper {

		final Context con;

		public DBHelper(Context con) {
			super(con, Database_name, null, Database_version);
			this.con = con;
		}

		/**
		 * Runs the three CREATE statements on a new file. No table references another, so their
		 * order does not matter. Any exception is caught and ignored.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			try {

				db.execSQL(StrCREATE_My_Family_Profile_Table);
				db.execSQL(StrCREATE_My_Friend_Profile_Table);
				db.execSQL(StrCREATE_My_CHAT_Table);

			} catch (Exception ignored) {

			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion > oldVersion) {

				try {
					// Added columns are plain VARCHAR without the NOT NULL or DEFAULT clauses of
					// the CREATE statements. Existing rows therefore hold NULL in them; for
					// example date_of_anniversary is NULL rather than '0000-00-00 00:00:00'.
					String[] familyTableColumns = {
							mfpEducation,
							"maternal_place",
							"date_of_anniversary",
							"live_profile_user_id",
							"link_requested_user_id",
							"update_profile_picture_path"
					};

					for (String column : familyTableColumns) {
						if (!existsColumnInTable(db, FamilyProfileTable, column)) {
							db.execSQL("ALTER TABLE " + FamilyProfileTable +
									" ADD COLUMN " + column + " VARCHAR");
						}
					}

					// update_profile_picture_path is left out here because the friend table never
					// has that column.
					String[] friendTableColumns = {
							mfpEducation,
							"maternal_place",
							"date_of_anniversary",
							"live_profile_user_id",
							"link_requested_user_id"
					};

					for (String column : friendTableColumns) {
						if (!existsColumnInTable(db, FriendFamilyProfileTable, column)) {
							db.execSQL("ALTER TABLE " + FriendFamilyProfileTable +
									" ADD COLUMN " + column + " VARCHAR");
						}
					}

					// Creates the chat table for files that predate it. Where the table already
					// exists, IF NOT EXISTS turns this into a no-op.
					db.execSQL(StrCREATE_My_CHAT_Table);

				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Only builds the helper. No file is opened until the first getReadableDatabase() or open()
	 * call.
	 */
	public FamilyTreeDb(Context c) {
		ourHelper = new DBHelper(c);
	}
	
//	returns true when the given column of the current row is not null
	private boolean checkColumnNull(Cursor cursor, String coloumnName)
	{
		// getColumnIndex returns -1 for an unknown name, so callers pass only columns that exist
		// in the queried table.
		return !(cursor.isNull(cursor.getColumnIndex(coloumnName)));
	}

//	marks as deleted every account whose spouse id is the profile id passed as parameter, except the self profile
	private void deleteAccountsContainsProfileId(String toDeleteId)
	{
		// Opens and closes the database itself, so a caller cannot count on ourDatabase staying
		// open after this returns.
		open();
		cv = new ContentValues();
		cv.put(mfpIsSync, "1");
		cv.put(mfpIsDeleted, "1");
		// Setting is_sync together with is_deleted queues these rows for getDeletedData.
		ourDatabase.update(FamilyProfileTable, cv, mfpSpouseId + "=? and "+
				mfpRelation+"!=?", new String[] { toDeleteId,"5" });
		close();
	}

	private static boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
		Cursor mCursor = inDatabase.rawQuery(
				"PRAGMA table_info(" + inTable + ")", null);
		if (mCursor.moveToFirst()) {
			do {
				int nameColumnIndex = mCursor.getColumnIndex("name");
				if(nameColumnIndex!=-1){
					String currentColumn = mCursor.getString(nameColumnIndex);
					if (currentColumn.equals(columnToCheck)) {
						// The cursor is closed on both return paths.
						mCursor.close();
						return true;
					}
				}
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return false;
	}

	//this function will return family id by s id
	private String getFamilyIdBySId(String sid)
	{
		// Has no is_deleted filter, so getDeletedData can map a deleted row's s_id back to its
		// local id. When several rows share an s_id, such as "-1", the first row returned is used.
		Cursor cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpSId+"=?", new String[] {sid}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return "";
		}
		String familyId;
		cursor.moveToFirst();
		familyId=String.valueOf(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId)));
		cursor.close();
		return familyId;
	}
	
	//this function will return parent id of the profile id passed as parameter, including deleted members
	private String getParentIDByProfileIdForDelete(String profileId)
	{
		// Includes deleted rows because it serves the delete sync, where the parents may already
		// be marked. An unknown id returns "0", the same text as a root row's parent_id.
		Cursor cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=?", new String[] {profileId}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return String.valueOf(0);
		}
		cursor.moveToFirst();
		String parentId=cursor.getString(cursor.getColumnIndex(mfpParentId));
		cursor.close();
		return parentId;
	}

	//this function will return s id by family id
	private String getSIdByFamilyId(String profileId)
	{
		// Also has no is_deleted filter. It returns "" when the id is unknown, and getDeletedData
		// passes that "" on as the related id.
		Cursor cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=?", new String[] {profileId}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return "";
		}
		String s_id;
		cursor.moveToFirst();
		s_id=String.valueOf(cursor.getInt(cursor.getColumnIndex(mfpSId)));
		cursor.close();
		return s_id;
	}
	
	//this function will fetch s id of the child of the parent id passed as parameter
	private String getSIdByParentId(String sid,boolean isFriend)
	{
		// Returns only the first live child's s_id, or "" when the parent has no live child.
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] {sid,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] {sid,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return "";
		}
		String s_id;
		cursor.moveToFirst();
		s_id=String.valueOf(cursor.getInt(cursor.getColumnIndex(mfpSId)));
		cursor.close();
		return s_id;
	}

	//this function will return s id of the child of the parent id passed as parameter, including deleted members
	private String getSIdByParentIdForDelete(String parentId)
	{
		// Like getSIdByParentId but without the is_deleted filter, and only in the family table.
		Cursor cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=?", new String[] {parentId}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return "";
		}
		String s_id;
		cursor.moveToFirst();
		s_id=String.valueOf(cursor.getInt(cursor.getColumnIndex(mfpSId)));
		cursor.close();
		return s_id;
	}

	//this function will get s id  of spouse id passed as parameter
	private String getSIdIdBySpouseId(String spouseId,boolean isFriend)
	{
		// Returns the s_id of the first live row whose spouse_id equals the given local id, or ""
		// when there is none.
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpSpouseId+"=? and "+mfpIsDeleted+"=?", new String[] { spouseId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpSpouseId+"=? and "+mfpIsDeleted+"=?", new String[] { spouseId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return "";
		}
		cursor.moveToFirst();
		String s_id=cursor.getString(cursor.getColumnIndex(mfpSId));
		cursor.close();
		return s_id;
	}

	//this function will get s id  of spouse id passed as parameter
	private String getSIdIdBySpouseIdForDelete(String spouseId)
	{
		// The same lookup as getSIdIdBySpouseId but deleted rows count, because a spouse deleted
		// in the same operation must still be found.
		Cursor cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpSpouseId+"=?", new String[] { spouseId}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return "";
		}
		cursor.moveToFirst();
		String s_id=cursor.getString(cursor.getColumnIndex(mfpSId));
		cursor.close();
		return s_id;
	}

	//this function is for to fetch sibling of profile id deleted
	private String getSiblingIDByParentId(String parentId,String profileId)
	{
		// Takes any row with the same parent except profileId, deleted or not. Returns "0" when
		// there is none.
		Cursor cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpFamilyProfileId+"!=?", new String[] {parentId,profileId}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return String.valueOf(0);
		}
		cursor.moveToFirst();
		String s_Id = cursor.getString(cursor.getColumnIndex(mfpSId));
		cursor.close();
		return s_Id;
	}

//	this function is used to check if the family id is one of your own parents
	public boolean checkIfIsRelatedWithMe(String familyId)
	{
		// Starts from the signed-in user's own row, found through the user id in SharedPref, and
		// collects its ancestors. The user's own id is not in that list, so passing it returns
		// false. If the user has no live row, myFamilyId is "", getParentIDByProfileId returns "0"
		// and the list stays empty.
		String myFamilyId = getFamilyIdbyUserID(false, SharedPref.getInstance().getUserId());
		ArrayList<String> myParentList = new ArrayList<>();
		myParentList = getAllMyParents(myFamilyId, myParentList);
		if(myParentList.contains(familyId))
			return true;
		else
			return false;
	}

	//this function returns true when the member exists and is not deleted
	public boolean checkIsMemberDeleted(String familyId, boolean isFriend)
	{
		Cursor cursor;
		// Starts as true and becomes false when no live row matches. For example, a row with
		// is_deleted "1" gives false, and so does "0", a root's parent id, because AUTOINCREMENT
		// ids start at 1.
		boolean isDeleted = true;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);

		if(cursor.getCount()<=0)
		{
			isDeleted = false;
		}
		cursor.close();
		return isDeleted;
	}

	/**
	 * Closes every database the helper has opened, ourDatabase included. Later reads reopen the
	 * file through getReadableDatabase().
	 */
	public void close() {
		ourHelper.close();
	}

//	this function will insert family profile data into Family profile table
	public long createFamilyProfile(FamilyProfile profile) {
		// A profile whose server id already has a live row is skipped, and 0 is returned. "-1" ids
		// are never checked, because many unsent rows share that value. Otherwise the result is
		// the new row id, or -1 when the insert fails. getUserProfileId() must not be null, since
		// equals is called on it.
		if(!profile.getUserProfileId().equals("-1") && isUserAvailable(profile.getUserProfileId()))
			return 0;

		open();
		cv = new ContentValues();
		cv.put(utUserId, profile.getUserId());
		cv.put(mfpBirthPlace, profile.getBirthPlace());
		cv.put(mfpDOB, profile.getDateOfBirth());
		cv.put(mfpFirstName, profile.getFirstName());
		cv.put(mfpLastName, profile.getLastName());
		cv.put(mfpGender, profile.getGender());
		cv.put(mfpIsAlive, profile.getIsAlive());
		cv.put(mfpMarriageStatus, profile.getMarriageStatus());
		cv.put(mfpVillage, profile.getVillage());
		cv.put(mfpMaternalPlace, profile.getMaternalPlace());
		cv.put(mfpEducation, profile.getEducation());
		// Unlike familyMemberEntry, this stores the given spouse id. parent_id is never put, so a
		// new row starts as a root with "0" until updateParentIDByFamilyProfileID sets it.
		cv.put(mfpSpouseId, profile.getSpouseId());
		cv.put(mfpCity, profile.getCity());
		cv.put(mfpAddress, profile.getAddress());
		try {
			// equalsIgnoreCase(null) is false for any string, so the path is stored only when it
			// is non-empty. A null path throws NullPointerException, which the catch absorbs,
			// leaving the column NULL.
			if ((!(profile.getProfilePicturePath().equalsIgnoreCase("")))
					|| (profile.getProfilePicturePath().equalsIgnoreCase(null)))
				cv.put(mfpProfilePicturePath, profile.getProfilePicturePath());
		} catch (NullPointerException ignored) {
		}
		try {
			cv.put(mfpImage, profile.getImage());
		} catch (NullPointerException ignored) {
		}

		cv.put(mfpPhoneNo, profile.getPhoneNo());
		cv.put(mfpHeight, profile.getHeight());
		cv.put(mfpWeight, profile.getWeight());
		cv.put(mfpDOD, profile.getDateOfDeath());
		cv.put(mfpDOA, profile.getDateOfAnniversary());
		// The model's user profile id goes into the server id column. Readers such as
		// getProfileByFamilyId do the reverse: they put the local row id into setUserProfileId and
		// the server id into setSId.
		cv.put(mfpSId, profile.getUserProfileId());
		cv.put(mfpEmail, profile.getEmail());
		cv.put(mfpMobileNo, profile.getMobileNo());
		cv.put(mfpIsSync, profile.getSync());
		cv.put(mfpRelation, profile.getRelation());
		cv.put(mfpLiveProfileUserId, profile.getLiveProfileUserId());

		Log.d("createFamilypro", "data inserted");
		// On success, the result is the new local family_profile_id.
		long output = ourDatabase.insert(FamilyProfileTable, null, cv);
		close();
		return output;
	}

	//this function will insert friend's family data
	public long createFriendFamilyProfile(FamilyProfile profile) {
		// Writes to the friend table with no duplicate check and without spouse or parent ids.
		// Those keep their "0" defaults until updateSpouseID and updateParentIDByFamilyProfileID
		// set them.
		open();
		cv = new ContentValues();
		cv.put(utUserId, profile.getUserId());
		cv.put(mfpBirthPlace, profile.getBirthPlace());
		cv.put(mfpDOB, profile.getDateOfBirth());
		cv.put(mfpFirstName, profile.getFirstName());
		cv.put(mfpLastName, profile.getLastName());
		cv.put(mfpGender, profile.getGender());
		cv.put(mfpIsAlive, profile.getIsAlive());
		cv.put(mfpMarriageStatus, profile.getMarriageStatus());
		cv.put(mfpVillage, profile.getVillage());
		cv.put(mfpMaternalPlace, profile.getMaternalPlace());
		cv.put(mfpEducation, profile.getEducation());
		cv.put(mfpCity, profile.getCity());
		cv.put(mfpAddress, profile.getAddress());
		try {
			if ((!(profile.getProfilePicturePath().equalsIgnoreCase("")))
					|| (profile.getProfilePicturePath().equalsIgnoreCase(null)))
				cv.put(mfpProfilePicturePath, profile.getProfilePicturePath());
		} catch (NullPointerException ignored) {
		}
		try {
			cv.put(mfpImage, profile.getImage());
		} catch (NullPointerException ignored) {
		}

		cv.put(mfpPhoneNo, profile.getPhoneNo());
		cv.put(mfpHeight, profile.getHeight());
		cv.put(mfpWeight, profile.getWeight());
		cv.put(mfpDOD, profile.getDateOfDeath());
		cv.put(mfpDOA, profile.getDateOfAnniversary());
		cv.put(mfpSId, profile.getUserProfileId());
		cv.put(mfpEmail, profile.getEmail());
		cv.put(mfpMobileNo, profile.getMobileNo());
		cv.put(mfpIsSync, profile.getSync());
		cv.put(mfpRelation, profile.getRelation());
		cv.put(mfpLiveProfileUserId, profile.getLiveProfileUserId());
		Log.d("createFriendFamilypro", "data inserted");
		long output = ourDatabase.insert(FriendFamilyProfileTable, null, cv);
		close();
		return output;
	}

	//this function will insert message data into message table
	public long createMessageEntry(Message message) {
		// Returns the new msg_id. The delivered, read, deleted and sync flags start at their "0"
		// defaults.
		open();

		cv = new ContentValues();
		cv.put(msgFNAME, message.getFirstname());
		cv.put(msgLNAME, message.getLastname());
		cv.put(msgTOUSERID, message.getToUserId());
		cv.put(msgUSERID, message.getUserid());
		cv.put(msgTEXT, message.getMessage());
		// A message without a server id gets "-1" in msg_live_id, which updateMsgId later
		// replaces.
		if(message.getMessageId()==null)
			cv.put(msgLIVEID, "-1");
		else
			cv.put(msgLIVEID, message.getMessageId());
		// The creation time comes from Utills.localToGMT() at the moment of insert, not from the
		// message object.
		cv.put(msgCREATEDATOWN, Utills.localToGMT());

		Log.d("message", "data inserted");
		long r = ourDatabase.insert(CHATTABLE, null, cv);

		return r;
	}
	
	//this function will create table for friend data if already exists will drop it
	public void createTableforFriend()
	{
		// Drops every friend row before creating the empty table, so this call resets the friend
		// tree rather than just creating the table when it is missing.
		open();
		ourDatabase.execSQL("DROP TABLE IF EXISTS " + FriendFamilyProfileTable);
		// Same column list as StrCREATE_My_Friend_Profile_Table; the two must change together.
		String createFamilyFriendTable = "CREATE TABLE " + FriendFamilyProfileTable + "("
				+ mfpFamilyProfileId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ utUserId + " VARCHAR ,"
				+ mfpBirthPlace + " VARCHAR ,"
				+ mfpDOB + " VARCHAR NOT NULL,"
				+ mfpFirstName + " VARCHAR NOT NULL,"
				+ mfpLastName + " VARCHAR NOT NULL,"
				+ mfpGender + " VARCHAR NOT NULL DEFAULT 3,"
				+ mfpImage + " BLOB ,"
				+ mfpIsAlive + " VARCHAR NOT NULL,"
				+ mfpMarriageStatus + " VARCHAR DEFAULT 3,"
				+ mfpParentId +" VARCHAR DEFAULT 0 ,"
				+ mfpSpouseId + " VARCHAR DEFAULT 0 ,"
				+ mfpVillage + " VARCHAR ,"
				+ mfpMaternalPlace + " VARCHAR ,"
				+ mfpEducation + " VARCHAR ,"
				+ mfpCity + " VARCHAR ,"
				+ mfpAddress + " VARCHAR ,"
				+ mfpCountry + " VARCHAR ,"
				+ mfpState + " INTEGER , "
				+ mfpProfilePicturePath + " BLOB , "
				+ mfpPhoneNo + " VARCHAR , "
				+ mfpHeight + " VARCHAR DEFAULT 0, "
				+ mfpWeight + " VARCHAR DEFAULT 0, "
				+ mfpDOD +" VARCHAR DEFAULT '0000-00-00 00:00:00', "
				+ mfpDOA +" VARCHAR DEFAULT '0000-00-00 00:00:00', "
				+ mfpSId + " VARCHAR DEFAULT 0, "
				+ mfpEmail + " VARCHAR , "
				+ mfpMobileNo + " VARCHAR , "
				+ mfpRelation + " VARCHAR , "
				+ mfpLiveProfileUserId + " VARCHAR , "
				+ mfpIsDeleted + " VARCHAR DEFAULT 0 , "
				+ mfpIsSync + " VARCHAR );";
		ourDatabase.execSQL(createFamilyFriendTable);
		close();
	}

	//this void function will mark all data of the family table as deleted, other tables are not touched
	public void deleteAllAccounts()
	{
		// Soft-deletes every row of the family table and queues all of them for getDeletedData.
		// The friend and chat tables are left unchanged.
		open();
		cv = new ContentValues();
		cv.put(mfpIsSync, "1");
		cv.put(mfpIsDeleted, "1");
		ourDatabase.update(FamilyProfileTable, cv, null, null);
		// This cursor is closed without being read, so it has no effect on the update above.
		Cursor cursor = ourHelper.getReadableDatabase().query(FamilyProfileTable, null, null, null, null, null, null);
		cursor.close();
		close();
	}

	//	this function will delete any family member
	public void deleteFamilyMember(String familyId,String myFamilyId)
	{
		// familyId must name a live row. Otherwise getProfileByFamilyId returns an empty profile,
		// and switching on its null relation throws NullPointerException.
		FamilyProfile	singleUserData = getProfileByFamilyId(familyId, false);
		switch(singleUserData.getRelation())
		{
			// Relation code 5 soft-deletes the whole family table through deleteAllAccounts.
			case "5":
				deleteAllAccounts();
				break;
			case "12":
			case "14":
			case "3":
			case "6":
				// Passing familyId as both arguments makes the starting row the protected one. It
				// skips the spouse cleanup only for that row, while each ancestor above it also
				// has its spouse-linked rows and its spouse marked.
				deleteFemaleUser(familyId, familyId);
				break;
			default:
				// For an ancestor of the signed-in user that has a parent, the recursion runs
				// first, so the rows are marked from the top of the chain down to this one. The
				// parent must be read before this row is marked, because getProfileByFamilyId
				// finds only live rows.
				if(checkIfIsRelatedWithMe(familyId) && singleUserData.getParentId() != null && !singleUserData.getParentId().equalsIgnoreCase("0"))
				{
					deleteFamilyMember(singleUserData.getParentId(), myFamilyId);
				}
				else
				{
					// This branch is reached for the top ancestor, whose parent is "0", and for
					// any row outside the user's ancestor line. Only the top ancestor also gets
					// the spouse-linked rows marked.
					if(checkIfIsRelatedWithMe(familyId))//the deleted member is one of your own parents
					{
						deleteAccountsContainsProfileId(familyId); //also mark deleted the accounts whose spouse id is this member
					}
				}
				// Marks this row, and also its live spouse unless familyId equals myFamilyId.
				deleteProfileByProfileId(familyId, myFamilyId);
				break;
		}
	}

	/**
	 * Recurses to the top of the parent chain before marking anything, then marks rows on the way
	 * back down, so every lookup still sees live rows. Example: row 9 with parent 4, and row 4
	 * with parent "0", called as (9, 9). Row 4 is handled first, with its spouse-linked rows and
	 * its spouse marked; then row 9 is marked alone.
	 */
	public void deleteFemaleUser(String familyId,String myFamilyId)
	{
		FamilyProfile	singleUserData = getProfileByFamilyId(familyId, false);
		if(singleUserData.getParentId() != null && !singleUserData.getParentId().equalsIgnoreCase("0"))
		{
			deleteFemaleUser(singleUserData.getParentId(), myFamilyId);
		}
		if(!familyId.equalsIgnoreCase(myFamilyId))
			deleteAccountsContainsProfileId(familyId);
		deleteProfileByProfileId(familyId, myFamilyId);
	}

	//this function will delete all family relatives details
	public void deleteMultipleProfile(ArrayList<String> arrayList)
	{
		// Passes "" as myFamilyId, so each listed row also has its live spouse marked. Nothing
		// walks up or down the tree here.
		for(int i=0;i<arrayList.size();i++)
		{
			deleteProfileByProfileId(arrayList.get(i),"");
		}
	}

	/**
	 * Detaches all children of parentId by resetting their parent_id to "0", which makes them
	 * roots. It neither soft-deletes them nor sets is_sync.
	 */
	public void deleteParentId(String parentId)
	{
		open();
		cv = new ContentValues();
		cv.put(mfpParentId, "0");
		ourDatabase.update(FamilyProfileTable, cv, mfpParentId + "=?",
				new String[] { parentId });
		close();
	}

	public void deleteProfileByProfileId(String profileId,String myFamilyId)
	{
		open();
		cv = new ContentValues();
		cv.put(mfpIsSync, "1");
		cv.put(mfpIsDeleted, "1");
		// The spouse is looked up before profileId is marked, because getSpouseIdByFamilyProfileID
		// skips deleted rows and would return "0" afterwards. Example: row 7 with spouse_id "8"
		// and myFamilyId "3": rows 8 and 7 both get is_deleted and is_sync "1". With myFamilyId
		// "7", only row 7 is marked.
		if(!profileId.equalsIgnoreCase(myFamilyId))
		{
			String spouseId = getSpouseIdByFamilyProfileID(profileId, false);
			if(!spouseId.equalsIgnoreCase("0"))
				ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?", new String[] { spouseId });
		}
		ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?", new String[] { profileId });
		close();
	}

	/**
	 * Clears spouse_id on every row that points at spouseId, without marking those rows for sync.
	 */
	public void deleteSpouseId(String spouseId)
	{
		open();
		cv = new ContentValues();
		cv.put(mfpSpouseId, "0");
		ourDatabase.update(FamilyProfileTable, cv, mfpSpouseId + "=?",
				new String[] { spouseId });
		close();
	}

	/**
	 * Drops before creating because the family CREATE statement has no IF NOT EXISTS. The friend
	 * table keeps its rows.
	 */
	public void dropAllTables()
	{
		open();
		ourDatabase.execSQL("DROP TABLE IF EXISTS " + FamilyProfileTable);
		ourDatabase.execSQL("DROP TABLE IF EXISTS " + CHATTABLE);
		ourDatabase.execSQL(StrCREATE_My_Family_Profile_Table);
		ourDatabase.execSQL(StrCREATE_My_CHAT_Table);
		close();
	}

	/**
	 * Resets both profile tables; the chat table keeps its rows.
	 */
	public void dropFamilyTables()
	{
		open();
		ourDatabase.execSQL("DROP TABLE IF EXISTS " + FamilyProfileTable);
		ourDatabase.execSQL("DROP TABLE IF EXISTS " + FriendFamilyProfileTable);
		ourDatabase.execSQL(StrCREATE_My_Family_Profile_Table);
		ourDatabase.execSQL(StrCREATE_My_Friend_Profile_Table);
		close();
	}

//	this fucntion is used for insert family memeber data
	public long familyMemberEntry(FamilyProfile profile,boolean isFriend) {
		open();

		cv = new ContentValues();
		cv.put(utUserId, profile.getUserId());
		cv.put(mfpBirthPlace, profile.getBirthPlace());
		cv.put(mfpDOB, profile.getDateOfBirth());
		cv.put(mfpFirstName, profile.getFirstName());
		cv.put(mfpLastName, profile.getLastName());
		// Null gender and null marriage status become "1" here rather than the column default "3",
		// because an explicit put always overrides DEFAULT.
		cv.put(mfpGender, profile.getGender()==null?"1":profile.getGender());
		cv.put(mfpIsAlive, profile.getIsAlive());
		cv.put(mfpMarriageStatus, profile.getMarriageStatus()==null?"1":profile.getMarriageStatus());
		cv.put(mfpVillage, profile.getVillage());
		cv.put(mfpMaternalPlace, profile.getMaternalPlace());
		cv.put(mfpEducation, profile.getEducation());
		// spouse_id keeps its default: a downloaded spouseid is a server id, and the callers link
		// the couples by local id after the insert.
		cv.put(mfpCity, profile.getCity());
		cv.put(mfpAddress, profile.getAddress());
		// The path is stored as given, with no empty check, unlike createFamilyProfile.
		cv.put(mfpProfilePicturePath, profile.getProfilePicturePath());

		cv.put(mfpPhoneNo, profile.getPhoneNo());
		// Null height and null weight are written as "0", the same as the column default.
		cv.put(mfpHeight, profile.getHeight()==null?"0":profile.getHeight());
		cv.put(mfpWeight, profile.getWeight()==null?"0":profile.getWeight());
		cv.put(mfpDOD, profile.getDateOfDeath());
		cv.put(mfpDOA, profile.getDateOfAnniversary());
		cv.put(mfpSId, profile.getUserProfileId());
		cv.put(mfpEmail, profile.getEmail());
		cv.put(mfpMobileNo, profile.getMobileNo());
		cv.put(mfpIsSync, profile.getSync());
		cv.put(mfpRelation, profile.getRelation());
		cv.put(mfpLiveProfileUserId, profile.getLiveProfileUserId());

		Log.d("createFamilypro", "data inserted");
		long output=0;
		// Friend rows are inserted without a check. A family row whose server id already has a
		// live row is skipped with result 0, so inserting the same server id twice leaves one live
		// row. "-1" rows are always inserted.
		if(isFriend)
			output = ourDatabase.insert(FriendFamilyProfileTable, null, cv);
		else if(!(profile.getUserProfileId().equals("-1")) && isUserAvailable(profile.getUserProfileId()))
		{
			Log.e("else-insertMember",profile.getUserProfileId());
			output=0;
		}
		else
		{
			Log.e("if-insertMember",profile.getUserProfileId());
			output = ourDatabase.insert(FamilyProfileTable, null, cv);
		}


		close();
		return output;
	}

	//this function will fetch all data of profile by family id
	public FamilyProfile getAllDatabyFamilyId(String familyId,boolean isFriend) {
		// Calls open() even though it only reads, and closes the helper before returning on both
		// paths. Returns null when no live row matches.
		open();
		FamilyProfile familyProfile = new FamilyProfile();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			close();
			return null;
		}
		cursor.moveToFirst();

		familyProfile.setImage(cursor.getBlob(cursor.getColumnIndex(mfpImage)));
		familyProfile.setProfilePicturePath(cursor.getString(cursor
				.getColumnIndex(mfpProfilePicturePath)));
		familyProfile.setGender(cursor.getString(cursor
				.getColumnIndex(mfpGender)));
		familyProfile.setMarriageStatus(cursor.getString(cursor
				.getColumnIndex(mfpMarriageStatus)));
		familyProfile.setFirstName(cursor.getString(cursor
				.getColumnIndex(mfpFirstName)));
		familyProfile.setLastName(cursor.getString(cursor
				.getColumnIndex(mfpLastName)));
		familyProfile.setDateOfBirth(cursor.getString(cursor
				.getColumnIndex(mfpDOB)));
		familyProfile.setDateOfAnniversary(cursor.getString(cursor
				.getColumnIndex(mfpDOA)));
		familyProfile.setIsAlive(cursor.getString(cursor
				.getColumnIndex(mfpIsAlive)));
		familyProfile.setDateOfDeath(cursor.getString(cursor
				.getColumnIndex(mfpDOD)));
		// Optional text columns are copied only when non-null, so the profile keeps its own field
		// defaults where the row has no value.
		if(checkColumnNull(cursor, mfpMobileNo))
			familyProfile.setMobileNo(cursor.getString(cursor
					.getColumnIndex(mfpMobileNo)));
		if(checkColumnNull(cursor, mfpPhoneNo))
			familyProfile.setPhoneNo(cursor.getString(cursor
					.getColumnIndex(mfpPhoneNo)));
		if(checkColumnNull(cursor, mfpBirthPlace))
			familyProfile.setBirthPlace(cursor.getString(cursor
					.getColumnIndex(mfpBirthPlace)));
		if(checkColumnNull(cursor, mfpAddress))
			familyProfile.setAddress(cursor.getString(cursor
					.getColumnIndex(mfpAddress)));
		if(checkColumnNull(cursor, mfpVillage))
			familyProfile.setVillage(cursor.getString(cursor
					.getColumnIndex(mfpVillage)));
		if(checkColumnNull(cursor, mfpMaternalPlace))
			familyProfile.setMaternalPlace(cursor.getString(cursor
					.getColumnIndex(mfpMaternalPlace)));
		if(checkColumnNull(cursor, mfpEducation))
			familyProfile.setEducation(cursor.getString(cursor
					.getColumnIndex(mfpEducation)));
		if(checkColumnNull(cursor, mfpCity))
			familyProfile.setCity(cursor.getString(cursor
					.getColumnIndex(mfpCity)));
		familyProfile.setHeight(cursor.getString(cursor
				.getColumnIndex(mfpHeight)));
		familyProfile.setWeight(cursor.getString(cursor
				.getColumnIndex(mfpWeight)));
		// userProfileId receives the local row id. The server id is set through setSId below.
		familyProfile.setUserProfileId(cursor.getString(cursor
				.getColumnIndex(mfpFamilyProfileId)));
		familyProfile.setRelation(cursor.getString(cursor
				.getColumnIndex(mfpRelation)));
		familyProfile.setParentId(cursor.getString(cursor
				.getColumnIndex(mfpParentId)));
		familyProfile.setSpouseId(cursor.getString(cursor
				.getColumnIndex(mfpSpouseId)));
		familyProfile.setUserId(cursor.getString(cursor
				.getColumnIndex(utUserId)));

		// Rows with relation code 5 get profileid "0"; other rows leave profileid at the model's
		// default.
		if(familyProfile.getRelation().equalsIgnoreCase("5"))
			familyProfile.setProfileid("0");
		familyProfile.setSId(cursor.getString(cursor
				.getColumnIndex(mfpSId)));
		familyProfile.setIsDeleted(cursor.getString(cursor
				.getColumnIndex(mfpIsDeleted)));
		
		// Prints the cursor's rows to standard output. The cursor is closed right after, so the
		// position it is left in does not matter.
		DatabaseUtils.dumpCursor(cursor);
		cursor.close();
		close();
		return familyProfile;
	}

//	this function is return all my parents in list recursively
	public ArrayList<String> getAllMyParents(String profileId,ArrayList<String> parentList)
	{
		// Each step asks getParentIDByProfileId, which returns "0" for a root, a missing row or a
		// deleted parent, and that "0" ends the recursion. Example: for the chain 9 → 4 → 2 → "0",
		// the list becomes [4, 2], nearest ancestor first. The starting id is never added.
		String parentId=getParentIDByProfileId(profileId, false);
		if(parentId.equalsIgnoreCase("0"))
		{
			return parentList;
		}
		else 
		{
			parentList.add(parentId);
			parentList=getAllMyParents(parentId, parentList);
		}
		return  parentList;
	}

//	this function will return children of the family profile id and of its spouse
	public ArrayList<FamilyProfile> getChildIdByFamilyProfileID(String familyId,boolean isFriend) {
		// Returns the live children of familyId followed by the live children of its live spouse.
		// Each row has a single parent_id, so no child appears twice.
		ArrayList<FamilyProfile> familyProfilesList = new ArrayList<>();
		// A "0" id would otherwise match every root row, whose parent_id is also "0".
		if(familyId.equalsIgnoreCase("0"))
			return familyProfilesList;
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { familyId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { familyId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
		}
		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FamilyProfile profile = new FamilyProfile();
				profile.setImage(cursor.getBlob(cursor
						.getColumnIndex(mfpImage)));
				profile.setProfilePicturePath(cursor.getString(cursor
						.getColumnIndex(mfpProfilePicturePath)));
				profile.setFirstName(cursor.getString(cursor
						.getColumnIndex(mfpFirstName)));
				profile.setLastName(cursor.getString(cursor
						.getColumnIndex(mfpLastName)));
				profile.setGender(cursor.getString(cursor
						.getColumnIndex(mfpGender)));
				profile.setUserProfileId(cursor.getString(cursor
						.getColumnIndex(mfpFamilyProfileId)));
				profile.setRelation(cursor.getString(cursor
						.getColumnIndex(mfpRelation)));
				profile.setSId(cursor.getString(cursor
						.getColumnIndex(mfpSId)));
				profile.setLiveProfileUserId(cursor.getString(cursor
						.getColumnIndex(mfpLiveProfileUserId)));
				familyProfilesList.add(profile);
				cursor.moveToNext();
			}
		}
		// The spouse's children come from getChildIdByProfileID, which has no spouse step of its
		// own, so the walk cannot lead back to familyId.
		String spouseId=getSpouseIdByFamilyProfileID(familyId, isFriend);
		if(spouseId!=null && !spouseId.isEmpty() && !spouseId.equalsIgnoreCase("0"))
		{
			familyProfilesList.addAll(getChildIdByProfileID(spouseId,isFriend));
		}

		cursor.close();

		return familyProfilesList;
	}

//	this function will fetch child by parent's family id
	public ArrayList<FamilyProfile> getChildIdByFamilyProfileIDForRelatives(String familyId,boolean isFriend) {
		ArrayList<FamilyProfile> familyProfilesList = new ArrayList<>();
		if(familyId.equalsIgnoreCase("0"))
			return familyProfilesList;
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { familyId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { familyId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
		}
		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FamilyProfile profile = new FamilyProfile();
				profile.setImage(cursor.getBlob(cursor
						.getColumnIndex(mfpImage)));
				profile.setProfilePicturePath(cursor.getString(cursor
						.getColumnIndex(mfpProfilePicturePath)));
				profile.setFirstName(cursor.getString(cursor
						.getColumnIndex(mfpFirstName)));
				profile.setLastName(cursor.getString(cursor
						.getColumnIndex(mfpLastName)));
				profile.setGender(cursor.getString(cursor
						.getColumnIndex(mfpGender)));
				profile.setUserProfileId(cursor.getString(cursor
						.getColumnIndex(mfpFamilyProfileId)));
				// The label is derived from gender: "2" gives Daughter, and "1" or any other value
				// gives Son. gender must be non-null, because a switch on null throws
				// NullPointerException.
				switch (profile.getGender()) {
					case "2":
						profile.setRelation("Daughter");
						break;
					case "1":
						profile.setRelation("Son");
						break;
					default:
						profile.setRelation("Son");
						break;
				}
				profile.setSId(cursor.getString(cursor
						.getColumnIndex(mfpSId)));
				profile.setLiveProfileUserId(cursor.getString(cursor
						.getColumnIndex(mfpLiveProfileUserId)));
				familyProfilesList.add(profile);
				cursor.moveToNext();
			}
		}
		String spouseId=getSpouseIdByFamilyProfileID(familyId, isFriend);
		if(spouseId!=null && !spouseId.isEmpty() && !spouseId.equalsIgnoreCase("0"))
		{
			familyProfilesList.addAll(getChildIdByProfileIDForRelatives(spouseId,isFriend));
		}

		cursor.close();

		return familyProfilesList;
	}

	//this function will return child by parent's profile id
	public ArrayList<FamilyProfile> getChildIdByProfileID(String profileId,boolean isFriend) {
		// A single level: the live children of profileId only, without the spouse step or the "0"
		// guard. Passing "0" therefore returns every live root row.
		ArrayList<FamilyProfile> familyProfilesList = new ArrayList<>();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return familyProfilesList;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FamilyProfile profile = new FamilyProfile();
			profile.setImage(cursor.getBlob(cursor
					.getColumnIndex(mfpImage)));
			profile.setProfilePicturePath(cursor.getString(cursor
					.getColumnIndex(mfpProfilePicturePath)));
			profile.setFirstName(cursor.getString(cursor
					.getColumnIndex(mfpFirstName)));
			profile.setLastName(cursor.getString(cursor
					.getColumnIndex(mfpLastName)));
			profile.setGender(cursor.getString(cursor
					.getColumnIndex(mfpGender)));
			profile.setUserProfileId(cursor.getString(cursor
					.getColumnIndex(mfpFamilyProfileId)));
			profile.setRelation(cursor.getString(cursor
					.getColumnIndex(mfpRelation)));
			profile.setLiveProfileUserId(cursor.getString(cursor
					.getColumnIndex(mfpLiveProfileUserId)));
			familyProfilesList.add(profile);
			cursor.moveToNext();
		}
		cursor.close();

		return familyProfilesList;
	}

//	this function will return child of parent for family relatives
	public ArrayList<FamilyProfile> getChildIdByProfileIDForRelatives(String profileId,boolean isFriend) {
		// Same rows as getChildIdByProfileID, with Daughter or Son labels taken from gender
		// instead of the stored relation.
		ArrayList<FamilyProfile> familyProfilesList = new ArrayList<>();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return familyProfilesList;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FamilyProfile profile = new FamilyProfile();
			profile.setImage(cursor.getBlob(cursor
					.getColumnIndex(mfpImage)));
			profile.setProfilePicturePath(cursor.getString(cursor
					.getColumnIndex(mfpProfilePicturePath)));
			profile.setFirstName(cursor.getString(cursor
					.getColumnIndex(mfpFirstName)));
			profile.setLastName(cursor.getString(cursor
					.getColumnIndex(mfpLastName)));
			profile.setGender(cursor.getString(cursor
					.getColumnIndex(mfpGender)));
			profile.setUserProfileId(cursor.getString(cursor
					.getColumnIndex(mfpFamilyProfileId)));
			switch (profile.getGender()) {
				case "2":
					profile.setRelation("Daughter");
					break;
				case "1":
					profile.setRelation("Son");
					break;
				default:
					profile.setRelation("Son");
					break;
			}
			profile.setLiveProfileUserId(cursor.getString(cursor
					.getColumnIndex(mfpLiveProfileUserId)));
			familyProfilesList.add(profile);
			cursor.moveToNext();
		}
		cursor.close();

		return familyProfilesList;
	}

	//this function will return the deleted profiles that still have to be synced
	public ArrayList<DeleteProfile> getDeletedData() {
		ArrayList<DeleteProfile> profileList = new ArrayList<>();
		String sId = "";
		// Selects the rows that are both soft-deleted and still flagged for sync. Returns null
		// rather than an empty list when there are none, so callers must test for null.
		Cursor cursor= ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpIsSync+"=? and "+mfpIsDeleted+"=?", new String[] { "1", "1"}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return null;
		}
		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				DeleteProfile profile = new DeleteProfile();
				profile.setDeleted_profileid(cursor.getString(cursor.getColumnIndex(mfpSId)));
				profile.setRelationid_with_relatedprofile(cursor.getString(cursor.getColumnIndex(mfpRelation)));
				// The related server id is found through helpers that include deleted rows,
				// because relatives removed in the same operation are marked as well. Example for
				// code "1": a deleted row with s_id "120" and local id 7 maps to "7" through
				// getFamilyIdBySId, and the first row with parent_id "7" supplies
				// related_profileid.
				if(profile.getRelationid_with_relatedprofile().equalsIgnoreCase("5"))
				{
					// Code 5 points at its own server id.
					sId = (profile.getDeleted_profileid());
					profile.setRelated_profileid(sId);
				}
				else if(profile.getRelationid_with_relatedprofile().equalsIgnoreCase("1"))
				{
					sId = (getSIdByParentIdForDelete(getFamilyIdBySId(profile.getDeleted_profileid())));
					profile.setRelated_profileid(sId);
				}
				else if(profile.getRelationid_with_relatedprofile().equalsIgnoreCase("3"))
				{
					// Code 3 uses the first row, deleted or not, whose spouse_id is this row's
					// local id.
					sId = (getSIdIdBySpouseIdForDelete(getFamilyIdBySId(profile.getDeleted_profileid())));
					profile.setRelated_profileid(sId);
				}
				else if(profile.getRelationid_with_relatedprofile().equalsIgnoreCase("4"))
				{
					// Code 4 uses another child of the same parent, or "0" when there is none.
					sId = (getSiblingIDByParentId(getParentIDByProfileIdForDelete(getFamilyIdBySId(profile.getDeleted_profileid())),getFamilyIdBySId(profile.getDeleted_profileid())));
					profile.setRelated_profileid(sId);
				}
				else if(profile.getRelationid_with_relatedprofile().equalsIgnoreCase("2"))
				{
					// Code 2 uses the parent's own server id. When the parent id is "0" the result
					// is "", because no row has id 0.
					sId = (getSIdByFamilyId(getParentIDByProfileIdForDelete(getFamilyIdBySId(profile.getDeleted_profileid()))));
					profile.setRelated_profileid(sId);
				}
			
				// Codes other than "1" to "5" leave related_profileid unset, but every row still
				// gets the API token from SharedPref and its local id.
				profile.setApi_token(SharedPref.getInstance().getApiToken());
				profile.setFamilyProfileId(cursor.getString(cursor.getColumnIndex(mfpFamilyProfileId)));
				profileList.add(profile);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return profileList;
	}

	//this function will return family id by user id
	public String getFamilyIdbyUserID(boolean isFriend,String userId){
		// Returns the first live row for userId, or "" when there is none; checkIfIsRelatedWithMe
		// passes that "" on unchanged.
		Cursor cursor;
		String familyid;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] { userId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] { userId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return "";
		}
		cursor.moveToFirst();
		familyid=String.valueOf(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId)));
		cursor.close();
		return familyid;
	}

	//always returns null
	public ArrayList<Message> getFriendMessages(String myID) {
		return null;
	}

	//this function will return friend's user id
	public String getFriendUserId() {
		Cursor cursor;
		String familyid;
		// Reads user_id from the first live friend row; returns "0" when there is none.
		cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpIsDeleted+"=?", new String[] {"0"}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return String.valueOf(0);
		}
		cursor.moveToFirst();
		familyid=cursor.getString(cursor.getColumnIndex(utUserId));
		cursor.close();
		return familyid;
	}

	//this function will return gender of family id
	public String getGenderByFamilyID(String familyId,boolean isFriend) {
		Cursor cursor;
		String gender;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] { familyId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] { familyId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			// Returns the four-letter text "null", not a Java null, when no live row matches.
			return "null";
		}
		cursor.moveToFirst();
		gender=cursor.getString(cursor.getColumnIndex(mfpGender));
		cursor.close();
		return gender;
	}

	//this function will return inserted profile list
	public ArrayList<FamilyProfile> getInsertedData() {
		ArrayList<FamilyProfile> profileList = new ArrayList<>();
		// Selects live rows that have never received a server id (s_id "-1"). Each one is paired
		// with the server id of a related row for upload.
		Cursor cursor= ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpSId+"=? and "+mfpIsDeleted+"=?", new String[] { "-1", "0"}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return profileList;
		}

		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FamilyProfile profile = new FamilyProfile();
				profile.setProfilePicturePath(cursor.getString(cursor
						.getColumnIndex(mfpProfilePicturePath)));
				profile.setGender(cursor.getString(cursor.getColumnIndex(mfpGender)));
				profile.setMarriageStatus(cursor.getString(cursor.getColumnIndex(mfpMarriageStatus)));
				profile.setFirstName(cursor.getString(cursor.getColumnIndex(mfpFirstName)));
				profile.setLastName(cursor.getString(cursor.getColumnIndex(mfpLastName)));
				profile.setDateOfBirth(cursor.getString(cursor.getColumnIndex(mfpDOB)));
				profile.setIsAlive(cursor.getString(cursor.getColumnIndex(mfpIsAlive)));
				profile.setDateOfDeath(cursor.getString(cursor
						.getColumnIndex(mfpDOD)));
				profile.setDateOfAnniversary(cursor.getString(cursor
						.getColumnIndex(mfpDOA)));
				if(checkColumnNull(cursor, mfpMobileNo))
					profile.setMobileNo(cursor.getString(cursor
							.getColumnIndex(mfpMobileNo)));
				if(checkColumnNull(cursor, mfpPhoneNo))
					profile.setPhoneNo(cursor.getString(cursor
							.getColumnIndex(mfpPhoneNo)));
				if(checkColumnNull(cursor, mfpBirthPlace))
					profile.setBirthPlace(cursor.getString(cursor
							.getColumnIndex(mfpBirthPlace)));
				if(checkColumnNull(cursor, mfpAddress))
					profile.setAddress(cursor.getString(cursor
							.getColumnIndex(mfpAddress)));
				if(checkColumnNull(cursor, mfpVillage))
					profile.setVillage(cursor.getString(cursor
							.getColumnIndex(mfpVillage)));
				if(checkColumnNull(cursor, mfpMaternalPlace))
					profile.setMaternalPlace(cursor.getString(cursor
							.getColumnIndex(mfpMaternalPlace)));
				if(checkColumnNull(cursor, mfpEducation))
					profile.setEducation(cursor.getString(cursor
							.getColumnIndex(mfpEducation)));
				if(checkColumnNull(cursor, mfpCity))
					profile.setCity(cursor.getString(cursor
							.getColumnIndex(mfpCity)));
				profile.setHeight(cursor.getString(cursor
						.getColumnIndex(mfpHeight)));
				profile.setWeight(cursor.getString(cursor
						.getColumnIndex(mfpWeight)));
				profile.setUserProfileId(cursor.getString(cursor
						.getColumnIndex(mfpFamilyProfileId)));
				profile.setRelation(cursor.getString(cursor
						.getColumnIndex(mfpRelation)));
				String sId = "";
				// Relation codes are resolved as in getDeletedData but through the live-only
				// helpers. Code 1 uses the first live child, 3 the live row naming it as spouse, 2
				// the parent's server id, and 4 the first live child of the same parent. A related
				// row that is itself unsent reports "-1".
				if(profile.getRelation().equalsIgnoreCase("5"))
				{
					// Code 5 gets "0" because it has no related row.
					sId = "0";
					profile.setProfileid(sId);
				}
				else if(profile.getRelation().equalsIgnoreCase("1"))
				{
					sId = (getSIdByParentId((profile.getUserProfileId()),false));
					profile.setProfileid(sId);
				}
				else if(profile.getRelation().equalsIgnoreCase("3"))
				{
					sId = (getSIdIdBySpouseId((profile.getUserProfileId()),false));
					profile.setProfileid(sId);
				}
				else if(profile.getRelation().equalsIgnoreCase("2"))
				{
					sId = (getSIdByFamilyId(getParentIDByProfileId((profile.getUserProfileId()),false)));
					profile.setProfileid(sId);
				}
				else if(profile.getRelation().equalsIgnoreCase("4"))
				{
					sId = (getSIdByParentId(getParentIDByProfileId((profile.getUserProfileId()),false),false));
					profile.setProfileid(sId);
				}

				profile.setIsDeleted(cursor.getString(cursor
						.getColumnIndex(mfpIsDeleted)));
				profileList.add(profile);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return profileList;
	}

	//this function will return all records where live profile user id is -1 or say link send list
	public ArrayList<String> getLinkSentData() {
		ArrayList<String> profileList = new ArrayList<>();
		// Lists link_requested_user_id for live rows whose link is pending, that is, rows whose
		// live_profile_user_id linkProfileId set to "-1".
		Cursor cursor= ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpLiveProfileUserId+"=? and "+mfpIsDeleted+"=?", new String[] { "-1", "0"}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return profileList;
		}

		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				profileList.add(cursor.getString(cursor.getColumnIndex(mfpLinkRequestedUserId)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return profileList;
	}

	//this function will return whether that particular family id has live profile or not then return live profile id
	public String getLiveProfileByFamilyId(String profileId) {
		String retValue = "";
		// Reads the value with getInt, so a pending link comes back as "-1" and an unlinked row as
		// "0". Returns "" when no live row matches.
		Cursor cursor= ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return retValue;
		}

		else
		{
			cursor.moveToFirst();
			retValue = String.valueOf(cursor.getInt(cursor.getColumnIndex(mfpLiveProfileUserId)));

		}
		cursor.close();
		return retValue;
	}

	//always returns null
	public Message getMessageById(String msgId) {
		return null;
	}

	//this function will return parent id of the profile with the user id passed as parameter
	@SuppressWarnings("ConstantConditions")
	public String getParentID(String profileId,boolean isFriend)
	{
		// Despite the parameter name, the lookup key is user_id. Returns "0" when no live row has
		// it. Unlike getParentIDByProfileId, it does not check that the parent row is still live.
		Cursor cursor;
		String  parentId;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] {profileId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] {profileId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return "0";
		}
		cursor.moveToFirst();
		parentId=cursor.getString(cursor.getColumnIndex(mfpParentId));
		cursor.close();
		return parentId;
	}

	//this function will return parent id of the family id, or 0 when the parent is missing or deleted
	public String getParentIDByProfileId(String familyId,boolean isFriend)
	{
		// Example: for row 9 with parent_id "4", this returns "4" while row 4 is live and "0" once
		// row 4 is soft-deleted. That "0" is what ends getAllMyParents and empties the sibling
		// lookups.
		Cursor cursor ;
		String  parentId;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return "0";
		}
		cursor.moveToFirst();
		parentId=cursor.getString(cursor.getColumnIndex(mfpParentId));
		cursor.close();
		if(!checkIsMemberDeleted(parentId, isFriend))
			return "0";
		return parentId;
	}

	//always returns null
	public ArrayList<Message> getPreMessagesOfUser(String userId,
												   String secondUserId,boolean isFriend) {
		return null;
	}

	//this function will return profile details by family id
	public FamilyProfile getProfileByFamilyId(String profileId,boolean isFriend) {
		// Returns an empty FamilyProfile, not null, when no live row matches, so its fields stay
		// at the model's defaults.
		FamilyProfile profile = new FamilyProfile();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {profileId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {profileId,"0"}, null, null, null);

		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			profile.setRelation(cursor.getString(cursor
					.getColumnIndex(mfpRelation)));

			profile.setGender(cursor.getString(cursor
					.getColumnIndex(mfpGender)));
			profile.setUserProfileId(cursor.getString(cursor
					.getColumnIndex(mfpFamilyProfileId)));
			profile.setFirstName(cursor.getString(cursor
					.getColumnIndex(mfpFirstName)));
			profile.setLastName(cursor.getString(cursor
					.getColumnIndex(mfpLastName)));
			profile.setProfilePicturePath(cursor.getString(cursor
					.getColumnIndex(mfpProfilePicturePath)));
			profile.setSId(cursor.getString(cursor
					.getColumnIndex(mfpSId)));
			profile.setLiveProfileUserId(cursor.getString(cursor
					.getColumnIndex(mfpLiveProfileUserId)));
			profile.setMarriageStatus(cursor.getString(cursor
					.getColumnIndex(mfpMarriageStatus)));
			profile.setDateOfBirth(cursor.getString(cursor
					.getColumnIndex(mfpDOB)));
			profile.setDateOfAnniversary(cursor.getString(cursor
					.getColumnIndex(mfpDOA)));
			profile.setIsAlive(cursor.getString(cursor
					.getColumnIndex(mfpIsAlive)));
			profile.setDateOfDeath(cursor.getString(cursor
					.getColumnIndex(mfpDOD)));
			if(checkColumnNull(cursor, mfpMobileNo))
				profile.setMobileNo(cursor.getString(cursor
						.getColumnIndex(mfpMobileNo)));
			if(checkColumnNull(cursor, mfpPhoneNo))
				profile.setPhoneNo(cursor.getString(cursor
						.getColumnIndex(mfpPhoneNo)));
			if(checkColumnNull(cursor, mfpBirthPlace))
				profile.setBirthPlace(cursor.getString(cursor
						.getColumnIndex(mfpBirthPlace)));
			if(checkColumnNull(cursor, mfpAddress))
				profile.setAddress(cursor.getString(cursor
						.getColumnIndex(mfpAddress)));
			if(checkColumnNull(cursor, mfpVillage))
				profile.setVillage(cursor.getString(cursor
						.getColumnIndex(mfpVillage)));
			if(checkColumnNull(cursor, mfpMaternalPlace))
				profile.setMaternalPlace(cursor.getString(cursor
						.getColumnIndex(mfpMaternalPlace)));
			if(checkColumnNull(cursor, mfpEducation))
				profile.setEducation(cursor.getString(cursor
						.getColumnIndex(mfpEducation)));
			if(checkColumnNull(cursor, mfpCity))
				profile.setCity(cursor.getString(cursor
						.getColumnIndex(mfpCity)));
			profile.setHeight(cursor.getString(cursor
					.getColumnIndex(mfpHeight)));
			profile.setWeight(cursor.getString(cursor
					.getColumnIndex(mfpWeight)));
			profile.setParentId(cursor.getString(cursor
					.getColumnIndex(mfpParentId)));
			profile.setSpouseId(cursor.getString(cursor
					.getColumnIndex(mfpSpouseId)));
			profile.setUserId(cursor.getString(cursor
					.getColumnIndex(utUserId)));
			// Rows with relation code 5 get profileid "0"; other rows keep the model's default.
			if(profile.getRelation().equalsIgnoreCase("5"))
				profile.setProfileid("0");
			profile.setSId(cursor.getString(cursor
					.getColumnIndex(mfpSId)));
			profile.setIsDeleted(cursor.getString(cursor
					.getColumnIndex(mfpIsDeleted)));
		}
		cursor.close();

		return profile;
	}

	//this function will return profile id by spouse id and invoker
	public String getProfileIdBySpouseId(String spouseId,boolean isFriend) {
		// Returns the local id of the first live row that names spouseId as its spouse, or "0"
		// when there is none.
		String familyid;
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpSpouseId+"=? and "+mfpIsDeleted+"=?", new String[] {spouseId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpSpouseId+"=? and "+mfpIsDeleted+"=?", new String[] {spouseId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return String.valueOf(0);
		}
		cursor.moveToFirst();
		familyid=cursor.getString(cursor.getColumnIndex(mfpFamilyProfileId));
		cursor.close();
		return familyid;
	}

	//this function will return  blob image by family profile id and invoker
	public byte[] getProfilePicByFamilyId(String profileId, boolean isFriend) {
		// Returns null both when no live row matches and when the image column is empty.
		byte[] image;
		Cursor cursor ;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		image = cursor.getBlob(cursor.getColumnIndex(mfpImage));
		cursor.close();
		return image;
	}

	//this function will return small profile detail by profile id and invoker
	public FamilyProfile getRelativeDataByProfileId(String profileId,boolean isFriend) {
		// A missing or deleted row gives a profile whose only field set is isDeleted "1", which
		// callers can test instead of checking for null.
		FamilyProfile profile = new FamilyProfile();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {profileId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {profileId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			profile.setIsDeleted("1");
		}
		else
		{
			cursor.moveToFirst();
			profile.setUserProfileId(cursor.getString(cursor.getColumnIndex(mfpFamilyProfileId)));
			profile.setFirstName(cursor.getString(cursor
					.getColumnIndex(mfpFirstName)));
			profile.setLastName(cursor.getString(cursor.getColumnIndex(mfpLastName)));
			profile.setImage(cursor.getBlob(cursor.getColumnIndex(mfpImage)));
			profile.setRelation(cursor.getString(cursor
					.getColumnIndex(mfpRelation)));
			profile.setGender(cursor.getString(cursor.getColumnIndex(mfpGender)));
			profile.setIsDeleted(cursor.getString(cursor.getColumnIndex(mfpIsDeleted)));
			profile.setSId(cursor.getString(cursor.getColumnIndex(mfpSId)));
			profile.setLiveProfileUserId(cursor.getString(cursor.getColumnIndex(mfpLiveProfileUserId)));
		}

		cursor.close();

		return profile;
	}

	//this function will return s id by family id
	public String getSIDByFamilyId(String familyId)
	{
		// Unlike the private getSIdByFamilyId, this skips deleted rows, returns the text as stored
		// and returns "0" instead of "" when nothing matches.
		Cursor cursor;
		String s_id;
		cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return String.valueOf(0);
		}
		cursor.moveToFirst();
		s_id=cursor.getString(cursor.getColumnIndex(mfpSId));
		cursor.close();
		return s_id;
	}
	
	//this function will return siblings of family id and invoker
	public ArrayList<FamilyProfile> getSiblingByFamilyId(String familyId,boolean isFriend)
	{
		// Siblings are the other live children of familyId's parent, plus the children of that
		// parent's live spouse, with familyId excluded in both. Example: row 9 with parent 4,
		// whose spouse is 5, gets the rows with parent_id 4 other than 9, then the rows with
		// parent_id 5 other than 9.
		ArrayList<FamilyProfile> siblingList=new ArrayList<FamilyProfile>();
		String profileId=getParentIDByProfileId(familyId, isFriend);
		if(profileId.equalsIgnoreCase("0"))
			return siblingList;
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);

		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// familyId must be numeric, or Integer.parseInt throws NumberFormatException.
				if(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId))!=Integer.parseInt(familyId))
				{
					FamilyProfile profile = new FamilyProfile();
					profile.setProfilePicturePath(cursor.getString(cursor
							.getColumnIndex(mfpProfilePicturePath)));
					profile.setFirstName(cursor.getString(cursor
							.getColumnIndex(mfpFirstName)));
					profile.setLastName(cursor.getString(cursor
							.getColumnIndex(mfpLastName)));
					profile.setGender(cursor.getString(cursor
							.getColumnIndex(mfpGender)));
					profile.setUserProfileId(cursor.getString(cursor
							.getColumnIndex(mfpFamilyProfileId)));
					profile.setRelation(cursor.getString(cursor
							.getColumnIndex(mfpRelation)));
					profile.setSId(cursor.getString(cursor
							.getColumnIndex(mfpSId)));
					profile.setDateOfBirth(cursor.getString(cursor
							.getColumnIndex(mfpDOB)));
					profile.setLiveProfileUserId(cursor.getString(cursor
							.getColumnIndex(mfpLiveProfileUserId)));
					siblingList.add(profile);
				}

				cursor.moveToNext();
			}
		}
		String spouseId=getSpouseIdByFamilyProfileID(profileId, isFriend);
		if(spouseId!=null && !spouseId.isEmpty() && !spouseId.equalsIgnoreCase("0"))
		{
			siblingList.addAll(getSiblingByFamilyId(spouseId,isFriend,familyId));
		}
		cursor.close();

		return siblingList;
	}

	//this function returns the children of the parent id except the given family id
	public ArrayList<FamilyProfile> getSiblingByFamilyId(String profileId,boolean isFriend,String myFamilyId)
	{
		// A single level: the children of profileId other than myFamilyId, without the spouse
		// step. The sibling methods call it for the spouse's side.
		ArrayList<FamilyProfile> siblingList=new ArrayList<FamilyProfile>();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return siblingList;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId))!=Integer.parseInt(myFamilyId))
			{
				FamilyProfile profile = new FamilyProfile();
				profile.setImage(cursor.getBlob(cursor
						.getColumnIndex(mfpImage)));
				profile.setFirstName(cursor.getString(cursor
						.getColumnIndex(mfpFirstName)));
				profile.setLastName(cursor.getString(cursor
						.getColumnIndex(mfpLastName)));
				profile.setGender(cursor.getString(cursor
						.getColumnIndex(mfpGender)));
				profile.setUserProfileId(cursor.getString(cursor
						.getColumnIndex(mfpFamilyProfileId)));
				profile.setRelation(cursor.getString(cursor
						.getColumnIndex(mfpRelation)));
				profile.setLiveProfileUserId(cursor.getString(cursor
						.getColumnIndex(mfpLiveProfileUserId)));
				siblingList.add(profile);
			}

			cursor.moveToNext();
		}
		cursor.close();

		return siblingList;
	}
	
	/**
	 * Same as the three-argument getSiblingByFamilyId, but each row is labelled Sister for gender
	 * "2" and Brother otherwise, and no SId is set.
	 */
	public ArrayList<FamilyProfile> getSiblingByFamilyIdForRelatives(String profileId,boolean isFriend,String myFamilyId)
	{
		ArrayList<FamilyProfile> siblingList=new ArrayList<FamilyProfile>();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return siblingList;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId))!=Integer.parseInt(myFamilyId))
			{
				FamilyProfile profile = new FamilyProfile();
				profile.setImage(cursor.getBlob(cursor
						.getColumnIndex(mfpImage)));
				profile.setFirstName(cursor.getString(cursor
						.getColumnIndex(mfpFirstName)));
				profile.setLastName(cursor.getString(cursor
						.getColumnIndex(mfpLastName)));
				profile.setGender(cursor.getString(cursor
						.getColumnIndex(mfpGender)));
				profile.setUserProfileId(cursor.getString(cursor
						.getColumnIndex(mfpFamilyProfileId)));
				switch (profile.getGender()) {
				case "2":
					profile.setRelation("Sister");
					break;
				case "1":
					profile.setRelation("Brother");
					break;
				default:
					profile.setRelation("Brother");
					break;
				}
				profile.setLiveProfileUserId(cursor.getString(cursor
						.getColumnIndex(mfpLiveProfileUserId)));
				siblingList.add(profile);
			}

			cursor.moveToNext();
		}
		cursor.close();

		return siblingList;
	}

	//this function is for family relatives return siblings of family member
	public ArrayList<FamilyProfile> getSiblingByParentId(String profileId,boolean isFriend,String myFamilyId)
	{
		// Takes the parent directly instead of deriving it, then adds the children of the parent's
		// live spouse, excluding myFamilyId on both sides. myFamilyId must be numeric.
		open();
		ArrayList<FamilyProfile> siblingList=new ArrayList<FamilyProfile>();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
		}
		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId))!=Integer.parseInt(myFamilyId))
				{
					FamilyProfile profile = new FamilyProfile();
					profile.setImage(cursor.getBlob(cursor
							.getColumnIndex(mfpImage)));
					profile.setFirstName(cursor.getString(cursor
							.getColumnIndex(mfpFirstName)));
					profile.setLastName(cursor.getString(cursor
							.getColumnIndex(mfpLastName)));
					profile.setGender(cursor.getString(cursor
							.getColumnIndex(mfpGender)));
					profile.setUserProfileId(cursor.getString(cursor
							.getColumnIndex(mfpFamilyProfileId)));
					profile.setRelation(cursor.getString(cursor
							.getColumnIndex(mfpRelation)));
					profile.setLiveProfileUserId(cursor.getString(cursor
							.getColumnIndex(mfpLiveProfileUserId)));
					siblingList.add(profile);
				}

				cursor.moveToNext();
			}
		}
		String spouseId=getSpouseIdByFamilyProfileID(profileId, isFriend);
		if(spouseId!=null && !spouseId.isEmpty() && !spouseId.equalsIgnoreCase("0"))
		{
			siblingList.addAll(getSiblingByFamilyId(spouseId,isFriend,myFamilyId));
		}
		cursor.close();

		return siblingList;
	}
	
	//this function will return siblings of the family id, with relation named by gender
	public ArrayList<FamilyProfile> getSiblingsByFamilyIdForRelatives(String familyId,boolean isFriend)
	{
		// Same walk as the two-argument getSiblingByFamilyId, with Brother or Sister labels taken
		// from gender; the spouse's side is read through getSiblingByFamilyIdForRelatives.
		ArrayList<FamilyProfile> siblingList=new ArrayList<FamilyProfile>();
		String profileId=getParentIDByProfileId(familyId, isFriend);
		if(profileId.equalsIgnoreCase("0"))
			return siblingList;
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=?", new String[] { profileId, "0"}, null, null, null);

		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId))!=Integer.parseInt(familyId))
				{
					FamilyProfile profile = new FamilyProfile();
					profile.setProfilePicturePath(cursor.getString(cursor
							.getColumnIndex(mfpProfilePicturePath)));
					profile.setFirstName(cursor.getString(cursor
							.getColumnIndex(mfpFirstName)));
					profile.setLastName(cursor.getString(cursor
							.getColumnIndex(mfpLastName)));
					profile.setGender(cursor.getString(cursor
							.getColumnIndex(mfpGender)));
					profile.setUserProfileId(cursor.getString(cursor
							.getColumnIndex(mfpFamilyProfileId)));
					switch (profile.getGender()) {
					case "2":
						profile.setRelation("Sister");
						break;
					case "1":
						profile.setRelation("Brother");
						break;
					default:
						profile.setRelation("Brother");
						break;
					}
					profile.setSId(cursor.getString(cursor
							.getColumnIndex(mfpSId)));
					profile.setLiveProfileUserId(cursor.getString(cursor
							.getColumnIndex(mfpLiveProfileUserId)));
					siblingList.add(profile);
				}

				cursor.moveToNext();
			}
		}
		String spouseId=getSpouseIdByFamilyProfileID(profileId, isFriend);
		if(spouseId!=null && !spouseId.isEmpty() && !spouseId.equalsIgnoreCase("0"))
		{
			siblingList.addAll(getSiblingByFamilyIdForRelatives(spouseId,isFriend,familyId));
		}
		cursor.close();

		return siblingList;
	}
	
	//this function will return siblings by parent id except the given family id
	public ArrayList<FamilyProfile> getSiblingsByParentIdForRelatives(String parentId,boolean isFriend,String myFamilyId)
	{
		// The SQL already excludes myFamilyId, so the id check in the loop passes every row.
		ArrayList<FamilyProfile> siblingList=new ArrayList<FamilyProfile>();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=? and "+mfpFamilyProfileId+"!=?", new String[] { parentId, "0",myFamilyId}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpParentId+"=? and "+mfpIsDeleted+"=? and "+mfpFamilyProfileId+"!=?", new String[] { parentId, "0",myFamilyId}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
		}
		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if(cursor.getInt(cursor.getColumnIndex(mfpFamilyProfileId))!=Integer.parseInt(myFamilyId))
				{
					FamilyProfile profile = new FamilyProfile();
					profile.setImage(cursor.getBlob(cursor
							.getColumnIndex(mfpImage)));
					profile.setFirstName(cursor.getString(cursor
							.getColumnIndex(mfpFirstName)));
					profile.setLastName(cursor.getString(cursor
							.getColumnIndex(mfpLastName)));
					profile.setGender(cursor.getString(cursor
							.getColumnIndex(mfpGender)));
					profile.setUserProfileId(cursor.getString(cursor
							.getColumnIndex(mfpFamilyProfileId)));
					profile.setRelation(cursor.getString(cursor
							.getColumnIndex(mfpRelation)));
					profile.setSId(cursor.getString(cursor
							.getColumnIndex(mfpSId)));
					profile.setLiveProfileUserId(cursor.getString(cursor
							.getColumnIndex(mfpLiveProfileUserId)));
					siblingList.add(profile);
				}

				cursor.moveToNext();
			}
		}
		// The spouse looked up here belongs to myFamilyId, not to parentId. The rows added are the
		// children of myFamilyId's live spouse, other than myFamilyId.
		String spouseId=getSpouseIdByFamilyProfileID(myFamilyId, isFriend);
		if(spouseId!=null && !spouseId.isEmpty() && !spouseId.equalsIgnoreCase("0"))
		{
			siblingList.addAll(getSiblingByFamilyId(spouseId,isFriend,myFamilyId));
		}
		cursor.close();

		return siblingList;
	}

	//this function will return spouse id by family profile id, or 0 when the spouse is missing or deleted
	public String getSpouseIdByFamilyProfileID(String profileId,boolean isFriend) {
		String spouseId;
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {  profileId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {  profileId, "0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return String.valueOf(0);
		}
		cursor.moveToFirst();
		// Example: row 7 with spouse_id "8" returns "8" while row 8 is live, and "0" once row 8 is
		// deleted or missing. Callers that test for "0" before looking up the spouse's children
		// depend on this.
		int retValue = cursor.getInt(cursor.getColumnIndex(mfpSpouseId));
		cursor.close();
		if(!checkIsMemberDeleted(String.valueOf(retValue), isFriend))
			retValue=0;
		spouseId=String.valueOf(retValue);
		return spouseId;
	}

	//this function will return spouse id by user id
	public String getSpouseIdByUserId(String userId,boolean isFriend) {
		// Returns spouse_id as stored, without checking that the spouse row is live.
		String spouseId;
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] {  userId, "0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] {  userId, "0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return String.valueOf(0);
		}
		cursor.moveToFirst();
		spouseId=cursor.getString(cursor.getColumnIndex(mfpSpouseId));
		cursor.close();
		return spouseId;
	}

	//always returns null
	public ArrayList<Message> getUnsendMessage() {
		return null;
	}

	//this function will return the profiles marked for sync that are not deleted
	public ArrayList<FamilyProfile> getUpdatedData() {
		ArrayList<FamilyProfile> profileList = new ArrayList<>();
		// Selects live rows with pending changes. profileid carries the server id and
		// userProfileId the local id.
		Cursor cursor= ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpIsSync+"=? and "+mfpIsDeleted+"=?", new String[] { "1", "0"}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return profileList;
		}
		else
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FamilyProfile profile = new FamilyProfile();
				profile.setParentId(cursor.getString(cursor
						.getColumnIndex(mfpParentId)));
				if(checkColumnNull(cursor, mfpMobileNo))
					profile.setMobileNo(cursor.getString(cursor
							.getColumnIndex(mfpMobileNo)));
				if(checkColumnNull(cursor, mfpPhoneNo))
					profile.setPhoneNo(cursor.getString(cursor
							.getColumnIndex(mfpPhoneNo)));
				if(checkColumnNull(cursor, mfpBirthPlace))
					profile.setBirthPlace(cursor.getString(cursor
							.getColumnIndex(mfpBirthPlace)));
				if(checkColumnNull(cursor, mfpAddress))
					profile.setAddress(cursor.getString(cursor
							.getColumnIndex(mfpAddress)));
				if(checkColumnNull(cursor, mfpVillage))
					profile.setVillage(cursor.getString(cursor
							.getColumnIndex(mfpVillage)));
				if(checkColumnNull(cursor, mfpMaternalPlace))
					profile.setMaternalPlace(cursor.getString(cursor
							.getColumnIndex(mfpMaternalPlace)));
				if(checkColumnNull(cursor, mfpEducation))
					profile.setEducation(cursor.getString(cursor
							.getColumnIndex(mfpEducation)));
				if(checkColumnNull(cursor, mfpCity))
					profile.setCity(cursor.getString(cursor
							.getColumnIndex(mfpCity)));
				profile.setSpouseId(cursor.getString(cursor
						.getColumnIndex(mfpSpouseId)));
				// The picture path comes from update_profile_picture_path, which within this class
				// only updateFamilyProfile fills, so pictures that were not changed stay out of
				// the upload.
				if(checkColumnNull(cursor, mfpUpdateProfilePicturePath))
					profile.setProfilePicturePath(cursor.getString(cursor
							.getColumnIndex(mfpUpdateProfilePicturePath)));
				profile.setGender(cursor.getString(cursor
						.getColumnIndex(mfpGender)));
				profile.setMarriageStatus(cursor.getString(cursor
						.getColumnIndex(mfpMarriageStatus)));
				profile.setFirstName(cursor.getString(cursor
						.getColumnIndex(mfpFirstName)));
				profile.setLastName(cursor.getString(cursor
						.getColumnIndex(mfpLastName)));
				profile.setDateOfBirth(cursor.getString(cursor
						.getColumnIndex(mfpDOB)));
				profile.setIsAlive(cursor.getString(cursor
						.getColumnIndex(mfpIsAlive)));
				profile.setDateOfDeath(cursor.getString(cursor
						.getColumnIndex(mfpDOD)));
				profile.setDateOfAnniversary(cursor.getString(cursor
						.getColumnIndex(mfpDOA)));
				profile.setHeight(cursor.getString(cursor
						.getColumnIndex(mfpHeight)));
				profile.setWeight(cursor.getString(cursor
						.getColumnIndex(mfpWeight)));
				profile.setUserProfileId(cursor.getString(cursor
						.getColumnIndex(mfpFamilyProfileId)));
				profile.setRelation(cursor.getString(cursor
						.getColumnIndex(mfpRelation)));
				profile.setIsDeleted(cursor.getString(cursor
						.getColumnIndex(mfpIsDeleted)));
				profile.setProfileid(cursor.getString(cursor
						.getColumnIndex(mfpSId)));
				profileList.add(profile);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return profileList;

	}

	//this function will return basic details by family id passed as parameter
	public FamilyProfile getUserDataByFamilyId(String familyId,boolean isFriend) {
		// Returns null when no live row matches.
		FamilyProfile familyProfile = new FamilyProfile();
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {familyId,"0"}, null, null, null);

		if(cursor.getCount()<1)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		familyProfile.setFirstName(cursor.getString(cursor.getColumnIndex(mfpFirstName)));
		familyProfile.setImage(cursor.getBlob(cursor
				.getColumnIndex(mfpImage)));
		familyProfile.setLastName(cursor.getString(cursor
				.getColumnIndex(mfpLastName)));
		familyProfile.setGender(cursor.getString(cursor
				.getColumnIndex(mfpGender)));
		familyProfile.setLiveProfileUserId(cursor.getString(cursor
				.getColumnIndex(mfpLiveProfileUserId)));
		familyProfile.setUserProfileId(cursor.getString(cursor
				.getColumnIndex(mfpFamilyProfileId)));
		familyProfile.setRelation(cursor.getString(cursor
				.getColumnIndex(mfpRelation)));
		cursor.close();
		return familyProfile;
	}

	//this function is same as above one but this fetch by user id
	public FamilyProfile getUserDataByUserId(String userId,boolean isFriend) {
		// Never returns null: a missing row or any exception gives an empty profile. Calling
		// moveToFirst before the count check does no harm.
		FamilyProfile familyProfile = new FamilyProfile();
		try {
			Cursor cursor;
			if(isFriend)
				cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] { userId,"0"}, null, null, null);
			else
				cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, utUserId+"=? and "+mfpIsDeleted+"=?", new String[] { userId,"0"}, null, null, null);

			cursor.moveToFirst();
			if(cursor.getCount()<1)
			{
				cursor.close();
				return familyProfile;
			}
			familyProfile.setFirstName(cursor.getString(cursor.getColumnIndex(mfpFirstName)));
			familyProfile.setImage(cursor.getBlob(cursor
					.getColumnIndex(mfpImage)));
			familyProfile.setLastName(cursor.getString(cursor
					.getColumnIndex(mfpLastName)));
			familyProfile.setGender(cursor.getString(cursor
					.getColumnIndex(mfpGender)));
			familyProfile.setLiveProfileUserId(cursor.getString(cursor
					.getColumnIndex(mfpLiveProfileUserId)));
			familyProfile.setUserProfileId(cursor.getString(cursor
					.getColumnIndex(mfpFamilyProfileId)));
			cursor.close();
		} catch (Exception ignored) {
		}

		return familyProfile;
	}

	//this function will return by family id is it available or may be unavailable
	public boolean isProfileAvailable(String profileId) {
		boolean isFound = false;
		try {
			Cursor cursor;
			// Same test as checkIsMemberDeleted on the family table, except that any exception
			// counts as not found.
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpFamilyProfileId+"=? and "+mfpIsDeleted+"=?", new String[] {profileId,"0"}, null, null, null);
			if(cursor.getCount()>0)
			{
				isFound = true;
			}
			else
			{
				isFound = false;
			}
			cursor.close();
		} catch (Exception ignored) 
		{
			isFound = false;
		}
		return isFound;
	}

	//this function returns whether there are new or changed records to upload
	public boolean isUploadDataToServer() {
		// Matches the union of the rows that getInsertedData, getUpdatedData and getDeletedData
		// select, as long as is_deleted holds only "0" or "1". That means unsent live rows with
		// s_id "-1", or any row with is_sync "1".
		Cursor cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, "("+mfpSId+"=? and "+mfpIsDeleted+"=? ) or "+mfpIsSync+" =? ", new String[] { "-1", "0","1" }, null, null, null);
		boolean retVal = cursor.getCount()>0;
		cursor.close();
		return retVal;
	}

	//this function return if user is available or unavailable by s id
	public boolean isUserAvailable(String s_id) {
		  boolean result = false;
	        try {

	            // Matches on s_id among live rows. The insert methods use it to skip a second row
	            // for the same server id.
	            Cursor cursor = ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpSId+"=? and "+mfpIsDeleted+"=?", new String[] { s_id, "0"}, null, null, null);
	            if (cursor.getCount() < 1) {
	            	result = false;
	                cursor.close();
	            } else 
	            {
	            	result = true;
	            	cursor.close();
	            }
	        } catch (Exception ignored) {
	        	result = false;
	        }

	        return result;
	}

	//this function will update live profile id and send link requested user id means -1
	public void linkProfileId(String familyId,String userId) {
		// "-1" marks the link as requested. getLinkSentData lists such rows, and unlinkIfLinkSent
		// turns them back to "0".
		open();
		cv = new ContentValues();
		cv.put(mfpLiveProfileUserId, "-1");
		cv.put(mfpLinkRequestedUserId, userId);
		ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?",
				new String[] { familyId });
		close();
	}

	/**
	 * Write methods call this first because they use ourDatabase. The database stays open until
	 * close() runs.
	 */
	public void open() {
		ourDatabase = ourHelper.getWritableDatabase();
	}

	//this function will dump all records of the table and return their count
	public int showAllRecordFamilyTable(boolean isFriend) {

		// Prints every live row to standard output and returns how many there are. If the dump
		// fails, the error is only printed and the count is still returned.
		Cursor cursor;
		if(isFriend)
			cursor=ourHelper.getReadableDatabase().query(FriendFamilyProfileTable, null, mfpIsDeleted+"=?", new String[] {"0"}, null, null, null);
		else
			cursor=ourHelper.getReadableDatabase().query(FamilyProfileTable, null, mfpIsDeleted+"=?", new String[] {"0"}, null, null, null);
		try {
			DatabaseUtils.dumpCursor(cursor);
		} catch (Exception e) {

			e.printStackTrace();
		}
		int countRow = cursor.getCount();
		cursor.close();
		return countRow;
	}

	//this function will reset live profile id to 0 for the rows whose link request was sent to the user id
	public void unlinkIfLinkSent(String userId) {
		// Resets every row whose link request went to userId. link_requested_user_id itself is not
		// cleared.
		open();
		try {
			cv = new ContentValues();
			cv.put(mfpLiveProfileUserId, "0");
			//noinspection ConstantConditions
			ourDatabase.update(FamilyProfileTable, cv, mfpLinkRequestedUserId + "=?",
					new String[] { userId });
		} catch (Exception ignored) {
		}

		close();
	}

	/**
	 * Matches on the live_profile_user_id value rather than a row id, so every row linked to that
	 * user goes back to "0".
	 */
	public void unlinkProfileId(String userId) {
		open();
		cv = new ContentValues();
		cv.put(mfpLiveProfileUserId, "0");
		ourDatabase.update(FamilyProfileTable, cv, mfpLiveProfileUserId + "=?",
				new String[] { userId });
		close();
	}

	/**
	 * Sets is_sync in the friend table, not in the family table; updateIsSyncByFamilyProfileId
	 * covers the family table.
	 */
	public void updateDataSyncByFamilyId(String familyId) {
		open();
		cv = new ContentValues();
		cv.put(mfpIsSync, "1");
		ourDatabase.update(FriendFamilyProfileTable, cv, mfpFamilyProfileId
				+ "=?", new String[] { familyId });
		close();

	}

	/**
	 * The s_id argument is matched against family_profile_id, so callers pass the local row id.
	 */
	public void updateDateOfAnniversary(String s_id, FamilyProfile familyProfile) {
		open();
		this.cv = new ContentValues();
		cv.put(mfpMarriageStatus, familyProfile.getMarriageStatus());
		cv.put(mfpDOA, familyProfile.getDateOfAnniversary());
		cv.put(mfpIsSync, familyProfile.getSync());
		ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?",
				new String[] { s_id });
		close();
	}

	/**
	 * Overwrites every listed column, so a null getter stores NULL, and a null first name, last
	 * name, date of birth or is_alive makes the update fail on NOT NULL.
	 */
	public void updateFamilyProfile(String familyId, FamilyProfile familyProfile) {
		open();
		// creates repr of key=value pairs

		cv = new ContentValues();
		cv.put(utUserId, familyProfile.getUserId());
		cv.put(mfpBirthPlace, familyProfile.getBirthPlace());
		cv.put(mfpDOB, familyProfile.getDateOfBirth());
		cv.put(mfpFirstName, familyProfile.getFirstName());
		cv.put(mfpLastName, familyProfile.getLastName());
		cv.put(mfpGender, familyProfile.getGender());
		cv.put(mfpIsAlive, familyProfile.getIsAlive());
		cv.put(mfpMarriageStatus, familyProfile.getMarriageStatus());
		cv.put(mfpVillage, familyProfile.getVillage());
		cv.put(mfpMaternalPlace, familyProfile.getMaternalPlace());
		cv.put(mfpEducation, familyProfile.getEducation());
		cv.put(mfpParentId, familyProfile.getParentId());
		cv.put(mfpSpouseId, familyProfile.getSpouseId());
		cv.put(mfpCity, familyProfile.getCity());
		cv.put(mfpAddress, familyProfile.getAddress());
		// A new path goes into both picture columns, so getUpdatedData picks it up. An empty or
		// null path leaves both columns as they were.
		if(familyProfile.getProfilePicturePath()!=null && !familyProfile.getProfilePicturePath().isEmpty())
		{
			cv.put(mfpUpdateProfilePicturePath, familyProfile.getProfilePicturePath());
			cv.put(mfpProfilePicturePath, familyProfile.getProfilePicturePath());
		}

		cv.put(mfpPhoneNo, familyProfile.getPhoneNo());
		cv.put(mfpHeight, familyProfile.getHeight());
		cv.put(mfpWeight, familyProfile.getWeight());
		cv.put(mfpDOD, familyProfile.getDateOfDeath());
		cv.put(mfpDOA, familyProfile.getDateOfAnniversary());
		cv.put(mfpEmail, familyProfile.getEmail());
		cv.put(mfpMobileNo, familyProfile.getMobileNo());
		// is_sync is taken from the model, so callers set "1" when the change must be uploaded.
		cv.put(mfpIsSync, familyProfile.getSync());

		cv.put(mfpRelation, familyProfile.getRelation());

		ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?",
				new String[] { familyId });
		close();
	}

	//this function will update blob image in database where s id is the profile id and invoker
	public void updateImageByProfileId(String profileId, byte[] image, boolean isFriend) {
		open();
		cv = new ContentValues();
		cv.put(mfpImage, image);
		Log.d("image", "data updated");
		if(isFriend)
			ourDatabase.update(FriendFamilyProfileTable, cv, mfpSId + "=?",
					new String[] { profileId });
		else
			ourDatabase.update(FamilyProfileTable, cv, mfpSId + "=?",
					new String[] { profileId });
		close();

	}

	public void updateIsSyncByFamilyProfileId(String familyId, String isSync) {
		open();
		cv = new ContentValues();
		cv.put(mfpIsSync, isSync);
		//noinspection ConstantConditions
		ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?",
				new String[] { familyId });
		close();
		
	}

	/**
	 * Finds the rows by server id rather than local id and stores the given live profile user id.
	 */
	public void updateLiveProfileIdBySID(String sID,String profileId) {
		open();
		cv = new ContentValues();
		cv.put(mfpLiveProfileUserId, profileId);
		//noinspection ConstantConditions
		ourDatabase.update(FamilyProfileTable, cv, mfpSId + "=?",
				new String[] { sID });
		close();
		
	}

	/**
	 * Same effect as unlinkProfileId. The integer 0 is stored as text "0" because a VARCHAR column
	 * has text affinity in SQLite.
	 */
	public void updateLiveProfileIdByUserId(String userId) {

		open();
		cv = new ContentValues();
		cv.put(mfpLiveProfileUserId, 0);
		ourDatabase.update(FamilyProfileTable, cv, mfpLiveProfileUserId + "=?",
				new String[] { userId });
		close();
	}

	//this function will update message id by message table
	public void updateMsgId(String liveId, String id) {
		// Stores the server message id on the row with local msg_id id, replacing the "-1" set by
		// createMessageEntry.
		open();
		cv = new ContentValues();
		cv.put(msgLIVEID, liveId);
		//noinspection ConstantConditions
		ourDatabase.update(CHATTABLE, cv, msgID + "=?",
				new String[] { id });
		close();

	}

	// this function will update parent id of the family id in the chosen table
	public void updateParentIDByFamilyProfileID(String familyId, String parentId,boolean isFriend) {
		// Sets parent links after inserts, since createFamilyProfile, createFriendFamilyProfile
		// and familyMemberEntry never write parent_id.
		open();
		cv = new ContentValues();
		cv.put(mfpParentId, parentId);
		if(isFriend)
			ourDatabase.update(FriendFamilyProfileTable, cv, mfpFamilyProfileId + "=?", new String[] { familyId});
		else
			ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?", new String[] { familyId});
		close();
	}

	//this function will update s id by family id
	public void updateSidByFamilyProfileId(String familyId, String s_id) {
		// Once a row has its server id it no longer matches getInsertedData's "-1" filter, and
		// isUserAvailable can find it.
		open();
		cv = new ContentValues();
		cv.put(mfpSId, s_id);
		ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?",
				new String[] { familyId });
		close();

	}

	//this function will update spouse id of the family id and invoker
	public void updateSpouseID(String familyId, String spouseId,boolean isFriend) {
		// Sets spouse_id on one row only; the partner's row is not touched.
		open();
		this.cv = new ContentValues();
		cv.put(mfpSpouseId, spouseId);
		Log.d("spouse id", "data updated");
		if(isFriend)
			ourDatabase.update(FriendFamilyProfileTable, cv, mfpFamilyProfileId + "=?",
					new String[] { familyId });
		else
			ourDatabase.update(FamilyProfileTable, cv, mfpFamilyProfileId + "=?",
					new String[] { familyId });

		close();
	}

	/**
	 * Matches by user_id, so every family row with that user id gets the new spouse_id.
	 */
	public void updateSpouseIDByUserId(String userId, String spSId) {
		open();
		cv = new ContentValues();
		cv.put(mfpSpouseId, spSId);
		Log.d("spouse id", "data updated");
		ourDatabase.update(FamilyProfileTable, cv, utUserId + "=?",
				new String[] { userId });

	}
}
