/*
 * Application subclass that builds one process-wide pooled HTTP client as soon as the class loads,
 * and on create makes the map manager and then initializes and starts LocBaidu, which onTerminate
 * stops. The public static flags and phone number are plain shared fields that pages write and
 * read to signal each other, and nothing here synchronizes them.
 */
package com.fg114.main.app;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.fg114.main.app.location.LocBaidu;

/**
 * 应用程序：全局的 HttpClient、地图管理器和各页面共享的标志
 */
public class Fg114Application extends Application {

	/**
	 * 全局共享的 HttpClient（连接池，线程安全）
	 */
	public static HttpClient mHttpClient = createHttpClient();

	/**
	 * 首页状态改变（城市、GPS设置），首页下次 onResume 时刷新
	 */
	public static boolean isIndexStateChanged = false;

	/**
	 * 需要重新加载主页面数据（登录、注销之后）
	 */
	public static boolean isNeedUpdate = false;

	/**
	 * 需要同步微博用户信息
	 */
	public static boolean isNeedRunWebbo = false;

	/**
	 * 当前城市的客服电话
	 */
	public static String super57PhoneNumber = "";

	/**
	 * 百度地图管理器（定位和地址解析）
	 */
	public BMapManager mBMapMan = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化地图管理器并开始定位
		mBMapMan = new BMapManager(this);
		LocBaidu.init(this);
		LocBaidu.start();
	}

	@Override
	public void onTerminate() {
		LocBaidu.stop();
		super.onTerminate();
	}

	private static HttpClient createHttpClient() {
		// Android 自带的旧版 HttpClient 接口：线程安全的连接池
		HttpParams params = new BasicHttpParams();
		// At most 20 pooled connections overall and 10 to any one route, so a single server can
		// hold at most half the pool.
		ConnManagerParams.setMaxTotalConnections(params, 20);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
		SchemeRegistry registry = new SchemeRegistry();
		// Only the http scheme is registered, on its default port 80.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// ThreadSafeClientConnManager lets this one static client serve requests from several
		// threads at once.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}
}
