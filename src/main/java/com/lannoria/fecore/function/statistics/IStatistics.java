/*
 * Contract for a statistics plug-in: eventAchieved receives each reported event id with its JSON
 * data.
 */
package com.lannoria.fecore.function.statistics;

import android.content.Context;

import org.json.JSONObject;

/**
 * A statistics plug-in. Its type names its config in the server's reply and its entry in
 * StatisticManager.
 */
public interface IStatistics {
    void eventAchieved(Context context, int eventId, JSONObject data);

    String getType();
}
