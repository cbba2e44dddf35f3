/*
 * Fetches the friend list for a set of user ids on a background thread and hands the raw server
 * response to an AsyncResult callback. The background step builds a FriendsDetails request with
 * the stored API token, and any failure becomes one of two sentinel strings taken from string
 * resources. onPostExecute compares the result against those sentinels to choose between a
 * no-internet message, a retry message or delivering the data. The isMoreData and isRefresh flags
 * decide whether a progress dialog is shown and dismissed.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FriendsDetails;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;

import java.util.ArrayList;

public class GetMyFriendsList extends AsyncTask<Void, Void, String>
{
	Context con;
	AsyncResult asyncResult;
	final ArrayList<String> alUserIds;
	String response;
	CustomProgressDialog pd;
	/**
	 * True when an additional page is being loaded; it is passed through to resultData so the
	 * receiver can tell a follow-up load from the first one.
	 */
	final boolean isMoreData;
	ConnectionDetector cd;
	BaseActivity ba;
	final private boolean isRefresh;
	public GetMyFriendsList(AsyncResult asyncResult, Context con, ArrayList<String> alUserIds, boolean isMoreData,boolean isRefresh)
	{
		this.con = con;
		this.alUserIds = alUserIds;
		this.isMoreData = isMoreData;
		this.asyncResult = asyncResult;
		this.isRefresh = isRefresh;
		cd = new ConnectionDetector(con);
		ba = new BaseActivity();
		pd = new CustomProgressDialog();
	}
	
	
	@Override
	protected String doInBackground(Void... params) 
	{
		try
		{
			if(cd.isConnectedToInternet())
			{
				PostService ps = new PostService(con);
				FriendsDetails fd = new FriendsDetails();
				fd.setApiToken(SharedPref.getInstance().getApiToken());
				fd.setAlUserIds(this.alUserIds);
				this.response = ps.getUserFriends(fd);
			}
			else
			{
				response = con.getString(R.string.no_internet_value);
			}
		}
		catch(Exception e)
		{
			response = con.getString(R.string.not_found);
		}
		return response;
	}
	
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The dialog is shown only for a first load that is not a refresh, so paging and refresh
		// loads run without it.
		if(!isMoreData && !isRefresh)
			 pd.displayProgressDialog(con);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		try
		{
			// The sentinels are compared case-insensitively, so a server reply whose text equals
			// either resource string would take the matching error branch.
			if(result.equalsIgnoreCase(con.getString(R.string.no_internet_value)))
			{
				ba.noInternet(con);
			}
			
			else if(result.equalsIgnoreCase(con.getString(R.string.not_found)))
			{
				ba.tryAgain(con);
			}
			
			else
			{
				asyncResult.resultData(result,isMoreData);
			}
			
		}
		catch(Exception e)
		{
			ba.tryAgain(con);
		}
		// The condition reduces to !isMoreData || !isRefresh, so only a call with both flags true
		// skips the dismiss.
		if(!isMoreData|| (isMoreData && !isRefresh))
		{
			pd.dismissProgressDialog();
		}
	}
}
