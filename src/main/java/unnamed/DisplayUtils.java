/*
 * Keeps the display's pixel width and density in static fields that init fills, and converts dp to
 * whole pixels.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width and density, filled once by the application.
 */
public class DisplayUtils {
    public static int screenWidth;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        density = metrics.density;
    }

    public static int dpToPx(Context context, int dp) {
        // Adds 0.5 before the cast to round: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
