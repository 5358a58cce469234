/*
 * Opens the launcher screen under Robolectric with native graphics and waits until every more-apps
 * thumbnail has a drawable. It then prints each visible text and writes a 1080 by 1920 screenshot
 * to target/screen.png. Views are measured and laid out by hand at that size, since no real window
 * does it.
 */
package com.melvalia.toktik.star.video.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host's part only. Starts the backend stand-in, launches the
 * launcher activity, prints the texts on screen and saves a screenshot. Not a test of its own:
 * its name keeps it out of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {
    @Test
    public void start() throws Exception {
        SplashActivity home = launch();
        View root = home.getWindow().getDecorView();
        layout(root);
        idleUntil(() -> imagesShown(home.moreAppsGrid));
        // Images that arrive after the first layout can change sizes, so layout runs again before
        // drawing.
        layout(root);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static boolean imagesShown(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv_videothumbnail)).getDrawable() == null) return false;
        }
        // An empty grid returns false, so the wait keeps going until items exist and all of them
        // show an image.
        return grid.getChildCount() > 0;
    }

    private static void print(View view) {
        // Hidden views and empty texts are skipped. The walk is depth-first, so texts print in
        // view-tree order.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
