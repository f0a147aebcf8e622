/*
 * Home-screen fragment listing orders the nurse may grab, with a pull-to-refresh list and an
 * on/off-duty toggle. refreshPager posts to GETINDEXORDER and replaces mIndexListBean with the
 * parsed orderShowList. It records the duty flag in memory (is_work) and in SPutils under
 * "is_work", and pushes the list to the adapter only while on duty. The duty toggle posts the
 * opposite of the stored flag to ISWORK and, on success, either clears the list or fetches it
 * again. Adapter callbacks open dialogs or refetch, and onResume refetches whenever the fragment
 * resumes.
 */
package me.galtevan.haohushi.nurse.pager;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.galtevan.haohushi.nurse.BeginNurseActivity;
import me.galtevan.haohushi.nurse.GetorderActivity;
import me.galtevan.haohushi.nurse.OrderActivity;
import me.galtevan.haohushi.nurse.R;
import me.galtevan.haohushi.nurse.adapter.IndexAdapter;
import me.galtevan.haohushi.nurse.application.BaseApplication;
import me.galtevan.haohushi.nurse.bean.OrderMessageBean;
import me.galtevan.haohushi.nurse.http.ApiClientHelper;
import me.galtevan.haohushi.nurse.http.ApiHttpClient;
import me.galtevan.haohushi.nurse.http.HttpConstants;
import me.galtevan.haohushi.nurse.utils.SPutils;
import me.galtevan.haohushi.nurse.utils.UIUtils;
import me.galtevan.haohushi.nurse.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍:首页可抢订单列表
 */
