/*
 * Runs the game page in a WebView. onCreate readies the resource cache and its map file, then
 * gives the view JavaScript, the audio bridge and two clients before loading the configured URL.
 * Requests go to the cache first, and load progress drives the loading dialog until the page
 * finishes. The bridge holds this screen as its ChargeCallback, which is how update gets called.
 */
package com.welrevel.game.threekingdom.uc.main;

import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrevel.game.threekingdom.uc.ChargeCallback;
import com.welrevel.game.threekingdom.uc.R;
import com.welrevel.game.threekingdom.uc.audio.Js_AudioPlayer;
import com.welrevel.game.threekingdom.uc.util.ResourseCache;

import java.io.InputStream;

/**
 * Game screen: the game's page in a WebView, its files served through the resource cache and its
 * script given the audio and payment bridge; the page reloads when payment says so.
 */
public class MainActivity extends BaseActivity implements ChargeCallback {
    /**
     * Set in onCreate and reloaded by update, so update needs onCreate to have run first.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Constructed with this screen before configMapFile and before any request reaches
        // loadNativeRes.
        new ResourseCache(this);
        ResourseCache.configMapFile();

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl, so the page's script can reach it under Js_AudioPlayer.TAG.
        webView.addJavascriptInterface(new Js_AudioPlayer(audioManager, this, this),
                Js_AudioPlayer.TAG);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                InputStream is = ResourseCache.loadNativeRes(url);
                // Returning null hands the request back to the WebView to fetch as usual.
                if (is == null) {
                    return null;
                }
                // For example, ".../bgm/10.mp3?v=1" gives the extension "mp3" and then the type
                // "audio/mpeg".
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(url));
                return new WebResourceResponse(type, "UTF-8", is);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeLoadingDialog();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateLoadingDialogProgress(newProgress);
            }
        });

        creatLoadingDialog();
        webView.loadUrl(getString(R.string.game_url));
    }

    /**
     * Payment may answer on another thread; the page is reloaded on the screen's own.
     */
    public void update() {
        runOnUiThread(new Runnable() {
            public void run() {
                webView.reload();
            }
        });
    }
}
