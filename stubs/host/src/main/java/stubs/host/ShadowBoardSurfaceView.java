package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for a SurfaceView under Robolectric (a device's compositor stands behind it on a
 * phone): the holder hands out a canvas on a Bitmap of the view's size, and {@link #create} calls the
 * view's SurfaceHolder callbacks as a real host does once the surface exists. {@link #destroy} takes
 * the surface away as a host does when the app goes to the background: no canvas until the next
 * create.
 */
@Implements(SurfaceView.class)
public class ShadowBoardSurfaceView extends ShadowSurfaceView {

    @RealObject private SurfaceView realView;
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The last frame drawn on the surface, or null before the first one. */
    public Bitmap getFrame() {
        return holder.bitmap;
    }

    /** Creates the surface of the view: surfaceCreated, then surfaceChanged with its size. */
    public static void create(SurfaceView view) {
        ShadowBoardSurfaceView shadow = Shadow.extract(view);
        BitmapHolder holder = shadow.holder;
        holder.destroyed = false;
        Rect frame = holder.getSurfaceFrame();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, frame.width(), frame.height());
        }
    }

    /** Destroys the surface of the view: surfaceDestroyed, then lockCanvas answers null. */
    public static void destroy(SurfaceView view) {
        BitmapHolder holder = ((ShadowBoardSurfaceView) Shadow.extract(view)).holder;
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
            callback.surfaceDestroyed(holder);
        holder.destroyed = true;
    }

    private class BitmapHolder extends FakeSurfaceHolder {
        private Bitmap bitmap;
        private boolean destroyed;

        @Override
        public Canvas lockCanvas() {
            if (destroyed) return null;
            Rect frame = getSurfaceFrame();
            if (bitmap == null || bitmap.getWidth() != frame.width() || bitmap.getHeight() != frame.height()) {
                bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public Rect getSurfaceFrame() {
            int width = realView.getWidth() > 0 ? realView.getWidth() : realView.getResources().getDisplayMetrics().widthPixels;
            int height = realView.getHeight() > 0 ? realView.getHeight() : realView.getResources().getDisplayMetrics().heightPixels;
            return new Rect(0, 0, width, height);
        }
    }
}
