/*
 * Runs a subclass's getData on a shared thread pool and turns its outcome into one JsonPack that
 * is handed back on the UI thread. execute calls onPreStart, shows the progress dialog, submits
 * the work and posts the result to onPost, which calls onStateFinish or onStateError and then the
 * optional Runnables. No exception escapes: an IOException becomes re -1 with a retry prompt, and
 * any other exception or a null result becomes re 500. cancel sets a flag that silences onPost and
 * closes the dialog.
 */
package com.fg114.main.service.task;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Looper;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.HttpApi;
import com.fg114.main.util.DialogUtil;

/**
 * 异步任务的基类
 * getData() 在后台线程执行；onPreStart() 在 execute 的线程执行；
 * onStateFinish / onStateError 以及传给 execute 的回调都在UI线程执行。
 * 返回码 re == 200 为成功。
 */
public abstract class BaseTask {

	/** 网络错误时的返回码 */
	private static final int RE_NETWORK_FAIL = -1;
	/** 数据错误时的返回码 */
	private static final int RE_DATA_ERROR = 500;

	/** 所有任务共用的线程池（任务之间互不阻塞） */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	protected Context context;

	/** 进度框的提示文字，为空时不显示进度框 */
	private String preDialogMessage;

	private ProgressDialog progressDialog;

	/** 进度框是否可以取消 */
	private boolean canCancel = false;

	private OnCancelListener cancelListener;

	private Callback callBack;

	/** 实际请求的地址 */
	private volatile String requestUrl;

	/**
	 * volatile because cancel may run on any thread while showProgressDialog and onPost read the
	 * flag on the UI thread.
	 */
	private volatile boolean cancelled = false;

	private Future<?> future;

	private Handler handler;

	/**
	 * 任务的回调
	 */
	public interface Callback {
		/**
		 * 网络错误（连接失败、服务器无响应等）时调用
		 * @param result
		 */
		void onNetworkFail(JsonPack result);
	}

	public BaseTask(String preDialogMessage, Context context) {
		this.preDialogMessage = preDialogMessage;
		this.context = context;
	}

	public BaseTask(Context context) {
		this(null, context);
	}

	/**
	 * 后台取数据
	 * @return
	 * @throws Exception
	 */
	public abstract JsonPack getData() throws Exception;

	/**
	 * 任务开始前
	 */
	public abstract void onPreStart();

	/**
	 * 成功（re == 200）时，在UI线程调用
	 * @param result
	 */
	public abstract void onStateFinish(JsonPack result);

	/**
	 * 失败时，在UI线程调用
	 * @param result
	 */
	public abstract void onStateError(JsonPack result);

