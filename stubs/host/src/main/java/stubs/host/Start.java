package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

import i_it.game.bead12.Bead12;
import stubs.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start under Robolectric, the app's host on these machines: starts the game-server stand-in,
 * creates the manifest's provider (Robolectric does not), launches the launcher activity Bead12, and
 * writes a PNG of its screen to target/start/bead12.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoardSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer.shared();
        Robolectric.setupContentProvider(PicassoProvider.class, "i_it.game.bead12.com.squareup.picasso");
        Bead12 activity = Robolectric.buildActivity(Bead12.class).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        drawSurfaces(root, canvas);
        File png = new File("target/start/bead12.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of Bead12: " + png.getAbsolutePath());
    }

    /** A surface is not part of the window's drawing: lay each frame over its view, as a compositor does. */
    private static void drawSurfaces(View view, Canvas canvas) {
        if (view instanceof SurfaceView) {
            Bitmap frame = ((ShadowBoardSurfaceView) Shadow.extract(view)).getFrame();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (frame != null) canvas.drawBitmap(frame, at[0], at[1], null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
        }
    }
}
