/*
 * Shows the user's payment records in a paged list with an optional month filter. initData creates
 * a RecordController and requests the first page; each onRecordsLoaded appends a page to records,
 * the list the adapter reads, and turns load-more off at the reported total. onLoadMore asks for
 * another page with the current filter, while picking or clearing a month empties the list and
 * starts again from the first page.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.PayRecord;
import com.pelmevo.gamesdk.core.view.RecordView;
import com.pelmevo.gamesdk.ui.adapter.PayRecordAdapter;
import com.pelmevo.gamesdk.ui.widget.MonthPickerDialog;
import com.pelmevo.gamesdk.ui.widget.xlistview.XListView;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class RecordDialog extends BaseFragment implements View.OnClickListener,RecordView,XListView.PullListener{

    private XListView recordList;
    //空和筛选
    private TextView filterButton;
    private TextView emptyText;
    

    private com.pelmevo.gamesdk.core.RecordController controller;
    /**
     * Shared with the adapter, so each change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<PayRecord.OrderItem> records = new ArrayList<>();
    private PayRecordAdapter recordAdapter;

    private MonthPickerDialog monthPicker;

    /**
     * Empty strings mean no filter; both values are sent with every load.
     */
    String selectedYear = "";
    String selectedMonth = "";

    private void showMonthPicker() {
        final Calendar calendar = Calendar.getInstance();
        // The picker is built once, starting at today's date, and reused on later taps.
        if (monthPicker == null) {
            monthPicker = new MonthPickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new MonthPickerDialog.OnMonthSetListener() {
                @Override
                public void onClear() {
                    // Clearing and choosing a month both reset the list, re-enable load-more and
                    // request a fresh first page with the new filter.
                    filterButton.setText("篩選");
                    selectedYear = "";
                    selectedMonth = "";
                    recordList.setPullLoadEnable(true);
                    records.clear();
                    recordAdapter.notifyDataSetChanged();
                    controller.loadRecords(true, selectedYear, selectedMonth);
                }

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    selectedYear = String.valueOf(year);
                    selectedMonth = String.valueOf(month);
                    // The label shows year and month without zero padding.
                    filterButton.setText(String.format("%d-%d", year, month));
                    recordList.setPullLoadEnable(true);
                    records.clear();
                    recordAdapter.notifyDataSetChanged();
                    controller.loadRecords(true, selectedYear, selectedMonth);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        monthPicker.show();
        // Sized after show, to a width of 330 dp passed through DisplayUtils.dpToPx and the
        // window's current height.
        WindowManager.LayoutParams params =monthPicker.getWindow().getAttributes();
        monthPicker.getWindow().setLayout(DisplayUtils.dpToPx(context,330), params.height);
    }

    @Override
    public void onRecordsLoaded(PayRecord result) {
        if (activity.isFinishing()) {
            //页面已被关闭，则不处理回调结果
            return ;
        }
        // Load-more is turned off once the rows shown reach the reported total.
        if (records.size() + result.getOrder().size() >= result.getTotal()) {
            // With 20 rows shown, a page of 10 and a total of 30, the sum reaches 30 and load-more
            // stops.
            recordList.setPullLoadEnable(false);
        }
        records.addAll(result.getOrder());
        recordAdapter.notifyDataSetChanged();
        // The empty text shows only when no rows exist after the append.
        if(records.size()>0){
            emptyText.setVisibility(View.GONE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        setTitle("儲值記錄");
        
    	emptyText=rootView.findViewById(ResourceUtils.getViewId(context, "tv_none"));
    	filterButton=rootView.findViewById(ResourceUtils.getViewId(context, "tv_chose"));
        recordList = rootView.findViewById(ResourceUtils.getViewId(context, "lv_record"));

        filterButton.setOnClickListener(this);
        // Pull-to-refresh is off, so only load-more at the list's end requests further pages.
        recordList.setPullRefreshEnable(false);
        recordList.setPullLoadEnable(true);
        recordList.setXListViewListener(this);
        recordAdapter = new PayRecordAdapter(context, records);
        recordList.setAdapter(recordAdapter);

        controller = new com.pelmevo.gamesdk.core.RecordController(this);
        // The first request passes true with the empty filter.
        controller.loadRecords(true, selectedYear, selectedMonth);
    }

    @Override
    public String getLayoutName() {
        return "trl_record_layout";
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Passes false, unlike the reset paths, together with the current filter.
        controller.loadRecords(false, selectedYear, selectedMonth);
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==filterButton.getId()){
			showMonthPicker();
		}
	}

}
