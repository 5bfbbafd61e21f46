/*
 * Collects field-equals-value conditions and sends them as GET parameters to the collection named
 * by the view, lowercased, e.g. CATEGORIES reads /categories.
 */
package com.mob.cms.biz;

import com.mob.cms.Callback;
import com.mob.cms.QueryView;
import com.mob.jimu.query.data.Text;
import com.mob.tools.proguard.PublicMemberKeeper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A query of one server collection: each where(...) adds a condition that the records' field equals the value.
 */
public class Query implements PublicMemberKeeper {
    private final QueryView view;
    /**
     * Keeps insertion order; setting a field again replaces its earlier value.
     */
    private final Map<String, String> conditions = new LinkedHashMap<>();

    Query(QueryView view) {
        this.view = view;
    }

    public Query where(String field, String value) {
        conditions.put(field, value);
        return this;
    }

    /** Hands back each matching record's JSON as one Text. */
    public void query(Callback<Text[]> callback) {
        // Copied so where calls made after query don't change a request already in flight.
        Map<String, String> params = new LinkedHashMap<>(conditions);
        // Each record's JSON is wrapped unparsed; getNewsDetailList can turn news texts back into
        // News.
        Business.async(callback, () -> Business.list("/" + view.name().toLowerCase(Locale.ROOT), params, o -> new Text(o.toString()))
                .toArray(new Text[0]));
    }
}
