/*
 * Turns a pre-evaluation query response into stored rows for one heritage code and type. When
 * IsSuccess is "true", it first reads ResultValue's WZList into a map from index code to name.
 * Each DataThrid entry then becomes a PreEvalScore named from that map, and each DataFour entry
 * becomes a PreEvalData. Both lists are saved and a PRE_EVAL_DOWNLOADED event with true is posted.
 * Any other IsSuccess value, or a JSON error at any step before the saves, leaves storage
 * untouched and posts nothing.
 */
package com.dradania.mdc.expert.network;

import com.dradania.mdc.expert.event.StatusEvent;
import com.dradania.mdc.expert.model.PreEvalData;
import com.dradania.mdc.expert.model.PreEvalScore;

import hprose.common.HproseCallback1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DataQueryCallback implements HproseCallback1<String> {
	final String heritageCode;
	/**
	 * Copied onto every score and data row built here.
	 */
	final int type;

	/**
	 * heritageCode is stored on every item.
	 */
	DataQueryCallback(String heritageCode, int type) {
		this.heritageCode = heritageCode;
		this.type = type;
	}

	@Override
	public void handler(String result) {

		try {
			JSONObject json = new JSONObject(result);
			String isSuccess = json.getString("IsSuccess");

			if ("true".equals(isSuccess)) {
				json = json.getJSONObject("ResultValue");
				JSONArray dataList = json.getJSONArray("DataThrid");
				JSONArray indicators = json.getJSONArray("WZList");
				int iCount = indicators.length();
				JSONObject current;
				//将索引号对应的名称存放在map中
				Map<String, String> map = new HashMap<>();
				// If two WZList entries give the same index code, the later name replaces the
				// earlier one in the map.
				for (int i = 0; i < iCount; i++) {
					current = indicators.getJSONObject(i);
					String pgid = current.getString("PGMXID");
					String wz = current.getString("WZ");
					// PGMXID is heritageCode, one separator character, then the index code. For
					// example, heritageCode "H1" and "H1_3.2" give "3.2". PGMXID must be longer than
					// heritageCode.
					String indexCode = pgid.substring(heritageCode.length() + 1);
					map.put(indexCode, wz);
				}
				int count = dataList.length();
				List<PreEvalScore> scores = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					current = dataList.getJSONObject(i);

					PreEvalScore data = new PreEvalScore();
					data.id = current.getString("ID");
					// SCORE is read as a double and narrowed to float, so 87.5 becomes 87.5f.
					data.score = (float) current.getDouble("SCORE");
					data.indexCode = current.getString("THRIDID");
					data.type = type;
					data.evalId = current.getString("PGID");
					data.heritageCode = heritageCode;
					// A score whose THRIDID has no WZList entry gets an empty description instead
					// of null.
					String name = map.get(data.indexCode);
					if (name == null) {
						name = "";
					}
					data.desc = name;
					scores.add(data);
				}
				List<PreEvalData> items = new ArrayList<>();
				JSONArray items2 = json.getJSONArray("DataFour");
				int count2 = items2.length();

				PreEvalData item2;
				for (int i = 0; i < count2; i++) {
					current = items2.getJSONObject(i);
					item2 = new PreEvalData();
					item2.id = current.getString("ID");
					item2.evalId = current.getString("PGID");
					item2.indexCode = current.getString("FOURTHID");
					item2.type = type;
					item2.evalId = current.getString("PGID");
					item2.heritageCode = heritageCode;
					item2.value = current.getString("ZBXNR");
					items.add(item2);
				}
				// Both lists are saved only after all three arrays have parsed, so a bad entry
				// anywhere means neither list is stored.
				PreEvalScore.saveAll(scores);

				PreEvalData.saveAll(items);
				EventBus.getDefault().post(new StatusEvent(StatusEvent.PRE_EVAL_DOWNLOADED, true));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
