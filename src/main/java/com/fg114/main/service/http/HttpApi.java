/*
 * Turns a URL and name/value pairs into Apache HttpClient GET or POST requests and executes them,
 * converting a 200 reply body into a JsonPack. Both builders pass the URL and parameters through
 * Adjustor before use and then call addHeaders, which subclasses extend. doHttpRequest records
 * each request's URL in a per-thread slot, which BaseTask clears before its background work and
 * reads after it.
 */
package com.fg114.main.service.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

import com.fg114.main.service.dto.JsonPack;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * HTTP访问：生成GET/POST请求，执行后把返回的JSON解析为JsonPack
 * 请求地址和参数都经过 Adjustor 按当前应用调整
 */
public class HttpApi {

	private static final String CHARSET = "UTF-8";

	/** 当前线程最后一次请求的地址 */
	private static final ThreadLocal<String> lastRequestUrl = new ThreadLocal<String>();

	protected final HttpClient mHttpClient;

	public HttpApi(HttpClient httpClient) {
		mHttpClient = httpClient;
	}

	/**
	 * 生成GET请求，参数拼接在地址后面
	 * @param url 完整地址
	 * @param params 参数
	 * @return
	 */
	public HttpGet createHttpGet(String url, NameValuePair... params) {
		// Parameters are adjusted against the caller's original URL, before the URL itself is
		// adjusted.
		List<NameValuePair> list = adjustParams(url, params);
		String query = URLEncodedUtils.format(list, CHARSET);
		String fullUrl = Adjustor.getAdjustUrl(url);
		if (query.length() > 0) {
			// If the adjusted URL already has a query, parameters are joined with &, otherwise
			// with ?. For example, an adjusted URL ending in "?a=1" plus the query "b=2" gives
			// "?a=1&b=2"; with no parameters nothing is appended.
			fullUrl = fullUrl + (fullUrl.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		HttpGet httpGet = new HttpGet(fullUrl);
		addHeaders(httpGet);
		return httpGet;
	}

	/**
	 * 生成POST请求，参数以表单方式提交
	 * @param url 完整地址
	 * @param params 参数
	 * @return
	 */
	public HttpPost createHttpPost(String url, NameValuePair... params) {
		List<NameValuePair> list = adjustParams(url, params);
		HttpPost httpPost = new HttpPost(Adjustor.getAdjustUrl(url));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, CHARSET));
		} catch (Exception e) {
			// The encoding error is rethrown unchecked, so callers see IllegalArgumentException
			// rather than a checked exception.
			throw new IllegalArgumentException("Unable to encode http parameters", e);
		}
		addHeaders(httpPost);
		return httpPost;
	}

	/**
	 * 执行请求，返回服务器的数据包
	 * @param httpRequest
	 * @return
	 * @throws IOException 网络错误或服务器返回非200的HTTP状态
	 * @throws Exception 返回的内容不是数据包
	 */
	public JsonPack doHttpRequest(HttpRequestBase httpRequest) throws Exception {
		// Recorded before execute, so the URL is available even when the request then fails.
		lastRequestUrl.set(httpRequest.getURI().toString());
		HttpResponse response = mHttpClient.execute(httpRequest);
		try {
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The body is read before the status check, so it is consumed even for an error
			// status.
			String body = entity == null ? "" : EntityUtils.toString(entity, CHARSET);
			if (code != 200) {
				// HttpResponseException is an IOException, so a non-200 status reaches BaseTask as
				// a network failure (re -1) rather than a data error.
				throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
			}
			return JsonPack.toBean(body);
		} catch (Exception e) {
			// 出错时放弃连接，异常交给调用者
			httpRequest.abort();
			throw e;
		}
	}

	/**
	 * 当前线程最后一次请求的完整地址
	 * @return
	 */
	public static String getLastRequestUrl() {
		return lastRequestUrl.get();
	}

	/**
	 * 清除当前线程最后一次请求的地址（后台任务开始前调用）
	 */
	public static void resetLastRequestUrl() {
		lastRequestUrl.remove();
	}

	/**
	 * 请求头，子类可以追加
	 * @param httpRequest
	 */
	protected void addHeaders(HttpRequestBase httpRequest) {
		httpRequest.setHeader("Accept-Charset", CHARSET);
	}

	// 参数按应用调整（用调用者给出的原始地址）
	private List<NameValuePair> adjustParams(String url, NameValuePair... params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			list.addAll(Arrays.asList(params));
		}
		return Adjustor.getAdjustUrlParams(url, list);
	}
}
