package com.milavan.ntms.app.zyb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.milavan.logintest.Answers;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone's camera for the pages with a photo grid (ImageUploadFragment, and the courier's sign
 * panel): the driver taps the grid's add cell and 拍照 in the chooser; the camera app, as the
 * system starts it, writes a photo where the intent's output Uri points and answers RESULT_OK.
 */
public final class Camera {

    private Camera() {
    }

    /** Takes one photo on the page and waits until the grid shows it. */
    public static void takePhoto(final ImageUploadFragment page) throws Exception {
        Activity activity = page.getActivity();
        install(activity);

        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.rv_picture_list);
        RecyclerView.Adapter cells = grid.getAdapter();
        final int shown = ((PictureAdapter) cells).getBitmapCount();
        // The add cell is the last one.
        int last = cells.getItemCount() - 1;
        RecyclerView.ViewHolder add = cells.createViewHolder(grid, cells.getItemViewType(last));
        cells.bindViewHolder(add, last);
        add.itemView.performClick();

        final TakePictureDialogFragment[] chooser = new TakePictureDialogFragment[1];
        Answers.waitFor(() -> {
            Fragment f = page.getFragmentManager().findFragmentByTag("TakePictureDialogFragment");
            chooser[0] = (TakePictureDialogFragment) f;
            return f != null && f.isResumed();
        });
        chooser[0].getDialog().findViewById(R.id.take_picture_camera).performClick();

        shoot(activity);
        final PictureAdapter pictures = (PictureAdapter) cells;
        Answers.waitFor(() -> pictures.getBitmapCount() == shown + 1);
    }

    /** A camera app is installed. */
    public static void install(Activity activity) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app the page started writes a photo where the intent's output Uri points and answers RESULT_OK. */
    public static void shoot(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 30));
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
    }
}
