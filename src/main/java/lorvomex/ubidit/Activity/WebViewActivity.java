/*
 * Shows a web page inside the app. The address comes from the launching intent's "url" extra and
 * is loaded into a WebView with JavaScript, plugins and pinch zoom turned on. The OK button closes
 * the screen and returns to the caller.
 */
package lorvomex.ubidit.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import lorvomex.ubidit.R;

public class WebViewActivity extends AppCompatActivity{


    private WebView webView;
    Button okButton;
   String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        url=getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webView1);

        WebSettings webSettings = webView.getSettings();
        // A wide viewport plus overview mode lets a desktop-width page lay out at full width and
        // open zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);



        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        okButton = (Button) findViewById(R.id.btn_ok);


        webView.getSettings().setJavaScriptEnabled(true);

        // Load the URL
        webView.loadUrl(url);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
