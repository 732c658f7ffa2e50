/*
 * Sends JSON requests that carry a set of auth headers (ukey, token, the device code "sn", and an
 * optional "sid"), and checks every parsed response for the code that means the account signed in
 * elsewhere. When it finds that code, it notifies OtherLoginObservers before delivering the
 * response as a normal success.
 */
package com.dorridor.knowledgehelper.ui.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.log.DLOG;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.observer.OtherLoginObservers;
import com.dorridor.knowledgehelper.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAuthRequest extends JsonObjectRequest {

	/**
	 * The map is static, so every instance shares it: headers set for one request go out with
	 * every later request too, and an entry stays until it is overwritten.
	 */
	private static Map<String, String> sendHeader = new HashMap<>();

	public JsonAuthRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the shared map itself, so the headers a request sends are whatever the map holds
		// when Volley asks for them.
		return sendHeader;
	}

	/**
	 * Replaces only ukey and token, and keeps any sn or sid that an earlier call left in the map.
	 */
	public void setUkey(String ukey, String token) {
		DLOG.e("Request", "ukey = " + ukey);
		sendHeader.put("ukey", ukey);
		sendHeader.put("token", token);
	}

	public void setUkey(String ukey, String token,String sid) {
		DLOG.e("Request", "ukey = " + ukey);
		sendHeader.put("ukey", ukey);
		sendHeader.put("token", token);
		sendHeader.put("sn",RT.onlyCode);
		// An empty sid isn't written, so a sid stored by an earlier call stays in place and is
		// still sent.
		if (!StringUtil.isEmpty(sid)){
			sendHeader.put("sid", sid);
		}
	}

	public void setUkey(String ukey, String token,long sid) {
		DLOG.e("Request", "ukey = " + ukey + "sid = "+sid);
		sendHeader.put("ukey", ukey);
		sendHeader.put("token", token);
		sendHeader.put("sn",RT.onlyCode);
		// String.valueOf of a long is never empty, so this branch always stores sid. For example,
		// 0 is sent as "0".
		String id = String.valueOf(sid);
		if (!StringUtil.isEmpty(id)){
			sendHeader.put("sid", id);
		}
	}

	public void setSn() {
		sendHeader.put("sn",RT.onlyCode);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONObject> result = null;
		try {
			// Decodes the body with the charset that HttpHeaderParser reads from the response
			// headers.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			JSONObject json = new JSONObject(jsonString);

			if (json != null) {
				// optInt gives 0 when "code" is absent or not a number, so such responses never
				// match 900.
				int code = json.optInt("code");

				// 900: the account has been signed in on another device
				if (code == 900) {
					OtherLoginObservers.onOtherLogin();
				}
			}
			// Code 900 still ends in a success response, with cache headers taken from the
			// response.
			result = Response.success(json,
					HttpHeaderParser.parseCacheHeaders(response));
		}catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}
}
