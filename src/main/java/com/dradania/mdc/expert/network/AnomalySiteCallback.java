/*
 * Turns one reply string into Element rows for the heritage code given to the constructor. Every
 * entry is collected first, and the batch is inserted only once the loop has finished. A malformed
 * reply, or an entry without "BM" or "MC", therefore stores nothing and posts no
 * ElementDownloadEvent; only the message goes to BuglyLog.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.ElementDownloadEvent;
import com.dradania.mdc.expert.model.Element;
import com.tencent.bugly.crashreport.BuglyLog;

import hprose.common.HproseCallback1;

import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "YCYS" array of a heritage's response into elements, stores them, then announces that
 * the heritage's download finished.
 */
final class AnomalySiteCallback implements HproseCallback1<String> {
    final String heritageCode;

    AnomalySiteCallback(String heritageCode) {
        this.heritageCode = heritageCode;
    }

    @Override
    public void handler(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("YCYS");
            Vector<Element> elements = new Vector<>();
            for(int i = 0;i<array.length();i++){
                JSONObject jobj = array.getJSONObject(i);
                Element element = new Element();
                // "BM" fills both elementId and code, so the two fields are always equal for
                // downloaded elements.
                element.elementId = jobj.getString("BM");
                element.code = jobj.getString("BM");
                element.elementName = jobj.getString("MC");
                // A missing or non-integer type does not drop the entry; it is stored as -1.
                try{
                    element.elementType= jobj.getInt("YCYSLX");
                }catch (JSONException e){
                    element.elementType = -1;
                }
                element.parentId = heritageCode;
                // If either coordinate fails, both are reset to 0, so a valid "JD" with a bad "WD"
                // still ends at 0,0.
                try{
                    element.lon = jobj.getDouble("JD");
                    element.lat = jobj.getDouble("WD");
                }catch (JSONException e){
                    element.lon = 0d;
                    element.lat = 0d;
                }
                elements.add(element);
            }
            Element.insertElements(elements);
            EventBus.getDefault().post(new ElementDownloadEvent(heritageCode));
        } catch (JSONException e) {
            e.printStackTrace();
            BuglyLog.e("hprose", e.getLocalizedMessage());
        }
    }
}
