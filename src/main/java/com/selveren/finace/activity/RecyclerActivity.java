/*
 * Shows the details of one fund record passed in the intent: its type label, time, signed amount
 * and status, followed by a three-step progress timeline in a RecyclerView. onCreate does all the
 * work in one pass. It fills the header TextViews, builds three Trace steps and colours them by
 * how many detail entries the record has. It then hands the list to a TraceListAdapter laid out by
 * a LinearLayoutManager.
 */
package com.selveren.finace.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.TraceListAdapter;
import com.selveren.finace.enumss.FundRecordStatus;
import com.selveren.finace.model.FundRecordBean;
import com.selveren.finace.model.Trace;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情页面
 */
public class RecyclerActivity extends ZRQBaseTitleBarActivity{

    /**
     * Holds the three Trace steps added at the end of onCreate, which are the only items the
     * adapter receives.
     */
    private List<Trace> traces = new ArrayList<>(10); //时间轨迹数据源
    private TextView moneyText, typeText, otherText, timeText;
    private RecyclerView recyclerView;
    private TraceListAdapter adapter;
    private FundRecordBean record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initTitleBar("账单详情");

        // Every later step reads from record, so this extra must be present.
        record = (FundRecordBean) getIntent().getSerializableExtra("record_bean");

        typeText = (TextView) findViewById(R.id.item_text_type);
        timeText = (TextView) findViewById(R.id.item_text_time);
        moneyText = (TextView) findViewById(R.id.item_text_money);
        otherText = (TextView) findViewById(R.id.item_text_other);

        recyclerView = (RecyclerView) findViewById(R.id.rvTrace);

        //加载数据源
        String type = "其他";
        // Compares the enum constant name of the record type. FEE_WITHDRAW and WITHDRAW get the
        // same withdrawal label, and any type not listed keeps the default label.
        if(record.getType().name().equals("DEPOSIT")){
            type = "充值";
        }else if(record.getType().name().equals("FEE_WITHDRAW")){
            type = "提现";
        }else if(record.getType().name().equals("WITHDRAW")){
            type = "提现";
        }else if(record.getType().name().equals("INVEST")){
            type = "投标";
        }else if(record.getType().name().equals("INVEST_REPAY")){
            type="投标回款";
        }
        typeText.setText(type);
        // The same timestamp is formatted twice, as date and as time, and joined with a space into
        // the form yyyy-MM-dd HH:mm:ss.
        timeText.setText(DateUtils.formatTimestamp(record.getTimeRecorded(), "yyyy-MM-dd") + " " + DateUtils.formatTimestamp(record.getTimeRecorded(), "HH:mm:ss"));
        // Operation IN adds a leading plus and OUT a minus; any other operation leaves the
        // formatted amount without a sign.
        moneyText.setText((record.getOperation().equals("IN") ? "+" : record.getOperation().equals("OUT") ? "-" : "") + DialogUtils.formatAmount(record.getAmount()));
        // getStatus must return the name of a FundRecordStatus constant. The key of that constant
        // is the text shown.
        otherText.setText(FundRecordStatus.valueOf(record.getStatus()).getKey());

        // Each branch below overwrites the accept time and icon of all three steps, so only the
        // label text from these constructors reaches the screen.
        Trace trace1 = new Trace("2016-05-25 12:19:47", "申请提现", R.mipmap.detail_ckeck_step1);
        Trace trace2 = new Trace("2016-05-25 11:12:44", "上饶银行处理中", R.mipmap.detail_normal_step2);
        Trace trace3 = new Trace("2016-05-24 03:12:12", "发卡银行处理完成", R.mipmap.detail_normal_step3);

