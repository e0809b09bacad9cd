/*
 * Renders the launcher against the stub server that HostTestCase starts and wires in, then saves a
 * picture of it. The qualifiers fix a 360 by 640 dp screen at xhdpi, and native graphics mode
 * makes drawing produce real pixels.
 */
package zty.composeaudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (`mvn -q test -Plaunch`): starts the stub server, launches the launcher under
 * Robolectric, lets the first page load and saves the screen as target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends HostTestCase {

    @Test
    public void launch() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(com.ixnevel.base.R.id.recycler_view);
        // Waits up to 20 s for the adapter to hold more than one item. The never-true condition on
        // the next line then runs the looper 500 ms more, so work posted after the data arrives
        // can still run.
        pump(20000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        pump(500, () -> false);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen: " + png.getAbsolutePath());
    }
}
