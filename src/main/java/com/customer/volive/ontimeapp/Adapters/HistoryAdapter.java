package com.customer.volive.ontimeapp.Adapters;

import android.content.Context;

import com.customer.volive.ontimeapp.DataModels.HistoryModel;
import com.customer.volive.ontimeapp.DataModels.SheduledModel;

import java.util.ArrayList;

/**
 * Trip history rows, shown as SheduledAdapter shows trips. The fragment builds a new adapter on
 * each fetch, so a copy of its list is enough.
 */
public class HistoryAdapter extends SheduledAdapter {

    public HistoryAdapter(Context context, ArrayList<HistoryModel> arrHistory) {
        super(context, new ArrayList<SheduledModel>(arrHistory));
    }
}
