/*
 * Full-screen ad view for ImageAdActivity. It decodes the cached ad image, stretches it to the
 * screen, and maps touches onto a close area and a click area laid out in 320×480 units. A touch
 * in the close area finishes the activity. A touch in the click area opens clickUrl in a market
 * app, the embedded browser or another viewer. scheduleTimer arms one FinishTask after durationMs,
 * and after recycleBitmap the onDraw method draws nothing.
 */
package com.core.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义广告界面
 * 
 * 
 */

class ImageAdView extends View{

	Bitmap bitmap;
	Rect closeRect;
	Rect clickRect;
	float scaleX;
	float scaleY;
	final Timer timer;
	TimerTask timerTask;
	final ImageAdActivity activity;

	public ImageAdView(ImageAdActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
		closeRect = new Rect(activity.exitButtonPosition[0], activity.exitButtonPosition[1], activity.exitButtonPosition[2], activity.exitButtonPosition[3]);
		clickRect = new Rect(activity.okButtonPosition[0], activity.okButtonPosition[1], activity.okButtonPosition[2], activity.okButtonPosition[3]);
		timer = new Timer();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// These are the ratios of the real screen to the 320×480 layout. For example, a 720×1280
		// screen gives scaleX 2.25 and scaleY about 2.67.
		scaleX = displayMetrics.widthPixels / 320F;
		scaleY = displayMetrics.heightPixels / 480F;
		Bitmap decoded = null;
		// With no cacheDir, or when a download is needed but imageDownloaded is still false,
		// decoded stays null, so no bitmap is set and nothing is drawn.
		if(activity.cacheDir != null)
		{
			// Without a download the cached file is used directly; with one, only once the fetch
			// has set imageDownloaded.
			if(!activity.needsDownload)
				try
				{
					decoded = BitmapFactory.decodeFile(activity.imageFileName);
				}
				catch(Exception e)
				{
					decoded = null;
				}
			else
			if(activity.imageDownloaded)
				try
				{
					decoded = BitmapFactory.decodeFile(activity.imageFileName);
				}
				catch(Exception e)
				{
					decoded = null;
				}
		}
		if(decoded != null)
		{
			// The image is stretched to the exact screen size, so its own aspect ratio is not
			// kept.
			bitmap = Bitmap.createScaledBitmap(decoded, displayMetrics.widthPixels, displayMetrics.heightPixels, true);
		}
	}

	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(bitmap != null)
		{
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
		}
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 触屏化广告界面
	 */
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Maps the touch back into layout units. On a 640×960 screen (scale 2), a touch at (200,
		// 300) becomes (100, 150), which is then tested against both rects.
		int x = (int)(event.getX() / scaleX);
		int y = (int)(event.getY() / scaleY);
		if(closeRect.contains(x, y))
		{
			activity.runOnUiThread(new FinishActivityRunnable(this));
		}
		// This is tested independently of the close area, so a point inside both rects triggers
		// both actions.
		if(clickRect.contains(x, y))
		{
			try
			{
				// A null or empty clickUrl makes the click area do nothing. The market and
				// external branches finish the ad after starting the viewer, while the embedded
				// branch leaves it open. Any exception, such as no app for the intent, just
				// finishes the ad.
				if(activity.clickUrl != null && !"".equals(activity.clickUrl))
				{
					if(activity.clickUrl.trim().startsWith("market://"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.clickUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
					} else
					if(activity.webEmbedded)
					{
						Intent intent = new Intent(activity.mContext, EmbeddedMoreActivity.class);
						intent.putExtra("url", activity.clickUrl);
						activity.startActivity(intent);
					} else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.clickUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			}
			catch(Exception e)
			{
				activity.finish();
			}
		}
		return super.onTouchEvent(event);
	}

	public void recycleBitmap()
	{
		if(bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void scheduleTimer()
	{
		timerTask = new FinishTask(this);
		// The task runs once, durationMs milliseconds after this call, on the Timer's own
		// background thread.
		timer.schedule(timerTask, activity.durationMs);
	}
}
