/*
 * Dialog that explains a project's grace period. It reads the day count from its "gracePeriod"
 * argument, fills a title and a repayment note, and closes when the know button is tapped or the
 * user touches outside.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;

public final class GracePeriodDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private Button okButton;
    private TextView titleTv, contentTv, subContentTv;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grace_period, null);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        okButton = (Button) view.findViewById(R.id.know_btn);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        contentTv = (TextView) view.findViewById(R.id.content_tv);
        subContentTv = (TextView) view.findViewById(R.id.subcontent_tv);

        okButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Without arguments the text views keep their layout contents and the sub-content line
        // keeps its layout visibility.
        if (bundle != null) {
            int gracePeriod = bundle.getInt("gracePeriod");
            titleTv.setText("含宽限期" + gracePeriod + "天");
            // A period above 1 shows a range, e.g. 3 gives "1~3"; 1 or less shows the bare number,
            // e.g. 1 gives "1".
            contentTv.setText("项目可能会提前" + (gracePeriod > 1 ? ("1~" + gracePeriod) : (gracePeriod)) + "天还款，收益按照实际持有的天数计算。");
            subContentTv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know_btn:
                dismiss();
                break;
        }
    }

}
