/*
 * Sorts ChartData ascending by its date; the ChartView argument is ignored.
 */
package com.syvovio.tty.doctor.view;

import com.syvovio.tty.doctor.db.domain.ChartData;

import java.util.Comparator;

/**
 * Orders chart data oldest first by date.
 */
final class ChartDataDateComparator implements Comparator<ChartData> {

    ChartDataDateComparator(ChartView chartView) {
    }

    @Override
    public int compare(ChartData lhs, ChartData rhs) {
        // Equal dates give 0, so a stable sort such as Collections.sort keeps their incoming
        // order.
        return lhs.getDate().compareTo(rhs.getDate());
    }
}
