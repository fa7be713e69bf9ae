/*
 * Measures the activity's display once at construction and derives scale factors against a 720 by
 * 1080 reference layout, which its getters return. It also converts between dp and px and can make
 * the window full screen.
 */
package i_it.game.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class Screen {

	
	int screenWidth;
	int screenHeight;
	private float density;
	Activity activity;

	private float unitWidth;
	private float unitHeight;
	private float unitWidth8;
	private float unitHeight8;
	int unitHeight16;
	
	
	public Screen(Activity activity)
	{
		this.activity = activity;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// A 1440 pixel wide screen gives unitWidth 2.0, so 100 reference units span 200 pixels.
		unitWidth = screenWidth/720f;
		unitHeight = screenHeight/1080f;
		density = activity.getResources().getDisplayMetrics().density;
		unitWidth8 = unitWidth*8;
		unitHeight8 = unitHeight*8;
		// Truncated: a height of 1920 gives unitHeight about 1.78, times 16 is about 28.4, stored
		// as 28.
		unitHeight16 = (int)(unitHeight*16);

	}

	public static int [] getScreenResolution(Activity activity)
	{
		int [] widthHeight = new int[2];
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthHeight[0] = metrics.widthPixels;
		widthHeight[1] = metrics.heightPixels;
		return widthHeight;
	}

	public int DPToPX(int dp) {
		// Uses the system display density, not the density field that PXtoDP divides by; both
		// results are truncated toward zero.
		DisplayMetrics displayMetrics = android.content.res.Resources.getSystem().getDisplayMetrics();
		return (int)((dp*displayMetrics.density));
	}

	public void setFullScreen() {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must be called before the activity's content is set, or Android
		// throws, so call setFullScreen early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	
	public int PXtoDP(float px)
	{
		return (int) (px/density);
	}
	
	public float getDensity()
	{
		return density;
	}
	
	public int getScreenHeight()
	{
		return screenHeight;
	}
	public int getScreenWidth()
	{
		return screenWidth;
	}

	public float getUnitHeight()
	{
		return unitHeight;
	}
	public int getUnitHeight16()
	{
		return unitHeight16;
	}

	public float getUnitHeight8()
	{
		return unitHeight8;
	}
	public float getUnitWidth()
	{
		return unitWidth;
	}
	
	public float getUnitWidth8()
	{
		return unitWidth8;
	}
	
}
