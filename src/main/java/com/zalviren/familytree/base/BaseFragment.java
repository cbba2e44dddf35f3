/*
 * Base fragment that implements the fragment view contract and gives subclasses shared helpers: a
 * toast with a custom layout, a connectivity check, a loading display and snackbar messages.
 * Loading uses a CustomProgressDialog instance obtained for the fragment's context. Snackbars
 * attach to the activity's root content view.
 */
package com.zalviren.familytree.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalviren.familytree.R;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.Utills;

public class BaseFragment extends Fragment implements BaseFragmentContract.BaseView {


    public void createToast(String msg, Context con) {
        View view = View.inflate(con, R.layout.toast_layout, null);
        TextView toastText = view.findViewById(R.id.tvToast);

        Toast toast = new Toast(con);
        toastText.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        // Shown centered at the bottom and lifted 100 pixels above the edge by the y offset.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    public boolean isConnectedToInternet() {
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void showLoading() {
        CustomProgressDialog.getInstance(getContext()).show();
    }

    @Override
    public void hideLoading() {
        CustomProgressDialog.getInstance(getContext()).dismiss();
    }

    public void noInternet(Context con) {
        createToast(con.getString(R.string.no_internet_conn), con);
    }

    @Override
    public void showSnackbar(String message) {
        // The fragment must be attached here, since getActivity and getContext are used to reach
        // the content view.
        Utills.showSnackbar(getContext(), getActivity().findViewById(android.R.id.content), message);
    }
}
