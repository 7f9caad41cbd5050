/*
 * Shows a web page built from the configured server URL plus a fixed path inside a bound web view,
 * and lets the host route Back presses into that page's history first.
 */
package com.renbetro.funapplycard.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.widget.BaseWebview;

public class CheatsFragment extends Fragment {

    Unbinder unbinder;
    @BindView(R.id.webview)
    BaseWebview webview;

    public static CheatsFragment getInstance() {
        return new CheatsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_cheats, container, false);
        // Binding must come before loadUrl, because the webview field is only filled in by this
        // call.
        unbinder = ButterKnife.bind(this, contentView);
        webview.loadUrl(Config.get().getServerUrl()+"/Promotionalmaterial/secret");
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView; after this the bound view fields are cleared.
        unbinder.unbind();
    }

    /**
     * Returns true when the page had history and one step back was taken. False means the web view
     * had nothing to go back to, so the caller should handle Back itself.
     */
    public boolean isCanBack() {
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        } else {
            return false;
        }
    }
}
