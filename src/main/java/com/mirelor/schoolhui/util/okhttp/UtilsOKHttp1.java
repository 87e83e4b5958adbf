/*
 * Wraps a shared OkHttpClient with asynchronous form GET/POST, file download and multipart upload
 * helpers. The constructor borrows the client and handler from UtilsOKHttp, so getInstance must
 * run before any call, including the static upload methods that read the static client. GET/POST
 * stringify parameters, add a publicParams entry to the caller's map, send the stored cookie
 * header and enqueue the call. On completion the body and joined Set-Cookie values, or a failure
 * reason, are posted through the handler to an OKCallbackImp. The static uploads instead hand the
 * raw OkHttp Callback straight to the caller with no handler hop.
 */
package com.mirelor.schoolhui.util.okhttp;

import android.content.Context;
import android.os.Handler;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UtilsOKHttp1 {
	/**
	 * 单一实例
	 */
	private volatile static UtilsOKHttp1 manager;
	/**
	 * okhttp客户端对象
	 */
	private static OkHttpClient client;
	/**
	 * 主线程消息处理
	 */
	private Handler handler;


	/**
	 * 默认构造方法，复用UtilsOKHttp的客户端与Handler
	 */
	private UtilsOKHttp1(Context context) {

		// Client and handler both come from UtilsOKHttp, so the cookie jar and dispatcher are
		// shared with it; client is static, so building this instance also sets it for the static
		// upload methods.
		UtilsOKHttp utilsOKHttp = UtilsOKHttp.getInstance(context);
		client = UtilsOKHttp.client;
		handler = utilsOKHttp.handler;
	}

	/**
	 * 单一实例
	 */
	public static UtilsOKHttp1 getInstance(Context context) {

		// Only the first call's context is used; later calls return the stored instance and ignore
		// their argument.
		if (manager == null) {
			manager = new UtilsOKHttp1(context);
		}
		return manager;
	}

	/**
	 * 清除cookies
	 **/
	public void clearCookieStore() {
		((ClearableCookieJar) client.cookieJar()).clear();
	}

	/**
	 *Post方式请求
	 */
	public void post(String url, Map parms, OKCallbackImp okCallback) {
		execute(url, parms, true, okCallback);
	}

	/**
	 *Get方式请求
	 */
	public void get(String url, Map parms, OKCallbackImp okCallback) {
		execute(url, parms, false, okCallback);
	}
	/**
	 *Post方式请求
	 */
	public void post(OKTask model) {
		// Unlike get(OKTask), this does not call setPost(true); it uses whatever isPost the task
		// already holds.
		execute(model);
	}
	/**
	 *Get方式请求
	 */
	public void get(OKTask model) {
		// setPost is used as an expression here, so it must return the task for execute to receive
		// it.
		execute(model.setPost(false));
	}


	/**
	 * 统一异步请求方法
	 * post与get方法的调用
	 *
	 * @param model 请求任务，包含地址、参数、模块类型与回调
	 */
	private void execute(OKTask model) {
		Map parms = model.getParms();
		String url = model.getUrl();
		final Request request;

		// The module header is the task type concatenated to a string; for POST this url is kept,
		// while GET replaces it with the query-string form below.
		Request.Builder reqsBuilder = new Request.Builder()
				.addHeader("cookie", Key.cookie)
				.addHeader("module",model.getType()+"")
				.url(UtilsOKHttp.baseURL + url);

		parms = parms == null ? new HashMap() : parms;
		// This writes into the caller's map, so the map passed in is changed and must be mutable.
		parms.put("publicParams", Utils.getPublicParams());
		if (model.isPost()) {
			FormBody.Builder builder = new FormBody.Builder();
			//遍历key值
			for (Object key : parms.keySet()) {
				// Values are stringified by concatenation, and Utils.isEmpty decides when an empty
				// string is sent instead.
				String v = "" + parms.get(key);
				v = Utils.isEmpty(v) ? "" : v;
				builder.add((String) key, v);
			}
			RequestBody body = builder.build();
			request = reqsBuilder.post(body).build();
		}  else {//带参数的get提交
			// Calling url again on Request.Builder overwrites the address set above with one that
			// carries the query string.
			url = makeGetUrl(url, parms);
			request = reqsBuilder.url(UtilsOKHttp.baseURL + url).get().build();
		}
		// Copied to locals so the anonymous callback can capture them.
		Map temp = parms;
		String finalUrl = url;
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Map map = new HashMap();
				map.put("url", UtilsOKHttp.baseURL + finalUrl);
				map.put("isPost", model.isPost());
				map.put("params", temp);
				// Logs url, method flag and params as JSON before the failure callback is posted.
				Log.j(Utils.getGson().toJson(map));

				e.printStackTrace();
				onFailJsonStringMethod("请求失败", model.getCallBack());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response == null || !response.isSuccessful()) {
					Log.e("{" +
							"\"url\":\"" + UtilsOKHttp.baseURL + finalUrl + "\"" +
							",\"method\":\"" + request.method() + "\"" +
							",,\"params\":" + Utils.getGson().toJson(temp) +
							",\"result\":" + "请求失败    " + response.toString() + "\n" + response.body().string() +
							"}");
					onFailJsonStringMethod("请求失败", model.getCallBack());
				} else {
					// All Set-Cookie values are appended with no separator, e.g. "a=1; Path=/" and
					// "b=2" become "a=1; Path=/b=2", and the joined text goes to onSuccessHeader.
					StringBuffer cookies = new StringBuffer();
					for (int i = 0; i < response.headers("Set-Cookie").size(); i++) {
						cookies.append(response.headers("Set-Cookie").get(i));
					}
					// The body can be read only once, so it is kept in result for both the log and
					// the callback.
					String result = response.body().string();
                    Log.j("{" +
                            "\"url\":\"" + UtilsOKHttp.baseURL + finalUrl + "\"" +
                            ",\"method\":\"" + request.method() + "\"" +
                            ",\"header\":" + Utils.getGson().toJson(cookies) +
                            ",\"params\":" + Utils.getGson().toJson(temp) +
                            ",\"result\":" + result +
                            "}");
					onSuccessJsonStringMethod(cookies.toString(), result, model.getCallBack());

				}
			}
		});
	}

	/**
	 * 统一异步请求方法
	 * post与get方法的调用
	 *
	 * @param url        请求路径
	 * @param parms      parms数据
	 * @param isPost     是否是提交
	 * @param okCallback 回调方法
	 */
	private void execute(String url, final Map parms, boolean isPost, final OKCallbackImp okCallback) {
		// Same flow as execute(OKTask) but without the module header; null params become a fresh
		// map.
		final Map temp = parms == null ? new HashMap() : parms;
		final Request request;
		temp.put("publicParams", Utils.getPublicParams());
		if (isPost) {
			// For the weblogin path with Key.isFromNoLogin set, the cookie jar is emptied before
			// the request is built, so the call goes out without cookies held by the jar.
			if (url.equals("/account/weblogin") && Key.isFromNoLogin) {
				clearCookieStore();
			}
			FormBody.Builder builder = new FormBody.Builder();
			temp.put("publicParams", Utils.getPublicParams());
			//遍历key值
			for (Object key : temp.keySet()) {
				String v = "" + temp.get(key);
				v = Utils.isEmpty(v) ? "" : v;
				builder.add((String) key, v);
			}
			RequestBody body = builder.build();
			request = new Request.Builder()
					.url(UtilsOKHttp.baseURL + url)
					.addHeader("cookie", Key.cookie)
					.post(body)
					.build();
		} else {//带参数的get提交
			url = makeGetUrl(url, temp);
			request = new Request.Builder()
					.url(UtilsOKHttp.baseURL + url)
					.addHeader("cookie", Key.cookie)
					.get()
					.build();
		}
		final String finalUrl = url;
		client.newCall(request).enqueue(new Callback() {
			//失败返回
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(UtilsOKHttp.baseURL + finalUrl);
				Log.d(temp + "");
				e.printStackTrace();
				onFailJsonStringMethod("请求失败", okCallback);
			}

			//成功返回
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.d(UtilsOKHttp.baseURL + finalUrl);
				Log.d(temp + "");
				if (response == null || !response.isSuccessful()) {
					Log.e("请求失败    " + response.toString() + "\n" + response.body().string());
					onFailJsonStringMethod("请求失败", okCallback);
				} else {
					StringBuffer cookies = new StringBuffer();
					for (int i = 0; i < response.headers("Set-Cookie").size(); i++) {
						cookies.append(response.headers("Set-Cookie").get(i));
					}
					Log.i("post header========" + cookies);
					String result = response.body().string();
                    Log.j("{" +
                            "\"url\":\"" + UtilsOKHttp.baseURL + finalUrl + "\"" +
                            ",\"method\":\"" + request.method() + "\"" +
                            ",\"header\":" + Utils.getGson().toJson(cookies) +
                            ",\"params\":" + Utils.getGson().toJson(temp) +
                            ",\"result\":" + result +
                            "}");
					onSuccessJsonStringMethod(cookies.toString(), result, okCallback);

				}
			}
		});
	}

	/**
	 * 异步下载文件
	 * 文件后缀取自响应的content-type
	 */
	public void downFile(String url, final String savePath, final String fileName, final OKCallbackImp okCallback) {
		// Checked before any request, so the NullPointerException reaches the caller
		// synchronously; fileName must be non-null too, since it is read on the callback thread.
		if (url == null || savePath == null) {
			throw new NullPointerException("参数为空");
		} else {
			final Request request;
			request = new Request.Builder()
					.url(url)
					.addHeader("Connection", "close")
					.build();
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					e.printStackTrace();
					onFailJsonStringMethod(e.getMessage(), okCallback);
				}

				@Override
				public void onResponse(Call call, Response response) {
					InputStream input = null;
					byte[] buff = new byte[2048];
					FileOutputStream output = null;
					int length = 0;// 从网络上读取到的数据长度
					long seek = 0L;// 记录下载文件的长度
					int progress = 0;// 记录下载进度
					File file = null;
					int percent = 0;
					input = response.body().byteStream();
					long apkLength = response.body().contentLength();
					String contentType = response.header("content-type");
					Log.e("" + contentType);
					// The extension comes from the content-type subtype when present, otherwise
					// from fileName. Example: fileName "report.txt" with content-type
					// "application/pdf" gives ".pdf", and with no content-type gives ".txt".
					String houZhui = contentType == null ? (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "") : "." + contentType.substring(contentType.lastIndexOf("/") + 1);

					// The fileName's own extension is dropped and houZhui appended, so
					// "report.txt" with ".pdf" saves as "report.pdf"; a name without a dot keeps
					// its whole text.
					String nameWithType = (fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName) + houZhui;
					Log.e(houZhui);
					Log.j(Utils.getGson().toJson(response.headers()));
					file = new File(savePath, nameWithType);
					try {
						// 开始从网络上读取数据
						output = new FileOutputStream(file);
						while ((length = input.read(buff)) != -1) {
							long currentLength = length;
							output.write(buff, 0, length);
							seek += currentLength;
							// contentLength is -1 when unknown, so percent stays 0. Example: 2048
							// of 10000 bytes gives 20.48, truncated to 20.
							percent = apkLength > 0 ? (int) (seek * 1.0f / apkLength * 100.0f) : 0;
							// Logs only when percent is a multiple of 5 and has changed, e.g. at
							// 20 then 25, not on each chunk.
							if (percent % 5 == 0 && progress != percent) {
								progress = percent;
								Log.e("aaa", "download progress : " + progress);
							}
							if (apkLength > 0) {
								// Progress is posted for every chunk read when the length is
								// known, not only when percent changes.
								onProcessMethod(percent, okCallback);
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						onFailJsonStringMethod(e.getMessage(), okCallback);
						// Returning skips the success callback; the finally block still runs
						// first.
						return;
					} catch (IOException e) {
						e.printStackTrace();
						onFailJsonStringMethod(e.getMessage(), okCallback);
						return;
					} finally {
						if (output != null) {
							try {
								output.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Closes the response and its body stream whether the copy succeeded or
						// failed.
						response.close();
					}
					// Reached only after the whole body is written; the saved file's absolute path
					// is passed as the result with an empty cookie string.
					onSuccessJsonStringMethod("", file.getAbsolutePath(), okCallback);
				}
			});
		}
	}
	/**
	 * Uses the URL as given, without baseURL, and adds no cookie header; the callback runs on
	 * OkHttp's thread.
	 */
	public static void uploadBase64Img(String url, String fileBase64, String serviceType, Map<String,String> parms, Callback callback) {
		// base64 不能用文件上传的的形式直接上传到服务器以 byte[] 形式需要自对对象接收
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		// The base64 text is sent as a plain-text part named fileBytes, and serviceType as a
		// JSON-typed part.
		builder.addPart(
				Headers.of("Content-Disposition", "form-data; name=\"" + "fileBytes" + "\""),
				RequestBody.create(MediaType.parse("text/plain;charset=ISO-8859-1"), fileBase64))
				.addPart(
						Headers.of("Content-Disposition", "form-data; name=\"" + "serviceType" + "\""),
						RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), serviceType + ""));
		if (parms != null) {
			// publicParams is added only when a map is given, and it is written into that map
			// itself.
			parms.put("publicParams", Utils.getPublicParams());
			for (String key : parms.keySet()) {
				builder.addFormDataPart(key, parms.get(key));
			}
		}

		RequestBody requestBody = builder.build();
		//创建一个请求
		Request request = new Request.Builder().url(url).post(requestBody).build();

		client.newCall(request).enqueue(callback);
	}
	/**
	 * Same as uploadBase64Img but takes a raw map and stringifies each value by concatenation, so
	 * non-String values are accepted.
	 */
	public static void uploadBase64Img1(String url, String fileBase64, String serviceType, Map parms, Callback callback) {
		// base64 不能用文件上传的的形式直接上传到服务器以 byte[] 形式需要自对对象接收
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addPart(
				Headers.of("Content-Disposition", "form-data; name=\"" + "fileBytes" + "\""),
				RequestBody.create(MediaType.parse("text/plain;charset=ISO-8859-1"), fileBase64))
				.addPart(
						Headers.of("Content-Disposition", "form-data; name=\"" + "serviceType" + "\""),
						RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), serviceType + ""));
		if (parms != null) {
			parms.put("publicParams", Utils.getPublicParams());
			for (Object key : parms.keySet()) {
				builder.addFormDataPart((String) key, parms.get(key) + "");
			}
		}

		RequestBody requestBody = builder.build();
		//创建一个请求
		Request request = new Request.Builder().url(url).post(requestBody).build();

		client.newCall(request).enqueue(callback);
	}

	public static void uploadFile(String url, File file, String fileName, Map<String,String> parms, Callback callback) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		if (parms != null) {
			parms.put("publicParams", Utils.getPublicParams());
			for (String key : parms.keySet()) {
				builder.addFormDataPart(key, parms.get(key));
			}
		}
		// The file part comes after the params and uses fileName as its filename with a generic
		// binary type.
		builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));

		RequestBody requestBody = builder.build();
		//创建一个请求
		Request request = new Request.Builder().url(url).post(requestBody).build();

		client.newCall(request).enqueue(callback);
	}
	/**
	 * Raw-map variant of uploadFile; keys must still be Strings because of the cast.
	 */
	public static void uploadFile1(String url, File file, String fileName, Map parms, Callback callback) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		if (parms != null) {
			parms.put("publicParams", Utils.getPublicParams());
			for (Object key : parms.keySet()) {
				builder.addFormDataPart((String) key, parms.get(key) + "");
			}
		}
		builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));

		RequestBody requestBody = builder.build();
		//创建一个请求
		Request request = new Request.Builder().url(url).post(requestBody).build();

		client.newCall(request).enqueue(callback);
	}


	/**
	 * 成功后调用方法
	 *
	 * @param strCookie  网络返回cookie
	 * @param strResult  网络返回数据
	 * @param okCallback 调用
	 */
	private void onSuccessJsonStringMethod(final String strCookie, final String strResult, final OKCallbackImp okCallback) {
		// Posting to handler moves callbacks off OkHttp's thread; onSuccess runs before
		// onSuccessHeader, and an exception in onSuccess skips onSuccessHeader.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (okCallback != null) {
					try {
						okCallback.onSuccess(strResult);
						okCallback.onSuccessHeader(strCookie);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void onProcessMethod(final int process, final OKCallbackImp okCallback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (okCallback != null) {
					try {
						okCallback.onProcess(process);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 失败后调用方法
	 *
	 * @param strReason  网络返回错误原因
	 * @param okCallback 调用
	 */
	private void onFailJsonStringMethod(final String strReason, final OKCallbackImp okCallback) {
		// A null callback silently drops the failure; exceptions from onFail are printed, not
		// rethrown.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (okCallback != null) {
					try {
						okCallback.onFail(strReason);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 把parms以key=value&key=value的形式排列到url后面
	 *
	 * @param url   基础URL
	 * @param parms parms数据
	 */
	private String makeGetUrl(String url, Map parms) {
		// Example: keys page and publicParams give url + "?" + encode(page) + "=" + encode(value)
		// + "&" + encode(publicParams) + "=" + ..., in keySet order. Both callers add publicParams
		// first, so the map is never empty here.
		if (parms == null) {
			return url;
		} else {
			StringBuffer sb = null;
			for (Object key : parms.keySet()) {
				String v = "" + parms.get(key);
				if (sb == null) {
					sb = new StringBuffer();
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(Utils.encode("" + key));
				sb.append("=");
				sb.append(Utils.encode(v));
			}
			url += sb.toString();
			return url;
		}
	}
}
