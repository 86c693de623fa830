/*
 * Mutable public static fields through which pages pass values to each other without intents; one
 * screen writes a field and another reads it, and the values last only as long as the process.
 */
package com.fg114.main.app;

import com.fg114.main.service.dto.VersionChkDTO;

/**
 * 全局设置与页面间共享的静态状态
 */
public class Settings {

	/**
	 * 服务器地址。测试和启动命令把它指向本机的模拟服务器
	 */
	public static String API_BASE_URL = "http://127.0.0.1:8114";

	/**
	 * 销售渠道号
	 */
	public static String SELL_CHANNEL_NUM = "az";

	/**
	 * 待执行的外部链接（SplashActivity 收到，IndexActivity 执行）
	 */
	public static String EXE_URL = "";

	/**
	 * 当前页面名
	 */
	public static String CURRENT_PAGE = "";

	/**
	 * 版本检查结果（后台线程设置，首页处理后清空）
	 */
	public static VersionChkDTO gVersionChkDTO = null;

	/**
	 * 状态栏高度
	 */
	public static int STATUS_BAR_HEIGHT = 0;

	/**
	 * 随手拍：待上传图片的路径、发起页面，以及是否拍完立即跳转
	 */
	public static String uploadPictureUri = "";
	/**
	 * Written together with uploadPictureUri by MainFrameActivity once a picture is obtained,
	 * holding the activityId of the page that asked for it.
	 */
	public static int uploadPictureOrignalActivityId = 0;
	public static boolean JUMP_RIGHT_NOW_FOR_CAPTURE_IS_DONE = false;

	/**
	 * 点评提交后需要刷新的餐厅
	 */
	public static boolean NEED_REFRESH_REST_COMMENT = false;
	public static String COMMENT_RES_ID = "";

	/**
	 * 讯飞语音参数
	 */
	public static String XF_Params = "";
	public static String XF_ENGINE_NAME = "";

}
