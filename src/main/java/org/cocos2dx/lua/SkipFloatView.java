/*
 * Shows a single image button as a floating window over the app through the WindowManager and
 * forwards its clicks to a static listener. show() attaches the 150-pixel view at the top-right
 * corner. It also schedules a one-shot timer task that, after 3 seconds, posts a runnable to the
 * handler to change the view's alpha. hide() detaches the view, cancels the timer and clears the
 * singleton, so the next instance() call builds a fresh view.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gwlmfk.tw.R;

import java.util.Timer;
import java.util.TimerTask;

public class SkipFloatView extends ImageView implements View.OnClickListener {
	
	private static SkipFloatView instance;
	
	// 屏幕相关参数
	private int deviceWidth;
	private int deviceHeight;
	
	private static final int FLOAT_VIEW_SIZE = 150; // 浮动窗口长宽
	private static int TRACT_DISTANCE = 150;  // 移动
	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, so instance()
	 * should run on the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	private Context context;
	
	/** 计时器 **/
	private Timer timer;
	/** 计时任务 **/
	private TimerTask task;
	
	private static SkipEventListener mSkipEventListener;
	
	private SkipFloatView(Context context) {
		this(context, null);
	}

	private SkipFloatView(Context context, AttributeSet attrs) {
		this(context, null, 0);
	}

	private SkipFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;

		this.setImageDrawable(context.getResources().getDrawable(R.drawable.fc_button_skip));
		this.setOnClickListener(this);

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
		// Overwrites the shared static with a quarter of the screen width, for example 270 on a
		// 1080-pixel-wide screen.
		TRACT_DISTANCE = deviceWidth / 4;

		createFloatTask();
		timer = new Timer(true);
	}

	
	public static SkipFloatView instance(Context context) {
		if (instance == null) {
			instance = new SkipFloatView(context);
		}
		return instance;
	}

	public void show() {
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
		wmParams.y = 0;
		
		wmParams.x = wmParams.x >= TRACT_DISTANCE ? wmParams.x : 0;
		wmParams.x = wmParams.x + FLOAT_VIEW_SIZE > (deviceWidth - TRACT_DISTANCE) ? deviceWidth - FLOAT_VIEW_SIZE : wmParams.x;
		
		wmParams.width = FLOAT_VIEW_SIZE;
		wmParams.height = FLOAT_VIEW_SIZE;

		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		
		// removeView throws when the view is not attached, so the error is swallowed; this lets a
		// repeated show() re-add the view.
		try {
			wm.removeView(this);
		} catch (Exception e) {

		}

		wm.addView(this, wmParams);
		
		// A TimerTask can be scheduled only once, so each show() schedules a new one.
		createFloatTask();
		timer.schedule(task, 3000);
	}

	public void hide() {
		if (wm != null) {
			wm.removeView(this);
		}
		// A cancelled Timer cannot schedule again, so after hide() a new view must be obtained
		// from instance() before show().
		timer.cancel();
		
		if (instance != null) {
			instance = null;
		}
	}

	private final Runnable mUpdateRunnable = new Runnable() {
		public void run() {
			SkipFloatView.this.setAlpha(80);
		}
	};


	// 创建延时降低按钮透明度的计时任务
	private void createFloatTask() {

		// Cancels any pending task so an earlier delay cannot fire after a new one starts.
		if (task != null) {
			task.cancel();
			task = null;
		}

		task = new TimerTask() {

			@Override
			public void run() {
				try {
					// TimerTask runs on the timer's background thread, so the view update is
					// handed to the handler's thread.
					uiHandler.post(mUpdateRunnable);
				} catch (Throwable error) {

				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		onSkipSuccess();
	}
	
	public interface SkipEventListener {
        void onSuccess();
	}
	
	/**
	 * Static so it can be triggered without a view; does nothing when no listener is set.
	 */
	public static void onSkipSuccess() {
		if(mSkipEventListener != null) {
			mSkipEventListener.onSuccess();
		}
	}

    public static void setListener(SkipEventListener skipEventListener) {
        mSkipEventListener = skipEventListener;
    }
	
}
