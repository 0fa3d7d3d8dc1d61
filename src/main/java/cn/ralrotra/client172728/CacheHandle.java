/*
 * Parses text into an org.json JSONObject; text that is not a JSON object makes GetJSONText throw.
 */
package cn.ralrotra.client172728;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CacheHandle {

	public CacheHandle() {

	}

	public static JSONObject GetJSONText(String text) throws Exception{
		// 将字符串转换为json
		JSONTokener parser = new JSONTokener(text);
		return new JSONObject(parser);
	}

	public static void GetJSON() {
	}
}