        //处理显示进度条
        if(record.getDetails().size()==1){
            // With one detail entry only step 1 is active. It takes the colour #3F8CE2 and the
            // time of entry 0, and its lower connector turns #999999 so the line stops there.
            // Steps 2 and 3 stay #999999 with empty times.
            trace1.setTextColor(Color.parseColor("#3F8CE2"));
            trace1.setLineTopColor(Color.parseColor("#3F8CE2"));
            trace1.setLineBottomColor(Color.parseColor("#999999"));
            trace1.setResource(R.mipmap.detail_ckeck_step1);
            trace1.setAcceptTime(
                    DateUtils.formatTimestamp(record.getDetails().get(0).getTimeRecord(), "yyyy-MM-dd")
                            + " "
                            +
                            DateUtils.formatTimestamp(record.getDetails().get(0).getTimeRecord(), "HH:mm:ss")
            );

            trace2.setTextColor(Color.parseColor("#999999"));
            trace2.setLineTopColor(Color.parseColor("#999999"));
            trace2.setLineBottomColor(Color.parseColor("#999999"));
            trace2.setResource(R.mipmap.detail_normal_step2);
            trace2.setAcceptTime("");

            trace3.setTextColor(Color.parseColor("#999999"));
            trace3.setLineTopColor(Color.parseColor("#999999"));
            trace3.setLineBottomColor(Color.parseColor("#999999"));
            trace3.setResource(R.mipmap.detail_normal_step3);
            trace3.setAcceptTime("");
        }else if(record.getDetails().size()==2){
            trace1.setTextColor(Color.parseColor("#3F8CE2"));
            trace1.setLineTopColor(Color.parseColor("#3F8CE2"));
            trace1.setLineBottomColor(Color.parseColor("#3F8CE2"));
            trace1.setResource(R.mipmap.detail_ckeck_step1);
            trace1.setAcceptTime(
                    DateUtils.formatTimestamp(record.getDetails().get(0).getTimeRecord(), "yyyy-MM-dd")
                            + " "
                            +
                            DateUtils.formatTimestamp(record.getDetails().get(0).getTimeRecord(), "HH:mm:ss")
            );

            trace2.setTextColor(Color.parseColor("#3F8CE2"));
            trace2.setLineTopColor(Color.parseColor("#3F8CE2"));
            trace2.setLineBottomColor(Color.parseColor("#999999"));
            trace2.setResource(R.mipmap.detail_ckeck_step2);
            trace2.setAcceptTime(DateUtils.formatTimestamp(record.getDetails().get(1).getTimeRecord(), "yyyy-MM-dd")
                    + " "
                    +
                    DateUtils.formatTimestamp(record.getDetails().get(1).getTimeRecord(), "HH:mm:ss"));

            trace3.setTextColor(Color.parseColor("#999999"));
            trace3.setLineTopColor(Color.parseColor("#999999"));
            trace3.setLineBottomColor(Color.parseColor("#999999"));
            trace3.setResource(R.mipmap.detail_normal_step3);
            trace3.setAcceptTime("");
        }else{
            trace1.setTextColor(Color.parseColor("#3F8CE2"));
            trace1.setLineTopColor(Color.parseColor("#3F8CE2"));
            trace1.setLineBottomColor(Color.parseColor("#3F8CE2"));
            trace1.setResource(R.mipmap.detail_ckeck_step1);
            trace1.setAcceptTime(DateUtils.formatTimestamp(record.getDetails().get(0).getTimeRecord(), "yyyy-MM-dd")
                    + " "
                    +
                    DateUtils.formatTimestamp(record.getDetails().get(0).getTimeRecord(), "HH:mm:ss")
            );

            trace2.setTextColor(Color.parseColor("#3F8CE2"));
            trace2.setLineTopColor(Color.parseColor("#3F8CE2"));
            trace2.setLineBottomColor(Color.parseColor("#3F8CE2"));
            trace2.setResource(R.mipmap.detail_ckeck_step2);
            trace2.setAcceptTime(DateUtils.formatTimestamp(record.getDetails().get(1).getTimeRecord(), "yyyy-MM-dd")
                    + " "
                    +
                    DateUtils.formatTimestamp(record.getDetails().get(1).getTimeRecord(), "HH:mm:ss")
            );
            trace3.setTextColor(Color.parseColor("#3F8CE2"));
            trace3.setLineTopColor(Color.parseColor("#3F8CE2"));
            trace3.setLineBottomColor(Color.parseColor("#3F8CE2"));
            trace3.setResource(R.mipmap.detail_ckeck_step3);
            trace3.setAcceptTime(DateUtils.formatTimestamp(record.getDetails().get(2).getTimeRecord(), "yyyy-MM-dd")
                    + " "
                    +
                    DateUtils.formatTimestamp(record.getDetails().get(2).getTimeRecord(), "HH:mm:ss")
            );

        }
        traces.add(trace1);
        traces.add(trace2);
        traces.add(trace3);

        adapter = new TraceListAdapter(this, traces);

        // A LinearLayoutManager built from just a context stacks the steps in a vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
