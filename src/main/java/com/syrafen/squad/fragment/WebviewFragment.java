/*
 * Loads one static server page inside a WebView, named by the "title" argument, and shows that
 * same title in the activity's toolbar. The toolbar close button and the back key both call
 * goBack, which hands navigation to the activity.
 */
package com.syrafen.squad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.util.Util;

/**
 * Shows the server's page for the "title" argument (Settings' FAQ) at
 * SERVERURL/Content/Pages/&lt;title&gt;.html. Back returns to the screen that opened it.
 */
public class WebviewFragment extends Fragment {
    /**
     * Defaults to empty, so without a title argument the URL ends in "Content/Pages/.html" and the
     * header is blank.
     */
    private String title = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_webview, container, false);
        if (getArguments() != null && getArguments().containsKey("title")) {
            // Read before loadUrl and funToolBar, which both use it: title "FAQ" loads SERVERURL +
            // "Content/Pages/FAQ.html".
            title = getArguments().getString("title");
        }
        WebView webView = (WebView) vi.findViewById(R.id.webView);
        // A WebViewClient keeps links the page opens inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Util.SERVERURL + "Content/Pages/" + title + ".html");
        funToolBar();
        return vi;
    }

    /** Back returns to the screen that opened the page (Settings), as it was. */
    private void goBack() {
        // Delegates to the activity's back handling instead of naming a target screen.
        getActivity().onBackPressed();
    }

    /**
     * Changes only these five toolbar controls; icons such as help or calendar keep the state the
     * previous screen left them in.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);
        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.VISIBLE);
        txtPageHeader.setText(title);
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-up only, so one press goes back once; returning true stops the activity from
                // handling the same press again.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
