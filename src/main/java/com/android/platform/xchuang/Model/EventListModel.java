/*
 * One page of matches; per_page gives the page size that a caller can compare with the number of
 * events received.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

/**
 * 线下赛事的一页。
 */
public class EventListModel {
    private List<EventDetailsModel> events;
    private int per_page;

    public List<EventDetailsModel> getEvents() {
        return events;
    }

    public int getPer_page() {
        return per_page;
    }
}
