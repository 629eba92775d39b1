/*
 * Opens the URL passed in the intent's "URL" extra inside a WebView, in a mode picked by the
 * "SCREEN" extra. "terms" and "webpage" hide the header and show a progress dialog until a page
 * finishes loading; any other value shows the desktop-view title with zoom enabled. Each mode
 * installs its own WebViewClient, and each of them cancels the load on an SSL error. The terms
 * mode also intercepts links so that it can close, reopen this activity in desktop mode or open
 * the contact screen.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.R;
import com.telvarix.utils.AndroidLog;

public class WebViewActivity extends Activity {

	private WebView webView;
	/**
	 * Created only in the terms and web-page modes; it stays null in desktop mode, which onDestroy
	 * allows for.
	 */
	private ProgressDialog progressBar;
	private TextView txtvw_header_title;
	private Button btn_app_logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// Compared case-insensitively; any value other than "terms" or "webpage" falls through to
		// the desktop view.
		String screenName = intent.getStringExtra("SCREEN");
		if (screenName.equalsIgnoreCase("terms")) {
			View header = findViewById(R.id.header);
			header.setVisibility(View.GONE);
			loadTermsUrl(intent);
		} else if (screenName.equalsIgnoreCase("webpage")) {
			View header = findViewById(R.id.header);
			header.setVisibility(View.GONE);
			loadwebUrl(intent);
		}  else {
			txtvw_header_title.setText(R.string.str_desktop_view);
			loadUrl(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// A progress dialog still showing is dismissed so it is not left on the finishing
		// activity's window.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Webview to open the desktop view in the webview
	 * 
	 * @param intent
	 */
	public void loadUrl(Intent intent) {
		String webUrl = intent.getStringExtra("URL");
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Overview mode with a wide viewport fits the full page width on screen, and zoom lets the
		// user enlarge it.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of proceeding.
				handler.cancel();
			}
		});

		AndroidLog.e("Weburl", webUrl);
		webView.loadUrl(webUrl);

	}

	/**
	 * Webview to open terms and condition page in the webview
	 * 
	 * @param intent
	 */
	public void loadTermsUrl(Intent intent) {
		webView = (WebView) findViewById(R.id.webView1);
		String webUrl = intent.getStringExtra("URL");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		progressBar = ProgressDialog.show(this, "Topup.example", getString(R.string.loading));
		webView.setWebViewClient(new WebViewClient() {

			// Returning true means the WebView never loads a clicked link itself. Login, join and
			// activate-phone links close this screen, home-page links reopen this activity in
			// desktop mode, the contact link opens the contact screen, and other links do nothing.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("Login.aspx") || url.contains("Join.aspx") || url.contains("ActivatePhone.aspx")) {
					finish();
				}  else if (url.contains("default.aspx?lang=es&mo=1")) {
					// The Spanish home-page link keeps its lang parameter in the URL passed to the
					// new desktop view.
					Intent desktopIntent = new Intent(WebViewActivity.this, WebViewActivity.class);
					desktopIntent.putExtra("TYPE", "loadUrl");
					desktopIntent.putExtra("SCREEN", "desktop");
					desktopIntent.putExtra("URL", "https://www.topup.example/default.aspx?lang=es&mo=1");
					startActivity(desktopIntent);
				} else if (url.contains("default.aspx?mo=1")) {
					Intent desktopIntent = new Intent(WebViewActivity.this, WebViewActivity.class);
					desktopIntent.putExtra("TYPE", "loadUrl");
					desktopIntent.putExtra("SCREEN", "desktop");
					desktopIntent.putExtra("URL", "https://www.topup.example/default.aspx?mo=1");
					startActivity(desktopIntent);
				} else if (url.contains("Contact.aspx")) {
					Intent contactusIntent = new Intent(WebViewActivity.this, ContactUsActivity.class);
					startActivity(contactusIntent);

				}
				return true;

			}

			public void onPageFinished(WebView view, String url) {
				AndroidLog.i("", "Finished loading URL: " + url);
				// The first finished page hides the progress dialog; later pages find it already
				// hidden.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// An error shows both a short toast and an alert with the same description; the
				// alert's OK button only closes it. One AlertDialog instance is reused for
				// repeated errors.
				Toast.makeText(WebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alertDialog.show();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		AndroidLog.e("Weburl", webUrl);
		webView.loadUrl(webUrl);
	}

	/**
	 * Webview to open a web page in the webview
	 * 
	 * @param intent
	 */
	public void loadwebUrl(Intent intent) {
		webView = (WebView) findViewById(R.id.webView1);
		String webUrl = intent.getStringExtra("URL");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		progressBar = ProgressDialog.show(this, "Topup.example", getString(R.string.loading));
		webView.setWebViewClient(new WebViewClient() {

			// This client does not override link handling, so links in this mode load inside the
			// WebView.
			public void onPageFinished(WebView view, String url) {
				AndroidLog.i("", "Finished loading URL: " + url);
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(WebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alertDialog.show();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		AndroidLog.e("Weburl", webUrl);
		webView.loadUrl(webUrl);
	}

}
