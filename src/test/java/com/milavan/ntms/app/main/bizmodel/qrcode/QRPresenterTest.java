/*
 * Checks that the QR presenter shows a hint and no image while it has no content, and draws a
 * 300dp bitmap once setContent is given. The hosting MFragment is added without a view to a
 * Robolectric activity so the presenter has an attached fragment. QRView inflates into the bare
 * FrameLayout root, which is why the image and tip views are looked up there. start() is called
 * again after setContent, because drawing happens on start.
 */
package com.milavan.ntms.app.main.bizmodel.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The personal QR page draws the user's id as a 300dp code, and a hint when it has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRPresenterTest {

    @Test
    public void theUsersIdIsDrawnAsA300dpCodeAndNoContentShowsTheHint() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MFragment page = new MFragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "qr").commitNow();
        FrameLayout root = new FrameLayout(activity);
        // The second constructor argument is null, so the presenter begins with no content and the
        // first start() takes the empty branch.
        QRPresenter presenter = new QRPresenter(page, null);
        presenter.setIView(new QRView(LayoutInflater.from(activity), root));
        ImageView image = (ImageView) root.findViewById(R.id.main_qr_image);
        TextView tip = (TextView) root.findViewById(R.id.main_qr_tip);

        presenter.start();
        // With no content, no drawable is set and the tip shows the empty-state text.
        assertNull(image.getDrawable());
        assertEquals(activity.getString(R.string.main_qr_empty), tip.getText().toString());

        presenter.setContent("2088101117955611");
        presenter.start();
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(code);
        // Converts 300dp to pixels, rounding half up. At density 1.0 this gives (int) 300.5 = 300,
        // and at density 2.0 it gives (int) 600.5 = 600.
        int dp300 = (int) (activity.getResources().getDisplayMetrics().density * 300 + 0.5f);
        assertEquals(dp300, code.getWidth());
        assertEquals(activity.getString(R.string.main_qr_tip), tip.getText().toString());
    }
}
