/*
 * Binds each HistoryModel row to its title, time and date texts, prefixing the time with a label.
 * It registers the view-report button for child clicks, so the owner's item-child listener
 * receives those taps.
 */
package com.valdemex.romanendoscope.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdemex.romanendoscope.R;
import com.valdemex.romanendoscope.model.HistoryModel;

import java.util.List;

public class HistoryReportAdapter extends BaseQuickAdapter<HistoryModel, BaseViewHolder> {


    public HistoryReportAdapter(int layoutResId, List<HistoryModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryModel item) {
        helper.setText(R.id.tv_tool_name, item.getTitle());
        helper.setText(R.id.tv_hour,"诊断时间:"+item.getTime());
        helper.setText(R.id.tv_date, item.getDate());
        helper.addOnClickListener(R.id.btn_view_report);
    }
}
