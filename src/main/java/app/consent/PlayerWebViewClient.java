package app.consent;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrilor.sb3fileopener.PlayerActivity;

/**
 * Every request goes through PlayerActivity.interceptRequest, which serves the player assets and
 * the project and blocks everything else.
 */
public final class PlayerWebViewClient extends WebViewClient {
    public final PlayerActivity activity;

    public PlayerWebViewClient(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return PlayerActivity.interceptRequest(activity, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true cancels the navigation, so links away from the player pages go nowhere.
        return !PlayerActivity.isAppAssetUrl(request.getUrl().toString());
    }
}
