/*
 * Extends HttpApi so that every request it builds also carries an Authorization header with the
 * current session token. The token is read from SessionManager when the request is built, not when
 * it runs.
 */
package com.fg114.main.service.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.SessionManager;

/**
 * 带用户凭证的HTTP访问：每个请求都带上当前登录用户的token
 */
public class HttpApiWithOAuth extends HttpApi {

	/** 用户凭证的请求头 */
	public static final String HEADER_AUTHORIZATION = "Authorization";

	public HttpApiWithOAuth(HttpClient httpClient) {
		super(httpClient);
	}

	@Override
	protected void addHeaders(HttpRequestBase httpRequest) {
		super.addHeaders(httpRequest);
		String token = SessionManager.getInstance().getUserInfo(ContextUtil.getContext()).getToken();
		// When CheckUtil.isEmpty reports the token empty, the request goes without the header.
		if (!CheckUtil.isEmpty(token)) {
			httpRequest.setHeader(HEADER_AUTHORIZATION, "OAuth " + token);
		}
	}
}
