/*
 * Shows a report history as a vertical list built from four hard-coded entries. initView gives the
 * RecyclerView a vertical LinearLayoutManager, and initData builds the adapter and attaches it. A
 * click on a child view of any row opens ReportDetailActivity. The screen has no presenter, so
 * createPresenter returns null.
 */
package com.valdemex.romanendoscope.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.adapter.HistoryReportAdapter;
import com.valdemex.romanendoscope.base.BaseActivity;
import com.valdemex.romanendoscope.model.HistoryModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryReportActivity extends BaseActivity {
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    private HistoryReportAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllowScreenRoate(false);
    }

    @Override
    protected void initData() {
        // The entries are fixed sample data in the given order, not sorted; the dates run 06/09,
        // 06/19, 06/08, 06/05.
        List<HistoryModel> mList = new ArrayList<>();
        mList.add(new HistoryModel("内窥镜","2021/06/09","16:55",1));
        mList.add(new HistoryModel("内窥镜","2021/06/19","11:44",2));
        mList.add(new HistoryModel("内窥镜","2021/06/08","10:22",3));
        mList.add(new HistoryModel("内窥镜","2021/06/05","12:55",4));
        mAdapter = new HistoryReportAdapter(R.layout.item_history_report, mList);
        rvHistory.setAdapter(mAdapter);
        // The position and view are ignored, so every row opens the same detail screen with no
        // extras in the intent.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent it = new Intent(context, ReportDetailActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    public String setTitleBar() {
        return getString(R.string.title_report_history);
    }

    @Override
    public Drawable getBackGroundColro() {
        return ContextCompat.getDrawable(context, R.drawable.toolbar_grey);
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvHistory.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).init();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_history_report;
    }

    /**
     * No presenter is created, because the list data is built locally in initData.
     */
    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getBackId() {
        return R.mipmap.icon_white_back;
    }

    @Override
    public int getTColor() {
        return Color.WHITE;
    }
}
