/*
 * Receives each loaded page as a PayRecord, once per successful RecordController request.
 */
package com.pelmevo.gamesdk.core.view;

import com.pelmevo.gamesdk.bean.PayRecord;

/**
 * The pay-record page: receives each page of records RecordController loads.
 */
public interface RecordView {
    void onRecordsLoaded(PayRecord result);
}
