/*
 * Base activity that requests a set of runtime permissions. It calls the subclass's
 * onPermissionsGranted once every permission is held, either at once when they already are or
 * after the system dialog grants them all. The request code links the two steps.
 */
package com.landatra.datingwhiz.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checking whether all requested permissions were granted
        int sum = 0;
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
        // entry is granted; for {0, -1} it is -1 and nothing is called. A cancelled request
        // delivers an empty array, which also sums to 0, hence the length check.
        for (int grantResult : grantResults) {
            sum += grantResult;
        }
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED)
            onPermissionsGranted(requestCode);
    }

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int requestCode) {

        int sum = 0;
        boolean shouldShowRequestRationale = false;
        for (String permission : requestedPermissions) {
            sum += ContextCompat.checkSelfPermission(this, permission);
            shouldShowRequestRationale = shouldShowRequestRationale || ActivityCompat
                    .shouldShowRequestPermissionRationale(this, permission);
        }
        // The same sum over checkSelfPermission results turns negative if any permission is
        // missing; the dialog then asks for the whole array.
        if (sum != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestRationale) {

                ActivityCompat.requestPermissions(this, requestedPermissions,
                        requestCode);
            } else {

                ActivityCompat.requestPermissions(this, requestedPermissions,
                        requestCode);
            }
        } else {

            onPermissionsGranted(requestCode);
        }
    }

}
