// Stand-in for Permissive (com.github.jksiezni.permissive): asks the host for runtime permissions and
// reports the outcome. The result is read back with checkSelfPermission in a check posted on the main
// looper right after the request, since the Activity's onRequestPermissionsResult can't be hooked.
package com.github.jksiezni.permissive;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * execute checks the permissions on the main looper and reports granted at once when none is
 * missing. Otherwise it requests the missing ones and posts a second check, which passes the full
 * list to the granted listener or the ones still missing to the refused listener.
 */
public class Permissive {

    private static final int REQUEST_CODE = 4711;

    public static class Request {
        private final String[] permissions;
        private PermissionsGrantedListener grantedListener;
        private PermissionsRefusedListener refusedListener;

        public Request(String... permissions) {
            this.permissions = permissions;
        }

        public Request whenPermissionsGranted(PermissionsGrantedListener listener) {
            grantedListener = listener;
            return this;
        }

        public Request whenPermissionsRefused(PermissionsRefusedListener listener) {
            refusedListener = listener;
            return this;
        }

        /** Runs on the main looper (callers may be on another thread). */
        public void execute(final Activity activity) {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    List<String> missing = missing(activity);
                    if (missing.isEmpty()) {
                        report(activity);
                        return;
                    }
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            report(activity);
                        }
                    });
                }
            });
        }

        private List<String> missing(Activity activity) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            return missing;
        }

        private void report(Activity activity) {
            List<String> refused = missing(activity);
            if (refused.isEmpty()) {
                if (grantedListener != null) grantedListener.onPermissionsGranted(permissions);
            } else if (refusedListener != null) {
                refusedListener.onPermissionsRefused(refused.toArray(new String[0]));
            }
        }
    }
}
