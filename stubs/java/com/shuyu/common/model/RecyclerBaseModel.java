/*
 * Stand-in for com.shuyu.common's row model (the CommonRecycler library is not served by the
 * registries here): a Serializable row that carries the layout id its holder is made for.
 */
package com.shuyu.common.model;

import java.io.Serializable;

public class RecyclerBaseModel implements Serializable {

    private int resLayoutId;

    public int getResLayoutId() {
        return resLayoutId;
    }

    public void setResLayoutId(int resLayoutId) {
        this.resLayoutId = resLayoutId;
    }
}
