/*
 * A recycler item holding a single noData string, which stays null until it is set.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

public class NodataModel extends RecyclerBaseModel {

    private String noData;

    public String getNoData() {
        return noData;
    }

    public void setNoData(String noData) {
        this.noData = noData;
    }
}
