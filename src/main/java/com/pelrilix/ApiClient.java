/*
 * Sends asynchronous GET requests through one OkHttp client with long timeouts and a disk cache,
 * and reports each result to the Context that built it. That Context must also implement
 * ApiResponseListener. Every callback carries the caller's service name, so one listener can tell
 * requests apart. Only HTTP 200 counts as success; network failures and any other status both
 * reach onErrorResponse with code 404.
 */
package com.pelrilix;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {

	private OkHttpClient client = new OkHttpClient();
	private ApiResponseListener acListener;
	private Context context;

	public ApiClient(Context context) {
		this.context = context;
		// The cast throws ClassCastException unless the Context implements ApiResponseListener.
		acListener = (ApiResponseListener) context;

		try {
			client.setConnectTimeout(100, TimeUnit.SECONDS);
			client.setWriteTimeout(100, TimeUnit.SECONDS);
			client.setReadTimeout(100, TimeUnit.SECONDS);
		} catch (Exception e) {

		}

		File cacheDirectory = new File(context.getCacheDir(), "http");
		// 10 * 1024 * 1024 = 10,485,760 bytes, kept in an "http" folder under the app cache
		// directory.
		int cacheSize = 10 * 1024 * 1024;

		try {
			Cache cache = new Cache(cacheDirectory, cacheSize);
			client.setCache(cache);
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}
	}

	public void getRawData(final String servicename, String newUrl) {
		Request request;
		request = new Request.Builder().url(newUrl).build();
		try {

			// enqueue returns at once, and the callbacks below run on an OkHttp worker thread
			// rather than the UI thread.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Request request, final IOException e) {
					Log.d("result - failure", "fail");
					acListener.onErrorResponse(servicename, "Unable to connect", 404);

				}

				@Override
				public void onResponse(final Response response) throws IOException {

					if (response.code() == 200) {
						final int responseCode = response.code();
						final String responseString = response.body().string();

						Log.d("Response String ", responseString);

						acListener.onSuccessResponse(servicename, responseString, responseCode);
					} else {
						response.body().close();
						acListener.onErrorResponse(servicename, "Fail", 404);
					}
				}
			});
		} catch (Exception e) {
		}

	}

}
