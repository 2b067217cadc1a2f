/*
 * Plays a video full screen by loading, in a WebView, the YouTube embed page for the id passed as
 * the videoId extra. Both the Up button and Back start ActivityVideos and finish this screen.
 */
package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Plays the video that the extra videoId names, in a WebView. Back opens ActivityVideos. */
public class ActivityLessonVideoPlay extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_play);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.webView);
        // The embedded player needs JavaScript. The WebChromeClient gives the page the browser
        // callbacks that a plain WebView does not provide.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A missing extra yields null, which string concatenation turns into the text "null" at
        // the end of the URL.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        startActivity(new Intent(this, ActivityVideos.class));
        finish();
    }
}
