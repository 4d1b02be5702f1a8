/*
 * Launches the app through AppRun, renders the window's decor view into an ARGB bitmap, writes it
 * as a PNG and walks the view tree to print each visible non-empty text.
 */
package wdtc.com.app.equalizer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app, draws the main screen to target/main-screen.png
 * and prints the texts on it. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun run = AppRun.start();
        View root = run.activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w360dp-h780dp qualifier sets;
        // native graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist the stream
        // throws and nothing is printed.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen drawn to target/main-screen.png; texts on screen:");
        printTexts(root);
    }

    /**
     * Depth-first: a view that is not VISIBLE is skipped with its whole subtree; TextViews,
     * subclasses such as buttons included, print only when their text is non-empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