	/**
	 * 执行任务
	 * @param callbacks [0] 成功后在UI线程执行，[1] 失败后在UI线程执行（都可以省略）
	 */
	public void execute(final Runnable... callbacks) {
		// The handler always targets the main looper, so results reach the UI thread whichever
		// thread calls execute.
		handler = new Handler(Looper.getMainLooper());
		// Reset so that a task cancelled earlier delivers results again when executed anew.
		cancelled = false;
		onPreStart();
		// From a worker thread the dialog is posted, so it may appear only after getData has
		// already started.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showProgressDialog();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showProgressDialog();
				}
			});
		}
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				JsonPack result;
				boolean networkFail = false;
				// Pool threads are reused, so the per-thread URL slot is cleared first; otherwise
				// a URL left by an earlier task on this thread could be reported when getData
				// makes no request.
				HttpApi.resetLastRequestUrl();
				try {
					result = getData();
					if (result == null) {
						result = makePack(RE_DATA_ERROR, "获取数据失败，请稍候重试！");
					}
				} catch (IOException e) {
					// Example: a 404 reply throws HttpResponseException, which is an IOException,
					// so it lands here with re -1 and a retry prompt; a malformed body falls to
					// the next branch with re 500.
					e.printStackTrace();
					networkFail = true;
					result = makePack(RE_NETWORK_FAIL, "网络连接失败，请检查网络后重试！");
				} catch (Exception e) {
					e.printStackTrace();
					result = makePack(RE_DATA_ERROR, "数据处理出错，请稍候重试！");
				}
				// Read on the same pool thread that ran getData, since the slot is per thread.
				requestUrl = HttpApi.getLastRequestUrl();
				final JsonPack finalResult = result;
				final boolean finalNetworkFail = networkFail;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPost(finalResult, finalNetworkFail, callbacks);
					}
				});
			}
		});
	}

	// 在UI线程处理结果
	private void onPost(JsonPack result, boolean networkFail, Runnable[] callbacks) {
		// A cancelled task drops the result entirely; cancel has already closed the dialog, and no
		// callbacks run.
		if (cancelled) {
			return;
		}
		if (result.getRe() == 200) {
			// On success this class leaves the dialog open; only the error branch calls
			// closeProgressDialog.
			onStateFinish(result);
			if (callbacks != null && callbacks.length > 0 && callbacks[0] != null) {
				callbacks[0].run();
			}
		} else {
			closeProgressDialog();
			onStateError(result);
			if (callbacks != null && callbacks.length > 1 && callbacks[1] != null) {
				callbacks[1].run();
			}
			// The retry prompt appears only after an IOException and only when setCallBack was
			// given a Callback, so re 500 errors never prompt.
			if (networkFail && callBack != null) {
				askRetry(result);
			}
		}
	}

	// 网络错误时询问用户是否重试，只有选择“重试”才交给回调；页面已关闭时不再交付
	private void askRetry(final JsonPack result) {
		// The alert needs a live Activity. With any other Context, or with a finishing Activity,
		// nothing is shown and onNetworkFail is never called.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		DialogUtil.showAlert((Activity) context, false, "提示", "网络连接失败，是否重试？", "重试", "取消",
				new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onNetworkFail(result);
					}
				} });
	}

	/**
	 * 取消任务：不再调用任何回调，关闭进度框
	 * @param mayInterruptIfRunning 是否中断正在执行的后台线程
	 * @return
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		closeProgressDialog();
		// Before the first execute there is no future, so true is returned. A result that was
		// already posted is not stopped by future.cancel; the cancelled flag suppresses it
		// instead.
		if (future != null) {
			return future.cancel(mayInterruptIfRunning);
		}
		return true;
	}

	/**
	 * 关闭进度框（没有进度框时什么也不做）
	 */
	public void closeProgressDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 页面已经关闭
				e.printStackTrace();
			}
			// Cleared even when dismiss throws, so a second call does nothing.
			progressDialog = null;
		}
	}

	/**
	 * 进度框是否可以取消（取消时任务也取消）
	 * @param canCancel
	 */
	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
		if (progressDialog != null) {
			progressDialog.setCancelable(canCancel);
		}
	}

	/**
	 * 进度框被取消时的监听
	 * @param cancelListener
	 */
	public void setCancelListener(OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setCallBack(Callback callBack) {
		this.callBack = callBack;
	}

	/**
	 * 任务实际请求的地址（任务结束后有效）
	 * @return
	 */
	public String getRequestUrl() {
		return requestUrl;
	}

	// 显示进度框
	private void showProgressDialog() {
		// Skipped when there is no message, the context is not an Activity, the Activity is
		// finishing, or the task was cancelled before a posted show ran.
		if (preDialogMessage == null || !(context instanceof Activity)
				|| ((Activity) context).isFinishing() || cancelled) {
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(preDialogMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(canCancel);
		// Touching outside never cancels. When canCancel is true the back key does, which calls
		// cancel(true) and then the optional listener.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
				if (cancelListener != null) {
					cancelListener.onCancel(dialog);
				}
			}
		});
		progressDialog.show();
	}

	/**
	 * Builds the locally made failure pack, setting only re and msg.
	 */
	private static JsonPack makePack(int re, String msg) {
		JsonPack jp = new JsonPack();
		jp.setRe(re);
		jp.setMsg(msg);
		return jp;
	}
}
