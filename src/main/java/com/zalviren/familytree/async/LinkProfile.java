/*
 * Links or unlinks a family profile on the server in the background, choosing the operation from
 * the profile's current link status. The LinkTree is the request sent to PostService. The
 * resulting status string, or a no-internet or not-found sentinel, is passed unchanged to the
 * AsyncResult callback after the progress dialog is dismissed.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.LinkTree;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.CustomProgressDialog;

public class LinkProfile extends AsyncTask<Void, Void, String>
{
	Context con;
	AsyncResult asyncResult;
	LinkTree linkTree;
	FamilyProfile familyProfile;
	String status;
	CustomProgressDialog pd;
	BaseActivity ba;
	final String name;
	public LinkProfile(AsyncResult asyncResult, Context con, LinkTree linkTree, FamilyProfile familyProfile)
	{
		this.con = con;
		this.linkTree = linkTree;
		this.familyProfile = familyProfile;
		this.asyncResult = asyncResult;
		pd = new CustomProgressDialog();
		ba = new BaseActivity();
		name = familyProfile.getFirstName() + " " + familyProfile.getLastName();
	}

	
	@Override
	protected String doInBackground(Void... params)
	{
		try
		{
			// Connectivity is checked through the BaseActivity helper; when offline, no request is
			// made and the no-internet sentinel is returned.
			if(ba.isConnectedToInternet())
			{
				PostService ps = new PostService(con);
				// status "2" means the profile is already linked
				if(familyProfile.getLinkProfileStatus().equalsIgnoreCase("2"))
					status = ps.unLinkProfile(linkTree);
				else	
				 status = ps.linkProfile(linkTree);
			}
			else
			{
				status = con.getString(R.string.no_internet_value);
			}
		}
		catch(Exception e)
		{
			status = con.getString(R.string.not_found);
		}
		
		return status;
	}
	
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pd = new CustomProgressDialog();
		pd.displayProgressDialog(con);
	}
	
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
			pd.dismissProgressDialog();
			// The callback receives sentinels as well as server replies, so it has to tell them
			// apart itself.
			asyncResult.resultData(result, false);
	}
}
