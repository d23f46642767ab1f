// Stand-in for Android-Image-Cropper's CropImageActivity: the picture is not cropped. Given a file
// Uri it returns it at once; given none it asks for a picture (ACTION_GET_CONTENT, image/*); a
// picture that is not a file is first copied into the cache folder, since callers read getPath().
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /** Request code of the picture request this screen starts when given no picture. */
    public static final int PICK_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            finishWith(getIntent().getData());
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST_CODE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            finishWith(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWith(Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            File copy = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                uri = Uri.fromFile(copy);
            } catch (IOException | RuntimeException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }
}