public class IndexFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Data behind the list. refreshPager swaps in a new list object, so the adapter sees it only
     * after refreshAdapter assigns mDatas.
     */
    public ArrayList<OrderMessageBean> mIndexListBean;
    public PullToRefreshListView mListview;
    private IndexAdapter<OrderMessageBean> mIndexAdapter;
    private View mView;
    public TextView tv_message, tv_title, tv_work;
    public TextView iv_work;
    StringEntity entity2;
    public LinearLayout ll_work;
    /**
     * In-memory copy of the duty state; the click handlers read the copy saved in SPutils instead.
     */
    private boolean is_work;
    public ArrayList<OrderMessageBean> mOrderListbean;
    public AlertDialog dialog;
    private LinearLayout ll_orderempty;
    private ACProgressFlower dialog_loading;


    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = UIUtils.inflate(R.layout.pager_index);
        initView();
        // initView must run first, because initData wires listeners onto the views it looks up.
        initData();
        return mView;
    }


    /**
     * 初始化View
     */
    private void initView() {

        mListview = (PullToRefreshListView) mView.findViewById(R.id.lv_index);
        tv_message = (TextView) mView.findViewById(R.id.iv_message);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_work = (TextView) mView.findViewById(R.id.tv_work);
        iv_work = (TextView) mView.findViewById(R.id.iv_work);
        ll_work = (LinearLayout) mView.findViewById(R.id.ll_work);
        ll_orderempty = (LinearLayout) mView.findViewById(R.id.ll_orderempty);
        // The message icon state comes from the saved hasmessage flag, not from the server.
        initMessage();
    }

    private void initData() {
        mIndexListBean = new ArrayList<>();
        // The fetch starts before the adapter exists. Its success path calls refreshAdapter, which
        // uses mIndexAdapter, so the reply must be handled after the assignment below.
        refreshPager();
        mIndexAdapter = new IndexAdapter<OrderMessageBean>(mListview,mIndexListBean, getActivity()) {
            @Override
            public void showGetOrderCallback(OrderMessageBean index) {
                showGetOrder(index);
            }

            @Override
            public void showGetOrderCallback_fail(String Message) {
                showGetOrderFail(Message);
            }

            @Override
            public void endOderCallback(OrderMessageBean message) {
                // Shows a confirmation toast; the list is then refetched on the next line.
                endOder(message);
                refreshPager();//完成任务 ，刷新
            }
        };




        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The real fetch and the spinner are independent: GetDataTask ends the pull
                // animation after a fixed delay whether or not refreshPager has answered.
                refreshPager();
                GetDataTask getDataTask = new GetDataTask(refreshView);
                getDataTask.execute();
                // 模拟加载任务
            }
        });
        mListview.setOnItemClickListener(this);
        tv_message.setOnClickListener(this);
        ll_work.setOnClickListener(this);
        mListview.setAdapter(mIndexAdapter);
        mListview.setEmptyView(View.inflate(UIUtils.getContext(),R.layout.item_null_order,null));
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //获取当前listView可见的item
                    BaseApplication.position = view.getFirstVisiblePosition();
                }
                // On every scroll-state change, also stores the pixel offset of the first child
                // row in BaseApplication.offset, or 0 when no rows are shown; position is updated
                // only when scrolling is idle.
                if (mListview != null) {
                    View first = mListview.getChildAt(0);
                    BaseApplication.offset = first != null ? first.getTop() : 0;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void refreshPager() {
        ApiHttpClient.postParams2(HttpConstants.GETINDEXORDER, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only a status of "SUCCESS" counts; for any other status the server message
                    // is shown via jumpLogin. A missing status key throws and is caught below, so
                    // nothing is shown.
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        Type OrderBeanType = new TypeToken<List<OrderMessageBean>>() {

                        }.getType();
                        try {

                            // Gson fills a fresh list from data.orderShowList, replacing the
                            // previous list object rather than editing it.
                            mIndexListBean = gson.fromJson(response.getJSONObject("data").getJSONArray("orderShowList").toString(), OrderBeanType);
                            // Compared with the string "1"; a numeric 1 from the server would not
                            // be equal, so is_work would be false.
                            if(response.getJSONObject("data").get("isInWork").equals("1")){
                                is_work=true;
                            }else{
                                is_work=false;
                            }
                            // Persisted so the duty-button handler, which reads SPutils, sees the
                            // same state.
                            SPutils.put(UIUtils.getContext(), "is_work", is_work);
                            initWorkflag();
                            refreshAdapter();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called again outside the inner try so the adapter is refreshed even when
                        // parsing or the isInWork lookup threw.
                        refreshAdapter();
                        Log.i("首页订单", mIndexListBean.size() + "");
                    } else {
                        dealTokenUnused(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A null errorResponse is handled by ShowNetUnused with the generic network toast.
                dealNetUnused(errorResponse);

            }
        });
    }

    public void refreshAdapter() {
        // While off duty, the adapter keeps its current data, so fetched orders are not shown.
        if(is_work) {
            mIndexAdapter.mDatas = mIndexListBean;
            mIndexAdapter.notifyDataSetChanged();
        }
    }

    private void initWorkflag() {
        // The duty indicator is enabled only while on duty.
        iv_work.setEnabled(is_work);
        if (is_work) {

            tv_work.setText("上班");
        } else {
            tv_work.setText("下班");
        }
    }


    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 列表带有下拉刷新头部，位置需减一
        final OrderMessageBean bean = mIndexListBean.get(position - 1);
        // assignFlag "1" opens OrderActivity and any other value opens GetorderActivity; both
        // receive the tapped order as the "content" extra. For example, tapping list row 3 reads
        // mIndexListBean index 2.
        if (bean.assignFlag.equals("1")) {
            Intent intent = new Intent(UIUtils.getContext(), OrderActivity.class);
            intent.putExtra("content", mIndexListBean.get(position - 1));
            UIUtils.startActivity(intent);
        } else {
            Intent intent = new Intent(UIUtils.getContext(), GetorderActivity.class);
            intent.putExtra("content", mIndexListBean.get(position - 1));
            UIUtils.startActivity(intent);
        }
    }


    private void endOder(OrderMessageBean bean) {
        UIUtils.showToastSafe("已成功添加订单");
    }

    private void showGetOrder(final OrderMessageBean index) {
        // The dialog cannot be cancelled, so one of the two buttons must be chosen: continuing
        // refetches the list, and viewing opens BeginNurseActivity with the grabbed order.
        new MyAlertDialog(getActivity()).builder()
                .setTitle("恭喜您抢单成功")
                .setMsg("")
                .setCancelable(false)
                .setPositiveButton("继续抢", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshPager();
                    }
                })
                .setNegativeButton("查看订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UIUtils.getContext(), BeginNurseActivity.class);
                        intent.putExtra("content", index);
                        UIUtils.startActivity(intent);

                    }

                })
                .show();
    }

    private void showGetOrderFail(String message) {
        // Both buttons only refetch the list; the message from the adapter callback is shown as
        // the dialog text.
        new MyAlertDialog(UIUtils.getActivity()).builder()
                .setTitle("抢单失败")
                .setMsg(message)
                .setCancelable(false)
                .setPositiveButton("继续抢", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshPager();

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshPager();
                    }

                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_work:
                // Requests the opposite of the saved duty state: saved true sends FLAG 0, and
                // saved false or unset sends FLAG 1.
                if ((boolean) SPutils.get(UIUtils.getContext(), "is_work", false)) {
                    postIswork(false);
                } else {
                    postIswork(true);
                }
                break;
        }
    }

    public void initMessage() {
        if ((boolean) SPutils.get(UIUtils.getContext(), "hasmessage", false)) {
            tv_message.setBackgroundResource(R.drawable.message_has);
        } else {
            // Writes false explicitly so the key exists even when it was never set.
            SPutils.put(UIUtils.getContext(), "hasmessage", false);
            tv_message.setBackgroundResource(R.drawable.pic_message);
        }
    }

    public void postIswork(boolean flag0) {
        String flag;
        if (flag0) {
            flag = "1";
        } else {
            flag = "0";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("FLAG", flag);
            // The body is plain JSON such as {"FLAG":"1"}, sent through postJson as the
            // StringEntity held in entity2.
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        ApiHttpClient.postJson(HttpConstants.ISWORK, entity2, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // On success, the new state comes from flipping the saved flag, not from the
                    // flag argument passed in.
                    if (response.get("status").toString().equals("SUCCESS")) {
                        if ((boolean) SPutils.get(UIUtils.getContext(), "is_work", false)) {
                            iv_work.setEnabled(false);
                            is_work=false;
                            tv_work.setText("下班");
                            SPutils.put(UIUtils.getContext(), "is_work", false);
                            // Going off duty empties the shared list in place and redraws, leaving
                            // an empty list on screen.
                            mIndexListBean.clear();
                            mIndexAdapter.mDatas=mIndexListBean;
                            mIndexAdapter.notifyDataSetChanged();
                        } else {
                            iv_work.setEnabled(true);
                            tv_work.setText("上班");
                            SPutils.put(UIUtils.getContext(), "is_work", true);
                            is_work=true;
                            // Going on duty refetches, and refreshAdapter will then show the
                            // orders because is_work is already true.
                            refreshPager();
                        }

                    } else {
                        // Non-SUCCESS replies show the server message via jumpLogin.
                        ApiClientHelper.jumpLogin(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // An invalid_token body opens LoginActivity; any other failure shows the network
                // toast.
                ApiClientHelper.ShowNetUnused(errorResponse);
            }
        });


    }


    private void dealTokenUnused(JSONObject response) {
        ApiClientHelper.jumpLogin(response);
    }

    private void dealNetUnused(JSONObject response) {
        ApiClientHelper.ShowNetUnused(response);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so on first display the list is fetched both
        // from initData and here.
        refreshPager();
    }

    /**
     * Static, so it holds only the refresh view and not the fragment; its only job is to end the
     * pull-to-refresh animation.
     */
    public static class GetDataTask extends AsyncTask<Void, Void, Void> {

        PullToRefreshBase<?> mRefreshedView;

        public GetDataTask(PullToRefreshBase<?> refreshedView) {
            mRefreshedView = refreshedView;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Simulates a background job.
            try {
                // Runs off the UI thread, so the 500 ms sleep only delays when the spinner closes.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, where onRefreshComplete may touch the view.
            mRefreshedView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
