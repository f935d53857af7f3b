/*
 * Walks the app from its launcher intent: first the splash screen once its advert has loaded, then
 * whichever screen the five-second countdown opens. A 720x1280 PNG of each screen is saved under
 * target/screens. Native graphics mode makes the drawing produce real pixels rather than empty
 * bitmaps.
 */
package com.eltevio.ibama_children;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.eltevio.ibama_children.activity.AdvertisingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app as a person would (README: the start command): the backend stand-in, then the
 * launcher activity under Robolectric; a PNG of each screen it reaches goes to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The launcher action and category match how the system starts the app.
        ActivityController<AdvertisingActivity> splash = Robolectric.buildActivity(AdvertisingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        final AdvertisingActivity ad = splash.setup().get();
        waitUntil("the advert", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) ad.findViewById(R.id.iv_advertising)).getDrawable() != null;
            }
        }, 50);
        save(ad, "1-splash");
        idle(5000);
        // Builds whichever activity the splash started, found by class name, using that same
        // Intent.
        Intent next = nextStarted(ad);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        save(screen, "2-" + screen.getClass().getSimpleName());
    }

    private static void save(Activity activity, String name) throws Exception {
        // The decor view is measured and laid out at a fixed 720x1280 before drawing, so the image
        // size does not depend on the test display.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is not needed.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
