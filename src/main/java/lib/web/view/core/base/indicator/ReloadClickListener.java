package lib.web.view.core.base.indicator;

import android.view.View;

import com.cydetro.compat.web.core.useage.WebViewContainer;

/**
 * The retry control of an error view: loads the last real page of the container again.
 */
public class ReloadClickListener implements View.OnClickListener {

    public final WebViewContainer container;

    public ReloadClickListener(WebViewContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        String url = container.getUrl();
        if (url != null) {
            container.loadUrl(url);
        }
    }
}
