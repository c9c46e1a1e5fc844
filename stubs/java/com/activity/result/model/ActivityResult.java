// Stand-in for the outside activity-result helper's com.activity.result.model.ActivityResult:
// the result code and data that came back to a startForResult call.
package com.activity.result.model;

import android.content.Intent;

public class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
