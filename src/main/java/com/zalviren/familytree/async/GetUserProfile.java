/*
 * Fetches a user profile as a string in the background, using the stored current user id and the
 * requested profileId, and passes it to an AsyncResult callback. A progress dialog is shown before
 * the request and dismissed when it finishes. onPostExecute does not filter the no-internet or
 * not-found sentinel strings, so the callback receives them as results and must recognize them
 * itself.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.services.GetService;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;

public class GetUserProfile extends AsyncTask<Void, Void, String>
{
		Context con;
		AsyncResult asyncResult;
		SharedPref sh;
		String profileId;
		CustomProgressDialog pd;
		BaseActivity ba;
		public GetUserProfile(AsyncResult asyncResult, Context con,String profileId)
		{
			this.con = con;
			this.profileId = profileId;
			this.asyncResult = asyncResult;
			ba = new BaseActivity();
			sh = SharedPref.getInstance();
			pd = new CustomProgressDialog();
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				GetService gs = new GetService(con);
				if(ConnectivityReceiver.isConnected())
					return gs.getUserProfileV2String(sh.getUserId(), profileId);
					
				else
					return con.getString(R.string.no_internet_value);
					
			}
			catch(Exception e)
			{
				return con.getString(R.string.not_found);
			}
		}
		
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd.displayProgressDialog(con);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				pd.dismissProgressDialog();
				asyncResult.resultData(result, false);
			}
			
			catch(Exception e)
			{
				// Reached if dismissing the dialog or running the callback throws; the user then
				// gets a generic error message.
				ba.somethingWrong(con);
			}
		}

	
}
