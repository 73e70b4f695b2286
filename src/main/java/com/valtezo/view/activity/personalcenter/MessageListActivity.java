/*
 * Shows the user's messages with pull-to-refresh and paged load-more, and lets a row be toggled
 * selected, deleted after a confirmation, or all messages marked read from the title bar. initView
 * wires the views and builds the confirmation dialog. initData then sets up the adapter and
 * listeners and starts the first refresh. Every list load goes through getNetworkList, which owns
 * mPageIndex and mDataList: a refresh resets to page 1 and replaces the list, and a load-more
 * appends to it. The adapter reports a delete through onDelete, which stores the row index in the
 * dialog for the confirm handler to read back.
 */
package com.valtezo.view.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.DefaultLoadMoreView;
import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.valtezo.view.R;
import com.valtezo.view.adapter.MessageListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.TextButtonDialog;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.entity.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click target for the title bar and the empty placeholder, the row-click target, and
 * the adapter's delete listener.
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageListAdapter.IMessageListAdapterListener {

    private ListViewFinal lvf_list_data;
    private PtrClassicFrameLayout ptr_layout;
    private MessageListAdapter mDataAdapter;
    private FrameLayout mFlEmptyView;

    /**
     * Shared by the adapter, the delete dialog and the paging callbacks. A refresh swaps in a new
     * list object, so code holding an index into it must read the list again.
     */
    private List<News> mDataList = new ArrayList<>();
    /**
     * Next page to request. A refresh sets it to 1 and each non-empty page raises it by one, so
     * after an empty load-more it stays put and the same page is asked for again.
     */
    private int mPageIndex = 0;

    /**
     * Confirmation for deleting one message; onDelete stores the row index in it through setData.
     */
    private TextButtonDialog deleteDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_list);

        TopTitleBar ttb_title_bar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);
        // The title bar's finish button is reused as the mark-all-read action handled in onClick.
        TextView tvNavFinish = (TextView) ttb_title_bar.findViewById(R.id.tvNavFinish);
        tvNavFinish.setText("全部已读");
        tvNavFinish.setOnClickListener(this);

        ptr_layout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        mFlEmptyView = (FrameLayout) findViewById(R.id.fl_empty_view);
        // Tapping the empty placeholder retries a refresh.
        mFlEmptyView.setOnClickListener(this);
        lvf_list_data = (ListViewFinal) findViewById(R.id.lvf_list_data);
        lvf_list_data.setOnItemClickListener(this);

        // Confirm reads the index stored by onDelete, asks the server to delete that message, and
        // on success removes the captured entry from the list; cancel only closes the dialog.
        deleteDialog = new TextButtonDialog(this,R.style.progress_dialog,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_confirm_ok:
                        deleteDialog.dismiss();
                        // The message itself is captured for the callback. The list can be replaced
                        // by a refresh while the request is in flight, and then it is not in it.
                        final int index = (int) deleteDialog.getData();
                        final News news = mDataList.get(index);
                        String newsId = news.getId();

                        // mDialog, from BaseActivity, stays up until the delete request answers.
                        mDialog.show();
                        Network.deleteMessage(UserTokenUtil.getToken(MessageListActivity.this),
                                newsId,
                                new CallBackListener() {
                                    @Override
                                    public void onCallBackCompleted(Msg msg) {
                                        mDialog.cancel();
                                        if (msg != null) {
                                            Toast.makeText(MessageListActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                                            // remove returns false if a refresh has already
                                            // dropped this entry, and then there is nothing to
                                            // redraw.
                                            if (msg.getSuccess() && mDataList != null && mDataList.remove(news)) {
                                                mDataAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });

                        break;
                    case R.id.btn_confirm_cancel:
                        deleteDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Runs after initView, so the list view already exists; ends by loading page 1.
     */
    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mDataAdapter = new MessageListAdapter(this,this);
        mDataAdapter.setDataList(mDataList);
        lvf_list_data.setLoadMoreView(new DefaultLoadMoreView(this));
        lvf_list_data.setAdapter(mDataAdapter);
        // Registered as the list's empty view, which getNetworkList fills with the no-data state.
        lvf_list_data.setEmptyView(mFlEmptyView);

        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getNetworkList(true);
            }
        });
        ptr_layout.setLastUpdateTimeRelateObject(this);

        lvf_list_data.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getNetworkList(false);
            }
        });

        getNetworkList(true);
    }

    /**
     * Both indicators are stopped whichever kind of request finished, since the callbacks don't
     * track which one is showing.
     */
    private void onLoaded() {
        ptr_layout.onRefreshComplete();
        lvf_list_data.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNavBack:
                back();
                break;
            case R.id.fl_empty_view:
                // Shows loading in the placeholder and starts a fresh page-1 load.
                EmptyViewUtils.showLoading(mFlEmptyView);
                getNetworkList(true);
                break;
            case R.id.tvNavFinish:
                // Only shows the server's message; the rows on screen are not changed or reloaded.
                Network.readAllMessage(UserTokenUtil.getToken(this),
                        new CallBackListener() {
                            @Override
                            public void onCallBackCompleted(Msg msg) {
                                if (msg != null) {
                                    Toast.makeText(MessageListActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * The row id is used as the list index, and ids outside the list are ignored; the tapped
     * message's selected flag is flipped and the list redrawn.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = (int) id;

        if (mDataList != null && index >= 0 && index < mDataList.size()) {
            News item = mDataList.get(index);
            item.setSelect(!item.isSelect());
            mDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * isDropDown true means a refresh, where page 1 replaces the list; false means load-more,
     * where the current page is appended. For example, a refresh returning 10 items leaves
     * mPageIndex at 2, so the next load-more asks for page 2; if that page is empty the index
     * stays 2.
     */
    private void getNetworkList(final boolean isDropDown) {
        if (isDropDown) {
            mPageIndex = 1;
        }
        // The requested page is kept so the callback can tell whether mPageIndex moved on while
        // the request was out.
        final int page = mPageIndex;
        Network.getMessageList(UserTokenUtil.getToken(this),
                mPageIndex,
                new CallBackListener() {
                    @Override
                    public void onCallBackCompleted(Msg msg) {
                        // The indicators stop even for stale, failed or empty answers.
                        onLoaded();
                        // A load-more answered after a refresh began belongs to the old list.
                        if (!isDropDown && page != mPageIndex) {
                            return;
                        }
                        if (msg != null) {
                            if (msg.getSuccess() && msg.getData() != null) {
                                List<News> tempList  = (List<News>) msg.getData();
                                // An empty first page from a refresh replaces the list too.
                                if (tempList != null && (tempList.size() > 0 || isDropDown)) {
                                    // Only a non-empty page moves the index forward.
                                    if (tempList.size() > 0) {
                                        ++mPageIndex;
                                    }
                                    if (isDropDown) {
                                        // The server's list becomes the backing list, so the
                                        // adapter must be handed it again below.
                                        mDataList = tempList;
                                    } else {
                                        mDataList.addAll(tempList);
                                    }
                                    if (mDataAdapter == null) {
                                        mDataAdapter = new MessageListAdapter(MessageListActivity.this,MessageListActivity.this);
                                        mDataAdapter.setDataList(mDataList);
                                        lvf_list_data.setAdapter(mDataAdapter);
                                    } else {
                                        mDataAdapter.setDataList(mDataList);
                                        mDataAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Runs after every answer, failed ones included, so an empty list ends in
                        // the no-data placeholder rather than the loading state.
                        if (mDataList == null || mDataList.size() <= 0) {
                            EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                        }
                    }
                });
    }

    /**
     * Called by the adapter for a row's delete action; the index is checked against the current
     * list before the dialog opens.
     */
    @Override
    public void onDelete(int index) {
        if (mDataList != null && index >= 0 && index < mDataList.size()) {
            News news = mDataList.get(index);
            deleteDialog.setData(index);
            deleteDialog.show();
            deleteDialog.setDialogContent("是否删除“" + news.getNewsTitle() + "”？");
        }
    }
}
