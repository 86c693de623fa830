/*
 * Loads list data page by page on a background AsyncTask and shows one extra footer row for
 * loading, failure or an empty result. init or retry start the first load. After that, getView
 * starts the next load the first time it builds the footer row at index mList.size(), either at
 * once or on a click. onPostExecute then appends the page, updates the flags and clears
 * mPendingView so that the next footer build can start another load. Subclasses supply the data
 * through cacheData and hasMoreData, and the item, empty and failure views.
 */
package com.fg114.main.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.LogUtils;
import com.valmelor.az.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基础列表适配器类，提供了自动加载的功能
 * 
 * @param <T> 數據類
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * 加载完毕监听器接口定义
     */
    public interface OnFinishedListener {
        /**
         * 完成处理
         */
        public void onFinished();
    }

    /**
     * 追加数据异步任务
     */
    private class AppendTask extends AsyncTask<Void, Void, List<T>> {
        /**
         * Stays null for tasks built with the no-argument constructor, which getView uses for
         * later pages; only init and retry pass a listener.
         */
        private OnFinishedListener mListener;

        /**
         * コンストラクタ
         */
        public AppendTask() {
        }

        /**
         * コンストラクタ
         * 
         * @param listener 加载完毕监听器
         */
        public AppendTask(OnFinishedListener listener) {
            mListener = listener;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. Clearing mIsFail here lets a retry
            // start clean, and setting mIsAppending disables every row through isEnabled until
            // onPostExecute.
            log("start onPreExecute");
            try {
                mIsAppending.set(true);
                mIsFail.set(false);
            }
            catch (Exception e) {
                mIsFail.set(true);
                log(e);
            }
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected List<T> doInBackground(Void... params) {
            log("start doInBackground");

            List<T> list = null;
            try {
                // Runs off the UI thread. Any exception becomes a null result, which onPostExecute
                // handles as a failed page.
                list = doInTask();
            }
            catch (Exception e) {
                mIsFail.set(true);
                log(e);
            }
            return list;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(List<T> list) {
            log("start onPostExecute");

            try {
                // addList ignores null, so a failed page leaves mList unchanged.
                addList(list);
                // A null page counts as a failure and stops appending, but mIsFail keeps the
                // footer row counted so the fail view can show. An empty page ends the list.
                // Otherwise the subclass decides through hasMoreData.
                if (list == null) {
                    mCanAppend.set(false);
                    mIsFail.set(true);
                }
                else if (list.size() == 0) {
                    mCanAppend.set(false);
                }
                else {
                    mCanAppend.set(hasMoreData());
                }
                mIsAppending.set(false);
                // Clearing the footer reference lets getView build a new footer and, in automatic
                // mode, start the next page when the last row is shown again.
                mPendingView = null;

                if (mListener != null) {
                    mListener.onFinished();
                }
                log("end onPostExecute");

            }
            catch (Exception e) {
                mIsFail.set(true);
                log(e);
            }
            finally {
                // Runs even if the listener throws, so the list always redraws with the new flags.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rows 0 to size-1 map directly to this list; index size is the footer row.
     */
    protected List<T>            mList           = new ArrayList<T>();

    private Context              mContext;

    /**
     * Starts true, so the first getView on an empty list shows the pending footer rather than the
     * empty view.
     */
    private AtomicBoolean        mCanAppend      = new AtomicBoolean(true);

    /**
     * Set from onPreExecute until onPostExecute. The manual click handler checks it so that only
     * one task runs at a time.
     */
    private AtomicBoolean        mIsAppending    = new AtomicBoolean(false);
    /**
     * Atomic because doInBackground writes it on a worker thread while getCount and getView read
     * it on the UI thread.
     */
    private AtomicBoolean        mIsFail         = new AtomicBoolean(false);
    /**
     * The footer view currently in use. While it is non-null, getView returns it unchanged instead
     * of starting another task.
     */
    private View                 mPendingView;

    private BaseListAdapter<T>.AppendTask mTask;

    /**
     * -1 picks the default footer layout through the fallback in getPendingView.
     */
    private int                  mPendingResource = -1;

    /**
     * When false, the footer shows tappable text and loads only on click.
     */
    private boolean              mAutoAppend     = true;

    /**
     * コンストラクタ
     */
    public BaseListAdapter() {

    }

    /**
     * コンストラクタ
     * 
     * @param c 上下文
     * @param pendingResource 等待布局
     * @param autoAppend 是否自动追加下一页数据，在列表滚到底部的时候
     */
    public BaseListAdapter(Context c, int pendingResource, boolean autoAppend) {
        this.mContext = c;
        this.mPendingResource = pendingResource;
        this.mAutoAppend = autoAppend;
    }

    /**
     * 构造函数<br>
     * 
     * @param c
     *            上下文
     */
    public BaseListAdapter(Context c) {
        this(c, -1, true);
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        int count = 0;
        try {
            // With 10 items and more expected, or after a failure, this gives 11 rows with the
            // footer last. With no more data, 10 items give 10 rows, and 0 items give 1 row for
            // the empty view.
            if (mCanAppend.get() || mIsFail.get()) {
                count = mList.size() + 1;
            }
            else {
                count = (mList.size() == 0) ? 1 : mList.size();
            }
        }
        catch (Exception e) {
            log(e);
        }
        return count;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public T getItem(int position) {
        T obj = null;
        // Negative positions and the footer index return null instead of throwing.
        if (position > -1) {
            try {
                if (position < mList.size()) {
                    obj = mList.get(position);
                }
            }
            catch (Exception e) {
                log(e);
            }
        }
        return obj;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // The footer index is marked ITEM_VIEW_TYPE_IGNORE, so the list view does not recycle the
        // footer as an item row or pass an item view in as its convertView.
        return (position == mList.size()) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : super.getItemViewType(position);
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.BaseAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Every row, items included, is disabled while a page loads.
        return !mIsAppending.get();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        return !mIsAppending.get();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Failure comes first. When the list is empty, the footer index is 0, so the fail view
            // fills the list.
            if (mIsFail.get() && position == mList.size()) {
                return getFailView(position, convertView, parent);
            }

            // With an empty list, this either shows the empty view or shows the pending footer
            // without starting a task, because init or retry has already started the first load.
            if (mList.size() == 0) {
                if (mCanAppend.get() == false) {
                    return getEmptyView(position, convertView, parent);
                }
                if (mCanAppend.get()) {
                    if (mPendingView == null) {
                        mPendingView = getPendingView(parent);
                        // In manual mode the default footer starts with the "more" text visible;
                        // it is switched to the loading state here because the first page is
                        // already being fetched.
                        if (mAutoAppend == false) {
                            RelativeLayout layoutLoading = (RelativeLayout) mPendingView.findViewById(R.id.frame_list_pending_layout_loading);
                            TextView     tvMore = (TextView) mPendingView.findViewById(R.id.frame_list_pending_tvMore);
                            layoutLoading.setVisibility(View.VISIBLE);
                            tvMore.setVisibility(View.GONE);
                        }
                    }
                    return mPendingView;
                }
            }

            // Footer of a non-empty list. The task starts only while mPendingView is null, so each
            // page starts once no matter how often this row is redrawn.
            if (mCanAppend.get() && mList.size() != 0 && position == mList.size()) {
                if (mPendingView == null) {
                    mPendingView = getPendingView(parent);
                    // 上拉加载
                    if (mAutoAppend) {
                        mTask = new AppendTask();
                        mTask.execute();
                    }
                    else {
                        // 手动更多加载
                        mPendingView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap switches the footer to loading and starts a task only if
                                // none is running, so repeated taps start at most one load.
                                if (mPendingView != null) {
                                	RelativeLayout layoutLoading = (RelativeLayout) mPendingView.findViewById(R.id.frame_list_pending_layout_loading);
                                	TextView tvMore = (TextView) mPendingView.findViewById(R.id.frame_list_pending_tvMore);
                                	layoutLoading.setVisibility(View.VISIBLE);
                                	tvMore.setVisibility(View.GONE);
                                    if (mIsAppending.get() == false) {
                                        mTask = new AppendTask();
                                        mTask.execute();
                                    }
                                }
                            }
                        });
                    }
                }
                return mPendingView;
            }
            else {
                return getItemView(position, convertView, parent);
            }
        }
        catch (Exception e) {
            log(e);
            return convertView;

        }
    }

    /**
     * 获得上下文
     * 
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 是否正在追加
     * 
     * @return 是否正在追加
     */
    public boolean isAppending() {
        return mIsAppending.get();
    }

    /**
     * 是否自动追加下一页数据，在列表滚到底部的时候
     * 
     * @return 是否自动追加
     */
    public boolean isAutoAppend() {
        return mAutoAppend;
    }

    /**
     * 获得数据列表
     * 
     * @return 数据列表
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * 初始化处理
     * 
     * @param listener 加载完毕监听器
     */
    public void init(OnFinishedListener listener) {
        try {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
            // page is not added to the list being reset.
            if (mTask != null && mTask.isCancelled() == false) {
                mTask.cancel(true);
            }

            if (mList != null) {
                // Clearing the list and re-enabling appends before redrawing makes the list show
                // the pending footer while the new first page loads.
                mList.clear();
                mCanAppend.set(true);
                notifyDataSetChanged();
            }

            mTask = new AppendTask(listener);
            mTask.execute();
        }
        catch (Exception e) {
            log(e);
        }
    }

    /**
     * 重试处理
     * 
     * @param listener 加载完毕监听器
     */
    public void retry(OnFinishedListener listener) {
        try {
            if (mTask != null && mTask.isCancelled() == false) {
                mTask.cancel(true);
            }

            // Unlike init, this keeps the loaded items and asks again for the next page; mIsFail
            // is cleared later in onPreExecute.
            mCanAppend.set(true);
            notifyDataSetChanged();

            mTask = new AppendTask(listener);
            mTask.execute();
        }
        catch (Exception e) {
            log(e);
        }
    }

    /**
     * 缓存数据，异步方法
     * 
     * @return 数据列表
     */
    protected abstract List<T> cacheData() throws Exception;

    /**
     * 判断是否还有更多数据，用于判断何时停止追加数据
     * 
     * @return 是否还有更多数据
     */
    protected abstract boolean hasMoreData();

    /**
     * 获取空数据View，与getItemView接口类似，只是当数据为空时进行一次绘制
     * 
     * @param position 行号
     * @param convertView 可复用的View
     * @param parent 父控件
     * @return 空数据View
     */
    protected abstract View getEmptyView(int position, View convertView, ViewGroup parent);

    /**
     * 获取失败View，当缓存失败时显示
     * 
     * @param position 行号
     * @param convertView 可复用的View
     * @param parent 父控件
     * @return 失败View
     */
    protected abstract View getFailView(int position, View convertView, ViewGroup parent);

    /**
     * 在异步后台处理中处理应该做的处理
     * 
     * @return 数据列表
     */
    protected List<T> doInTask() throws Exception {
        // Runs on the worker thread, so overrides must not touch views; the default just fetches
        // through cacheData.
        return cacheData();
    }

    /**
     * 每项绘制数据接口定义
     * 
     * @param position 行号
     * @param convertView 可复用的View
     * @param parent 父控件
     * @return 数据项View
     */
    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * 获得等待View
     * 
     * @param parent 父控件
     * @return 等待View
     */
    protected View getPendingView(ViewGroup parent) {
        // Uses the context from ContextUtil rather than mContext, so the footer can inflate even
        // when the no-argument constructor left mContext null.
        LayoutInflater mInflater = (LayoutInflater) ContextUtil.getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        try {
            // A missing layout id, such as the default -1, makes inflate throw, and the catch
            // below then inflates the default footer.
            view = mInflater.inflate(mPendingResource, parent, false);

        }
        catch (Exception e) {
            // 如果mPendingResource未指定的时候使用默认布局
            view = mInflater.inflate(R.layout.frame_list_pending, null);
            RelativeLayout     layoutLoading = (RelativeLayout) view.findViewById(R.id.frame_list_pending_layout_loading);
            TextView           tvMore = (TextView) view.findViewById(R.id.frame_list_pending_tvMore);

            // In manual mode the default footer starts with the "more" text showing and the
            // loading indicator hidden.
            if (mAutoAppend == false) {
                layoutLoading.setVisibility(View.GONE);
                tvMore.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * 追加数据，并进行相关处理
     * 
     * @param list 数据列表
     */
    private void addList(List<T> list) {
        try {
            if (mList == null) {
                mList = new ArrayList<T>();
            }

            if (list != null) {
                // Pages are appended in arrival order; a null page adds nothing.
                mList.addAll(list);
            }

            notifyDataSetChanged();
        }
        catch (Exception e) {
            log(e);
        }
    }

    /**
     * 打印输出
     * 
     * @param msg 输出信息
     */
    protected void log(String msg) {
        LogUtils.logD(getClass(), msg);
    }

    /**
     * 打印错误信息
     * 
     * @param e 错误信息
     */
    protected void log(Throwable e) {
        LogUtils.logE(getClass().getName(), e.getLocalizedMessage(), e);
    }
}
