/*
 * Keeps a page counter across calls so RecordView receives the history one page at a time. Each
 * successful load moves the counter on, while a refused load leaves it where it was, so the next
 * call retries the same page. year and month are sent exactly as given.
 */
package com.pelmevo.gamesdk.core;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.PayRecord;
import com.pelmevo.gamesdk.core.view.RecordView;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 儲值記錄: loads the payment history page by page, optionally for one year and month (empty
 * strings for all).
 */
public class RecordController {
    private final RecordView view;
    /**
     * The next page to request. It starts at 1 and only grows after a successful answer.
     */
    private int page = 1;

    public RecordController(RecordView view) {
        this.view = view;
    }

    /**
     * firstPage starts again from page 1; otherwise the page after the last one loaded follows.
     */
    public void loadRecords(boolean firstPage, String year, String month) {
        // Lets a new filter start over. For example, after pages 1 and 2 have loaded, page is 3,
        // and loadRecords(true, ...) asks for page 1 again.
        if (firstPage) {
            page = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("year", year);
        params.put("month", month);
        GameApi.getInstance().getPayRecords(params)
                .compose(new LoadingTransformer<BaseResponse<PayRecord>>())
                .subscribe(new ResponseCallback<BaseResponse<PayRecord>>() {
                    @Override
                    public void onResult(BaseResponse<PayRecord> response) {
                        if (response.isSuccess()) {
                            // The counter moves on only after success, so once page 2 has loaded,
                            // the next call without firstPage asks for page 3.
                            page++;
                            view.onRecordsLoaded(response.getResult());
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }
}
