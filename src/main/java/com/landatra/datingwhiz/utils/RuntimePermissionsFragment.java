/*
 * Fragment version of the permission-request base class. It checks permissions against the host
 * activity and requests them through the fragment, so the result returns to this fragment's
 * onRequestPermissionsResult. Unlike the activity version, it reports a failed request through
 * onPermissionsDenied, including a cancelled one with empty results.
 */
package com.landatra.datingwhiz.utils;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public abstract class RuntimePermissionsFragment extends Fragment {


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checking whether all requested permissions were granted
        int sum = 0;
        for (int grantResult : grantResults) {
            sum += grantResult;
        }
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED)
            onPermissionsGranted(requestCode);
        else
            onPermissionsDenied(requestCode);
    }

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);


    public boolean IsPermissionGranted(String permission) {
        // getActivity() returns null while the fragment is detached, so this method and
        // requestAppPermissions must be called while it is attached.
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }


    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int requestCode) {

        int sum = 0;
        boolean shouldShowRequestRationale = false;
        for (String permission : requestedPermissions) {
            // The sum is 0 only when every permission is granted; with three permissions and one
            // missing it is -1, so all three are requested, including those already held.
            sum += ContextCompat.checkSelfPermission(getActivity(), permission);
            shouldShowRequestRationale = shouldShowRequestRationale || shouldShowRequestPermissionRationale(permission);
        }
        if (sum != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestRationale) {
                requestPermissions(requestedPermissions, requestCode);
            } else {

                requestPermissions(requestedPermissions, requestCode);
            }
        } else {

            onPermissionsGranted(requestCode);
        }
    }

}
