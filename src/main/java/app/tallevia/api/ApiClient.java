/*
 * Wraps one OkHttpClient with a slash-terminated base URL and a fixed Authorization value, and
 * sends asynchronous requests whose results reach the caller's OkHttp Callback.
 */
package app.tallevia.api;

import app.util.AppUtils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {

	public final String baseUrl;
	public final String authToken;
	public final OkHttpClient httpClient;

	public ApiClient(String baseUrl, String authToken) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.authToken = authToken;
		// Uses the platform's default certificate and hostname checks
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		httpClient = builder.build();
	}

	// Sends an asynchronous request to a path relative to the base URL
	public void request(String endpoint, String method, String contentType,
	                    RequestBody body, Callback callback)
			throws IOException {

		if (endpoint.startsWith("/")) {
			endpoint = endpoint.substring(1);
		}
		Request.Builder builder = new Request.Builder();
		builder.url(AppUtils.serverUrl(baseUrl + endpoint));
		// The token is sent verbatim, with no scheme prefix added.
		builder.header("Authorization", authToken);
		builder.header("Content-Type",contentType);
		builder.method(method,body);
		Request request = builder.build();
		// Returns at once; the callback runs later on OkHttp's worker thread.
		httpClient.newCall(request).enqueue(callback);
	}


}
