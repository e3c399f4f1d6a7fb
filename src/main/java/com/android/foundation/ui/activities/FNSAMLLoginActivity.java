/*
 * Runs a SAML sign-in inside a WebView and hands the result to the login service. The SAMLConfig
 * arrives as an intent extra, cookies are cleared, and the configured URL is loaded by GET or,
 * when autoLoginInfo is set, by POST. After every finished page the cookies for that URL are
 * scanned. The first cookie named samlConfig.cookieName stops loading, and its URL-decoded value
 * goes to authenticateSAMLUser. samlAuthStarted limits this to one call.
 */
package com.android.foundation.ui.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.foundation.R;
import com.android.foundation.entity.SAMLConfig;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.util.FNLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FNSAMLLoginActivity extends FNActivity {
	private WebView webView;
	private SAMLConfig samlConfig;	
	public static final String SAML_CONFIG = "samlConfig";
	private boolean samlAuthStarted;

	@Override
	protected void getArgs() {
		Intent intent = getIntent();
		if (intent.hasExtra(SAML_CONFIG)) 
			samlConfig = intent.getParcelableExtra(SAML_CONFIG);
	}

	@Override
	protected int layoutResID() {
		return R.layout.activity_saml_login;
	}

	@Override
	protected void setMainLayout() {
		mainView = findViewById(R.id.main);
	}

	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(getSamlWebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		application().removeAllCookies();
		// Requires getArgs to have found the samlConfig extra. Cookies were just cleared, so only
		// cookies set during this session can match.
		if (isEmpty(samlConfig.autoLoginInfo))
			webView.loadUrl(samlConfig.url);
		else webView.postUrl(samlConfig.url,samlConfig.autoLoginInfo());
	}

	private WebViewClient getSamlWebViewClient() {
		return new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setContentView(mainView);
				getCookieAndRedirectWith(url);
			}
		};
	}

	private void getCookieAndRedirectWith(String url) {
		if (CookieManager.getInstance().hasCookies()) {
			String cookies = CookieManager.getInstance().getCookie(url);
			if (cookies != null)
				proceedLoginWith(cookies);
		}
	}

	private void proceedLoginWith(String cookies) {
		// onPageFinished fires for every page, including pages that finish after loading was
		// stopped, so this flag keeps authentication from starting twice.
		if (samlAuthStarted)
			return;
		String[] cookieArray = cookies.split(";");
		for (String cookie : cookieArray) {
			// Only the cookie whose name equals the configured name counts, and authentication
			// starts once.
			if (cookie.trim().startsWith(samlConfig.cookieName + "=")) {
				samlAuthStarted = true;
				webView.stopLoading();
				FNLoginServiceFactory.factory().authenticateSAMLUser( //
						decodeLoginMapFrom(cookie), true);
				break;
			}
		}
	}

	private String decodeLoginMapFrom(String cookie) {
		try {
			// Takes the text between the first and second "=", so " token=a%20b" yields "a b". If
			// decoding throws, the raw cookie string is returned instead.
			return URLDecoder.decode(cookie.split("=")[1],"UTF-8");
		} catch (UnsupportedEncodingException e) {
			FNLogUtil.sendToLogger(e.getMessage());
		}
		return cookie;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is emptied, destroyed and dropped, so later callbacks find no view.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void execute(View v) {

	}
}
