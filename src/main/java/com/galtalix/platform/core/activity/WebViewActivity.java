/*
 * Shows one web page full screen under a title bar that holds a load indicator and a close button,
 * all built in code. onCreate reads the start URL, the orientation and the scroll bar flags from
 * the launching intent and rejects bad URLs. initView and initWebView then fill one vertical
 * layout before it becomes the content view. Script in the page can read the session's role id,
 * user id and token through a bridge object. Links to the start URL's host load in the view, and
 * all other links are handed to outside apps.
 */
package com.galtalix.platform.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galtalix.platform.core.R;
import com.galtalix.platform.core.user.UserSession;

public class WebViewActivity extends Activity
{
	/**
	 * Intent extra keys. A launcher must use these exact string values, including the one under
	 * VERTICALSCROLLBAR as it is spelled.
	 */
	public static final String KEY_URL = "url";
	private ListView m_ListView;
	private String url;
	private LinearLayout WebViewLayout;
	private LinearLayout TitleLayout;
	private LinearLayout WebLayout;
	private ImageView closeBtn;
	private WebView webView;
	private int screenHeight;
	private int screenWidth;
	
	public static final String KEY_ORIENTATION = "orientation";
	public static final String HORIZONTALSCROLLBAR = "horizontalScrollBarEnabled";
	public static final String VERTICALSCROLLBAR = "vorizontalScrollBarEnabled";
	public static final String TAG = "WebViewActivity";
	private boolean horizontalScrollBarEnabled;
	private boolean verticalScrollBarEnabled;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		url = i.getStringExtra(KEY_URL);
		// A missing extra means portrait. Any value other than the portrait constant, such as
		// reverse portrait, is turned into plain landscape.
		int orientation = i.getIntExtra(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		horizontalScrollBarEnabled = i.getBooleanExtra(HORIZONTALSCROLLBAR, false);
		verticalScrollBarEnabled = i.getBooleanExtra(VERTICALSCROLLBAR, false);
		setRequestedOrientation(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setFinishOnTouchOutside(false);	//点击Activity外部区域时不关闭

		if(url == null || url.length() == 0 || !url.startsWith("http"))
		{
			Log.e(TAG, "url error");
			finish();
			return;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		WebViewLayout = new LinearLayout(this);
		LinearLayout.LayoutParams Linearparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		Linearparams.setMargins(0, 0, 0, 0);
		WebViewLayout.setOrientation(LinearLayout.VERTICAL);
		WebViewLayout.setLayoutParams(Linearparams);
		// The title bar must be added before the web area, because a vertical LinearLayout stacks
		// its children in the order they are added.
		initView();
		initWebView();
		setContentView(WebViewLayout);
	}
	
	public void initView(){
		progressBar = new ProgressBar(this);
		
		TitleLayout = new LinearLayout(this);
		// Sizes here and below are raw pixels, not dp, so the 125 px bar and the 75 px button look
		// physically smaller on denser screens.
		LinearLayout.LayoutParams Linearparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 125);
		TitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		TitleLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		TitleLayout.setBackground(getResources().getDrawable(R.drawable.fc_page_title_bg));
		TitleLayout.setPadding(0, 0, 20, 0);
		TitleLayout.setLayoutParams(Linearparams);
		
		closeBtn = new ImageView(this);
		ViewGroup.LayoutParams closebtnparams = new ViewGroup.LayoutParams(75, 75);
		closeBtn.setLayoutParams(closebtnparams);
		closeBtn.setBackground(getResources().getDrawable(R.drawable.fc_btn_webview_close_normal));
		closeBtn.setClickable(true);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleLayout.addView(progressBar);
		TitleLayout.addView(closeBtn);
		WebViewLayout.addView(TitleLayout);
	}
	
	private void initWebView() {
		WebLayout = new LinearLayout(this);
		LinearLayout.LayoutParams webLinearparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		WebLayout.setOrientation(LinearLayout.VERTICAL);
		WebLayout.setGravity(Gravity.CENTER);
		WebLayout.setBackground(getResources().getDrawable(R.drawable.fc_page_bg));
		WebLayout.setPadding(15, 0, 15, 25);
		WebLayout.setLayoutParams(webLinearparams);

		
		webView = new WebView(this);
		ViewGroup.LayoutParams webparams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webparams);
		WebLayout.addView(webView);
		WebViewLayout.addView(WebLayout);
		
		 webView.setWebChromeClient(new MyChromeClient());
	     webView.setWebViewClient(new MyWebViewClient());
	     webView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
	     webView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
		 webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		 // The transparent colour, followed by a drawable whose alpha is 0, leaves the WebView
		 // see-through, so WebLayout's background shows behind the page.
		 webView.setBackgroundColor(Color.TRANSPARENT);
		 webView.setBackground(getResources().getDrawable(R.drawable.fc_web_page_bg));
		 webView.getBackground().setAlpha(0);
		 webView.getSettings().setJavaScriptEnabled(true);
		 // Page script calls these methods through the name "fcWebviewByJs", on a WebView
		 // background thread rather than the UI thread. Each call reads UserSession at that
		 // moment.
		 webView.addJavascriptInterface(new Object() {// 网页可调用的用户信息接口
           	@JavascriptInterface
           	public String getRoleID() {
           		return UserSession.instance().getRoleInfo().getRoleId();

	    	}

			@JavascriptInterface
			public String getUserName() {
				return UserSession.instance().getUserId();
			}

			@JavascriptInterface
			public String getToken() {
				return UserSession.instance().getToken();
			}

		}, "fcWebviewByJs");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
        Log.e("WebViewClient   load: ", url);
        webView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy()
	{
		// webView is still null when onCreate returned early on a bad URL. Otherwise its child
		// views are removed before destroy() is called.
		if(webView != null)
		{
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		// Back steps through the page history first, and it closes the activity only once there is
		// no earlier page.
		if(webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	
	private class WebviewJSObject
	{
		public void logout()
		{
			finish();
		}
	}
	
	private class MyChromeClient extends WebChromeClient
	{
		 @Override
		 public void onProgressChanged(WebView view, int newProgress)
		 {
			 // WebView reports progress from 0 to 100. onPageStarted resets the bar to 0, and
			 // onPageFinished sets it to 100.
			 progressBar.setProgress(newProgress);
			 super.onProgressChanged(view, newProgress);
		 }

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A title longer than 12 characters keeps only its first 12, so a 20-character title
			// is cut to 12. A null or empty title becomes the fixed text "4Inch" before it is
			// passed on.
			if(title != null && title.length() > 0)
			{
				if(title.length() > 12)
					title = title.substring(0, 12);
			}
			else
				title = "4Inch";

			super.onReceivedTitle(view, title);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			// Because the dialog is not cancelable, touching outside it does nothing. Both buttons
			// and the back key cancel the handler.
			builder.setCancelable(false);
			// A page behind an invalid certificate never loads, as it would reach the token bridge.
			builder.setPositiveButton("yes", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog,
									int which) {
					handler.cancel();
				}
			});
			builder.setNegativeButton("no",
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							handler.cancel();
						}
					});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
				public boolean onKey(DialogInterface dialog,
									 int keyCode, KeyEvent event){
					// Acting only on ACTION_UP handles one back press once, not once for down and
					// once for up. Because the key is consumed, the dialog has to be dismissed
					// here by hand.
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
						handler.cancel();
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
			builder.create().show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			//显示进度条
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// INVISIBLE keeps the bar's space in the title bar, so the close button does not shift
			// between loads.
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setProgress(100);
		}

		 @Override
	     public boolean shouldOverrideUrlLoading(WebView view, String url)
	     {
			 // Example: with a start URL on host A, a link to another page on host A loads in this
			 // view. A link to host B, or a "tel:" link, goes to an outside app. Lower-casing lets
			 // "HTTPS" links pass the prefix test.
			 Log.e("WebViewClient   shouldOverrideUrlLoading: ", url);
	         // Pages of other hosts open outside, so that only the given site reaches the token bridge.
	         if(url != null && (!url.toLowerCase().startsWith("http")
	        		 || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())))
	         {
	        	 Uri content_url = Uri.parse(url); 
		         Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				 if(url.toLowerCase().startsWith("sms"))
				 {
				 	// Example: "sms:555&body=hi" splits into "sms:555", the ACTION_SENDTO target,
				 	// and "hi", the sms_body extra. Without "&body=", only the target is set.
				 	String[] smsParts = url.split("&body=");
				 	Uri smsToUri = Uri.parse(smsParts[0]);
		        	intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		        	if(smsParts.length > 1)
		        		intent.putExtra("sms_body", smsParts[1]);
				 }
		         try {
		        	 startActivity(intent);
		         } catch (ActivityNotFoundException e) {
		        	 Log.e(TAG, "no app opens " + url);
		         }
	        	 return true;
	         }
	         else
	         {
	        	 // Loading the URL here and returning true keeps same-host navigation inside this
	        	 // view.
	        	 view.loadUrl(url);
	        	 return true;
	         }
	     }
	}
}
