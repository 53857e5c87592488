/*
 * Lays out a vertical timeline of Trace steps in a RecyclerView. Every row uses item_trace, and
 * getItemViewType marks the first row, the middle rows and the last row. onBindViewHolder uses
 * that mark to hide the line above the first dot and below the last one, then bind copies the
 * step's text, colours and dot drawable.
 */
package com.selveren.finace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 类: 路径跟踪Adapter
  * 父类: {@link RecyclerView.Adapter}
 */
public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list, which is kept by reference.
     */
    private List<Trace> traces = new ArrayList<>(1);
    private LayoutInflater inflater;
    private Context context;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; all three types share one layout and differ only in line
        // visibility.
        return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
    }

    public TraceListAdapter(Context context, List<Trace> traceList) {
        // 获得布局填充器
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list passed here makes getItemCount throw.
        this.traces = traceList;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // 第一个Item隐藏顶部线条
        if (getItemViewType(position) == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);

        } else if (getItemViewType(position) == 1) {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);

        } else if (getItemViewType(position) == 2) { // 最后一个Item隐藏底部线条
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }
        viewHolder.bind(traces.get(position));

    }


    @Override
    public final int getItemCount() {
        return traces.size();
    }

    // 确定item的ViewType
    @Override
    public final int getItemViewType(int position) {
        // Returns 0 for the first row, 2 for the last and 1 in between. Three rows give 0, 1, 2,
        // and a single row gets 0, so it hides its top line and keeps its bottom one.
        return position == 0 ? 0 : position == traces.size() - 1 ? 2 : 1;
    }

    /**
     * The line and dot views are TextViews used only for their background colour or drawable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView acceptTimeText,    // 路径时间
                acceptStationText,     // 路径节点
                topLine,      // 顶部线条
                dot,       // 圆点
                bottomLine;     // 底部线条
        public ViewHolder(View itemView) {
            super(itemView);
            // findViewById
            acceptTimeText = (TextView) itemView.findViewById(R.id.tvAcceptTime);
            acceptStationText = (TextView) itemView.findViewById(R.id.tvAcceptStation);
            topLine = (TextView) itemView.findViewById(R.id.tvTopLine);
            bottomLine = (TextView) itemView.findViewById(R.id.tvBottomLine);
            dot = (TextView) itemView.findViewById(R.id.tvDot);
        }

        /**
         * 通过Trace实体类绑定数据
         * @param trace 实体类
         */
        public final void bind(Trace trace) {
            // 绑定数据
            acceptTimeText.setText(trace.getAcceptTime());
            acceptStationText.setText(trace.getAcceptStation());
            // 文字颜色
            acceptStationText.setTextColor(trace.getTextColor());
            // 顶部线条颜色
            topLine.setBackgroundColor(trace.getLineTopColor());
            // 底部线条颜色
            bottomLine.setBackgroundColor(trace.getLineBottomColor());
            // 圆点背景
            dot.setBackgroundResource(trace.getResource());
        }

    }
}
