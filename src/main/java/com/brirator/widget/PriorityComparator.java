/*
 * Sorts WidgetDo items into ascending priority order by subtracting one priority from the other,
 * so smaller priority values come first; compare casts both arguments to WidgetDo.
 */
package com.brirator.widget;

import com.ralrarix.dataobject.WidgetDo;

import java.util.Comparator;

class PriorityComparator implements Comparator {
    final WidgetRemoteViewsFactory factory;

    PriorityComparator(WidgetRemoteViewsFactory factory) {
        this.factory = factory;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((WidgetDo) o1, (WidgetDo) o2);
    }

    public int comparePriority(WidgetDo a, WidgetDo b) {
        return (a.getPriority() - b.getPriority());
    }

}
