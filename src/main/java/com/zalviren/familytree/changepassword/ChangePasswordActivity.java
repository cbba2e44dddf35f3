/*
 * Lets a signed-in user change their password, then signs them out. A tap on the change button
 * checks connectivity and passes the three field values to the presenter. The presenter answers
 * through onValidationError, showSnackBar or onPasswordChanged. The activity and presenter share
 * one CompositeDisposable: initObjects creates it and attaches the presenter before any listener
 * can fire, and onDestroy disposes it before detaching. On success a dialog that cannot be
 * cancelled clears the local session and restarts the app at the login screen with no earlier
 * screens left in the task.
 */
package com.zalviren.familytree.changepassword;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.disposables.CompositeDisposable;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordContract.ChangePasswordView {

    private ImageButton tlBack;
    private EditText changePwEtCurrentPw, changePwEtNewPw, changePwEtConfirmPw;
    private Button changePwBtChange;
    private ConstraintLayout chanePwRootLayout;

    ChangePasswordPresenterImpl changePasswordPresenter;
    CompositeDisposable compositeDisposable;
    FamilyTreeDb familyTreeDb;

    /**
     * Builds the presenter around the same CompositeDisposable that onDestroy disposes, so a
     * pending request ends with the screen. onAttach has to run before any click, because the
     * presenter calls getView() in every branch.
     */
    private void initObjects() {

        // Used only when the success dialog signs the user out locally.
        familyTreeDb = new FamilyTreeDb(this);
        compositeDisposable = new CompositeDisposable();
        changePasswordPresenter = new ChangePasswordPresenterImpl(compositeDisposable);
        changePasswordPresenter.onAttach(this);

    }

    private void initView() {

        chanePwRootLayout = findViewById(R.id.chane_pw_root_layout);
        tlBack = findViewById(R.id.tl_back_button);
        TextView headerTitle = findViewById(R.id.tlTvTitle);
        ImageButton addButton = findViewById(R.id.tl_root_button);
        changePwEtCurrentPw = findViewById(R.id.change_pw_et_current_pw);
        changePwEtNewPw = findViewById(R.id.change_pw_et_new_pw);
        changePwEtConfirmPw = findViewById(R.id.change_pw_et_confirm_pw);
        changePwBtChange = findViewById(R.id.change_pw_bt_change);

        // The shared toolbar's right-hand button has no role on this screen. INVISIBLE, unlike
        // GONE, keeps its space, so the title's position doesn't move.
        addButton.setVisibility(View.INVISIBLE);
        headerTitle.setText(getString(R.string.change_password_label));

    }

    private void setOnClickOfButtons() {

        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        changePwBtChange.setOnClickListener(view -> {
            Utills.hideKeyboard(ChangePasswordActivity.this);
            // Connectivity is checked before the presenter sees the input. When offline, even
            // empty fields produce only the no-internet snackbar and never reach validation.
            if (ConnectivityReceiver.isConnected()) {
                changePasswordPresenter.changePassword(Utills.getEditTextString(changePwEtCurrentPw), Utills.getEditTextString(changePwEtNewPw), Utills.getEditTextString(changePwEtConfirmPw));
            } else {

                Utills.showSnackbar(ChangePasswordActivity.this, chanePwRootLayout, getString(R.string.no_internet_conn));

            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // initObjects must come before setOnClickOfButtons so that changePasswordPresenter is
        // non-null when the first tap arrives.
        initObjects();
        initView();
        setOnClickOfButtons();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing first stops any pending request's observer, so its callbacks can no longer
        // reach getView() after onDetach.
        compositeDisposable.dispose();
        changePasswordPresenter.onDetach();
        changePasswordPresenter = null;

    }


    /**
     * The presenter calls this from onNext when the server's Status has no error flag set.
     */
    @Override
    public void onPasswordChanged() {

        showDialog();

    }

    /**
     * errorCode is one of the codes the presenter picks (9, 10, 6, 8 or 7); Utills turns it into
     * the message shown in the root layout.
     */
    @Override
    public void onValidationError(int errorCode) {

        Utills.showValidationErrorMessage(errorCode, chanePwRootLayout, ChangePasswordActivity.this);

    }

    public void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.password_changed));
        builder.setMessage(getString(R.string.your_pw_change_success));
        // With cancel disabled, back and outside taps can't close the dialog, so the only way out
        // is Okay, which always leads to sign-out.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.okay),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // After a password change the stored session is no longer used, so the
                        // user is signed out locally, as the drawer's Sign out does.
                        signOutLocally(ChangePasswordActivity.this, familyTreeDb);
                        startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                        // finishAffinity closes this activity and every one below it in the task,
                        // so back from the login screen can't return to signed-in screens.
                        finishAffinity();

                    }
                });

        builder.show();

    }

    @Override
    public void showSnackBar(String message) {

        // The presenter's onError passes null, which becomes the generic something-went-wrong
        // text; a non-null server message is shown as given.
        Utills.showSnackbar(ChangePasswordActivity.this, chanePwRootLayout, message == null ? getString(R.string.something_went_wrong) : message);

    }
}
