/*
 * Shows a full-screen WebView with JavaScript enabled that loads the OpenUrl extra. The plain
 * WebViewClient keeps links the user follows inside this view.
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//网页界面，打开 OpenUrl 传入的地址
public class WebCenter extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("OpenUrl"));
	}
}
