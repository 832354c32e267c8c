package com.lannoria.www.sdkcompose.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the rect JSON that showBanner accepts; the keys match those transLandscapeCoordinate
 * reads. If a put fails, an empty object is returned instead.
 */
public class AdFakeParam {
    /**
     * @param width  宽
     * @param height 高
     * @param x      X
     * @param y      Y
     */
    public JSONObject getRect(int width, int height, int x, int y) {
        try {
            JSONObject rect = new JSONObject();
            rect.put("width", width);
            rect.put("height", height);
            rect.put("x", x);
            rect.put("y", y);
            return rect;
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return new JSONObject();
    }
}
