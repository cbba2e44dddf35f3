/*
 * Shows an about screen with the app version, a toolbar titled with the about-us string, and
 * buttons to rate the app, send feedback and request a feature. onCreate sets the layout, stores
 * the activity in con, then calls initViews to look up views and fill in text, then
 * onClickOfButtons to attach listeners. That order matters because the listeners are set on fields
 * that initViews assigns. Rate opens Config.APP_URL, while feedback and feature requests both go
 * through sendEmail, which builds one send intent per matching mail app and offers them in a
 * chooser. Failures are printed, reported through Config's trackException and shown to the user.
 */
package com.zalviren.familytree.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseActivity {

    /**
     * Assigned in initViews and read in onClickOfButtons; if initViews fails before assigning them
     * they stay null, and setOnClickListener throws into that method's catch.
     */
    private Button btRateUs, btFeedback, btRequestFeature;
    private ImageButton ibBack;

    // This method is used to initialize all views.
    private void initViews() {

        try {

            TextView tvVersion = findViewById(R.id.version_name_textview);

            btRateUs = findViewById(R.id.btRateUs);
            btFeedback = findViewById(R.id.btFeedBack);
            btRequestFeature = findViewById(R.id.btRequestFeature);

            // The back, right and title views are looked up inside the included toolbar, not in
            // the whole layout.
            View headerView = findViewById(R.id.abuToolbar);

            ibBack = headerView.findViewById(R.id.ib_back);
            ImageButton ibRight = headerView.findViewById(R.id.ib_right);

            TextView tvTitle = headerView.findViewById(R.id.tv_title);

            // getPackageInfo can throw a checked NameNotFoundException, which the catch below
            // handles along with everything else.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("Version " + version);

            tvTitle.setText(getString(R.string.about_us));

            // INVISIBLE hides the right button but keeps its space in the toolbar.
            ibRight.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            Config.getInstance().trackException(e);
            somethingWrong(con);
        }
    }

    // This method is used to set click listener on all required views.
    private void onClickOfButtons() {

        try {

            ibBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();
                }
            });

            // Each listener body runs later, on click, outside the surrounding try, which only
            // covers registering the listeners.
            btRateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.APP_URL)));
                }
            });

            btRequestFeature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String subject = getString(R.string.request_feature) + "(Android App)";
                    sendEmail(subject);
                }
            });

            btFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String subject = getString(R.string.feedback) + "(Android App)";
                    sendEmail(subject);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Config.getInstance().trackException(e);
            somethingWrong(con);
        }
    }

    // This method is used to open email clients from where the user can send us feedbacks.
    private void sendEmail(String subject) {

        try {

            // Creating a list of the available email clients
            List targetedShareIntents = new ArrayList();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Lists every activity that accepts a plain-text ACTION_SEND; only apps whose package
            // name contains the gmail or email package string get an intent.
            List<ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {

                    String packageName = info.activityInfo.packageName;

                    if (packageName.contains(con.getString(R.string.gmail_package)) || packageName.contains(con.getString(R.string.email_package))) {

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.SEND_EMAIL});
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        Spanned body;

                        // The flags overload of Html.fromHtml exists from API 24 (N) onward; older
                        // devices use the one-argument form.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {

                            body = Html.fromHtml("Regards, <br>" + sh.getFirstName() + " " + sh.getLastName(), Html.FROM_HTML_MODE_LEGACY);
                        }else {

                            body = Html.fromHtml("Regards, <br>" + sh.getFirstName() + " " + sh.getLastName());
                        }

                        intent.putExtra(Intent.EXTRA_TEXT, body);

                        // Pins the intent to this one app, so each chooser entry opens a specific
                        // mail client.
                        intent.setPackage(packageName);
                        targetedShareIntents.add(intent);
                    }
                }
            }
            // Opening chooser to let device know that there are multiple email clients available.
            // With no matching client, remove(0) throws and the toast below is shown.
            Intent chooserIntent = Intent.createChooser((Intent) targetedShareIntents.remove(0), "Send mail using");
            // The removed first intent is the chooser's main target and the rest are extra
            // entries; with two matches, one is the target and the array holds the other.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedShareIntents.toArray(new Parcelable[]{}));
            con.startActivity(chooserIntent);
        } catch (Exception ex) {
            // Any failure while building or starting the chooser, not only a missing client, shows
            // this same toast.
            createToast(getString(R.string.no_email_clients), con);
            Config.getInstance().trackException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.activity_about_us);

            // con must be set before initViews and onClickOfButtons, because their catch blocks
            // and sendEmail use it.
            con = AboutUsActivity.this;

            //Call to initialize all views.
            initViews();
            //Call to set click listeners on all required views.
            onClickOfButtons();
        }catch(Exception e){
            e.printStackTrace();
            Config.getInstance().trackException(e);
            somethingWrong(con);
        }
    }
}
