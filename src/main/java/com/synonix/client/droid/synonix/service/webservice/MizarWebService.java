/*
 * Sends one HTTP request per instance through an async client and turns the JSON reply into a
 * ResponseEntity for the listener. Callers use requestWebService or uploadPic, which wrap a fresh
 * instance in a MizarWebRequestExecutor and call runServiceTask. buildResponseEntity must set
 * mResponseEntity before the reply arrives, because the shared text handler fills that entity and
 * hands it to the listener. The execute* helpers build a client, add a JSON Content-Type header
 * and, when asked, the session token from getRequestToken, which lives in a static field shared by
 * every instance. checkIsRspSuccess decides success from the body's "status" field, and the
 * handler attaches the raw text under "raw_rsp_txt".
 */
package com.synonix.client.droid.synonix.service.webservice;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResultEntity;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.sharedzone.webservice.ErrorConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;
import com.cyvorio.droid.elmizar.util.SLog;
import com.cyvorio.droid.elmizar.util.StringUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.entity.InputStreamEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues one web request and reports its outcome to the listener. A new instance is made per
 * request, so mResponseEntity belongs to that request, and each request gets its own HTTP client.
 */
public class MizarWebService extends EmLogedBasicClass {
	public static final String TAG = "ZpyWebService";
	private SLog slog = SLog.newInstance(TAG);

	public static final String CHARSET_UTF8 = "utf-8";
	public static final int HTTP_DEFAULT_CACHE_EXPIRY_TIME = 1;
	/**
	 * Timeout in seconds; getDefaultNetClient multiplies it by 1000 because the client takes
	 * milliseconds.
	 */
	public static final int HTTP_TIME_OUT = 30;
	private static final int DATA_PAGE_MODE_ALL = 101;
	private static final int DATA_PAGE_MODE_ADD = 102;
	private static final int DATA_PAGE_MODE_INIT = 103;
	/**
	 * Header name under which the session token is sent on requests made with isNeedToLogin set to
	 * true.
	 */
	private static final String NAME_TOKEN = "sid";
	/**
	 * Cached token shared by all instances; getRequestToken refills it from local storage when it
	 * is null, empty or a placeholder value, and resetToken clears it so the next read refills it.
	 */
	private static String USER_TOKEN;

	private OnMizarWebServiceReturnListener mOnMizarWebServiceReturnListener = null;

	private static final String SERVERERROR = "{" + "\"status\": 0, " + "\"error\": {" + "\"code\": \"\", "
			+ "\"message\": \"网络暂时有问题，请稍后重试\"" + "}" + "}";

	/**
	 * Filled by the response handler and passed to the listener; it stays null until
	 * buildResponseEntity runs.
	 */
	private ResponseEntity mResponseEntity = null;
	private static final String STATUS_OK = "\"status\":1";
	private static final String STATUS_FAILURE = "\"status\":0";

	private InputStream mPicStream = null;

	public MizarWebService(OnMizarWebServiceReturnListener ls) {
		super();
		mOnMizarWebServiceReturnListener = ls;
	}

	public MizarWebService(OnMizarWebServiceReturnListener ls, InputStream picstream) {
		super();
		mOnMizarWebServiceReturnListener = ls;
		this.mPicStream = picstream;
	}

	/**
	 * Use this before every request: it gives the request a client of its own, since the client's
	 * headers are applied only when the request is sent on a worker thread, and sets the timeout
	 * to 30 * 1000 = 30000 ms.
	 */
	private static AsyncHttpClient getDefaultNetClient() {
		AsyncHttpClient ac = new AsyncHttpClient();
		int timeOut = HTTP_TIME_OUT * 1000;
		ac.setTimeout(timeOut);
		return ac;
	}

	public static void resetToken() {
		USER_TOKEN = null;
	}

	/**
	 * Returns the cached token, reloading it from local storage when it is null, "", "token_t" or
	 * "token" (case ignored). The bad value, or the word "null", is sent as a "MISS_TOKEN"
	 * analytics event. Whatever getToken returns is cached and returned without a second check.
	 */
	public synchronized static String getRequestToken() {
		if (USER_TOKEN == null || USER_TOKEN.equalsIgnoreCase("") || USER_TOKEN.equalsIgnoreCase("token_t")
				|| USER_TOKEN.equalsIgnoreCase("token")) {
			String errorTokenType = "unkown";
			if (USER_TOKEN == null) {
				errorTokenType = "null";
			} else {
				errorTokenType = USER_TOKEN;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", errorTokenType);
			// 从本地缓存读取token
			USER_TOKEN = CommonPropertyProvider.Local.getToken();
			MobclickAgent.onEvent(AlApp.getAppContext(), "MISS_TOKEN", errorTokenType);
		}
		return USER_TOKEN;
	}

	public synchronized static void setRequestToken(String alToken) {
		USER_TOKEN = alToken;
	}

	/**
	 * One handler per instance, so replies land in this instance's mResponseEntity. Both callbacks
	 * first run checkIsRspSuccess, which writes the result into the entity; a false return means
	 * the entity already carries the error and is delivered as is.
	 */
	private TextHttpResponseHandler mSimpleTextHttpResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] heads, String rspString, Throwable e) {
			logi("onFailure HttpStatus:" + statusCode);
			logd("rsp:" + rspString);
			if (e != null) {
				e.printStackTrace();
			}

			// An HTTP failure whose body still reads status 1 is reported as an unknown error,
			// with the raw text attached for the listener.
			if (!checkIsRspSuccess(rspString, mResponseEntity)) {
				mOnMizarWebServiceReturnListener.OnServiceReturn(mResponseEntity);
			} else {
				mResponseEntity.setResult(new ResultEntity(false, ErrorConstant.ERROR_WEBREQ_UNKNOW, ErrorConstant.ErrorMsg.ERROR_WEBREQ_UNKNOW, null, null));
				mResponseEntity.addRspParam("raw_rsp_txt", rspString);
				mOnMizarWebServiceReturnListener.OnServiceReturn(mResponseEntity);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] arg1, String rspString) {
			logi("onSuccess HttpStatus:" + statusCode);
			logd("rsp:" + rspString);

			if (!checkIsRspSuccess(rspString, mResponseEntity)) {
				mOnMizarWebServiceReturnListener.OnServiceReturn(mResponseEntity);
			} else {
				// Any success status other than 200, for example 201 with {"status":1}, becomes an
				// unknown error even though the body passed the check.
				if (HttpStatus.SC_OK != statusCode) {
					loge("HttpStatus.SC_OK!=statusCode");
					mResponseEntity.setResult(new ResultEntity(false, ErrorConstant.ERROR_WEBREQ_UNKNOW, ErrorConstant.ErrorMsg.ERROR_WEBREQ_UNKNOW, null, null));
					mResponseEntity.addRspParam("raw_rsp_txt", rspString);
					mOnMizarWebServiceReturnListener.OnServiceReturn(mResponseEntity);
				} else {
					// Only this path reaches the listener with a success result; the raw body
					// stored under "raw_rsp_txt" is what MizarWebTaskQueue reads back.
					mResponseEntity.addRspParam("raw_rsp_txt", rspString);
					mOnMizarWebServiceReturnListener.OnServiceReturn(mResponseEntity);
				}
			}
		}
	};

	/**
	 * Must be called before any execute* or uploadImageMethod call, because the handler and the
	 * null-stream upload branch write into this entity. With none set, a reply makes
	 * checkIsRspSuccess return false and the listener receives null.
	 */
	public void buildResponseEntity(RequestEntity requestEntity) {
		mResponseEntity = new ResponseEntity(requestEntity);
	}

	/**
	 * Sends a GET with no query params; the token header is added only when isNeedToLogin is true.
	 */
	public void executeSimpleGetTxtRequest(String api_url, boolean isNeedToLogin) {
		AsyncHttpClient aHttpClient = getDefaultNetClient();
		aHttpClient.addHeader("Content-Type", "application/json");
		if (isNeedToLogin) {
			aHttpClient.addHeader(NAME_TOKEN, getRequestToken());
			slog.d("token header added");
		}
		aHttpClient.get(api_url, null, mSimpleTextHttpResponseHandler);
	}

	public void executeSimplePostTxtRequest(String api_url, boolean isNeedToLogin, String postbody) {
		AsyncHttpClient aHttpClient = getDefaultNetClient();
		aHttpClient.addHeader("Content-Type", "application/json");
		if (isNeedToLogin) {
			aHttpClient.addHeader(NAME_TOKEN, getRequestToken());
			slog.d("token header added");
		}
		HttpEntity postStringEntity = null;
		// A null or empty body leaves the entity null, so for example "" sends the POST with no
		// body at all.
		if (null != postbody && !postbody.equalsIgnoreCase("")) {
			postStringEntity = new StringEntity(postbody, CHARSET_UTF8);
		}

		// The content type is given again for the entity, alongside the header set above.
		aHttpClient.post(null, api_url, postStringEntity, "application/json", mSimpleTextHttpResponseHandler);
	}

	/**
	 * Same as the POST helper but uses PUT; an empty body likewise sends none.
	 */
	public void executeSimplePutTxtRequest(String api_url, boolean isNeedToLogin, String postbody) {
		AsyncHttpClient aHttpClient = getDefaultNetClient();
		aHttpClient.addHeader("Content-Type", "application/json");
		if (isNeedToLogin) {
			aHttpClient.addHeader(NAME_TOKEN, getRequestToken());
			slog.d("token header added");
		}
		HttpEntity postStringEntity = null;
		if (null != postbody && !postbody.equalsIgnoreCase("")) {
			postStringEntity = new StringEntity(postbody, CHARSET_UTF8);
		}

		aHttpClient.put(null, api_url, postStringEntity, "application/json", mSimpleTextHttpResponseHandler);
	}

	/**
	 * DELETE carrying an optional JSON body through the library's entity overload.
	 */
	public void executeSimpleDeleteTxtRequest(String api_url, boolean isNeedToLogin, String postbody) {
		AsyncHttpClient aHttpClient = getDefaultNetClient();
		aHttpClient.addHeader("Content-Type", "application/json");
		if (isNeedToLogin) {
			aHttpClient.addHeader(NAME_TOKEN, getRequestToken());
			slog.d("token header added");
		}
		HttpEntity postStringEntity = null;
		if (null != postbody && !postbody.equalsIgnoreCase("")) {
			postStringEntity = new StringEntity(postbody, CHARSET_UTF8);
		}

		aHttpClient.delete(null, api_url, postStringEntity, "application/json", mSimpleTextHttpResponseHandler);
	}

	/**
	 * Streams picstream with PUT as a chunked body of unknown length (-1), typed
	 * binary/octet-stream; no token or JSON header is added. A null stream reports an unknown
	 * error to the listener at once, on the caller's thread.
	 */
	public void uploadImageMethod(String api_url, InputStream picstream, long len) {
		AsyncHttpClient aHttpClient = getDefaultNetClient();

		if (null != picstream) {

			InputStreamEntity reqEntity = new InputStreamEntity(
					picstream, -1);
			reqEntity.setChunked(true);
			aHttpClient.put(null, api_url, reqEntity, "binary/octet-stream", mSimpleTextHttpResponseHandler);

		} else {
			mResponseEntity.setResult(new ResultEntity(false, ErrorConstant.ERROR_WEBREQ_UNKNOW, ErrorConstant.ErrorMsg.ERROR_WEBREQ_UNKNOW, null, null));
			mOnMizarWebServiceReturnListener.OnServiceReturn(mResponseEntity);
		}
	}

	public void testRequest(String url) {

	}

	public void testapi(String url, RequestEntity reqEntity) {

		String testurl = "http://203.0.113.10:8080/wwem/mobile/api/v1/check-cpf";
		logi("testapi:testurl:" + testurl);
		String postbody = (String) reqEntity.getReqParam("postbody");
		logi("testapi:postbody:" + postbody);
		executeSimplePostTxtRequest(testurl, false, postbody);
	}

	public void testGet1(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url, false);
	}

	public void testPost1(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		executeSimplePostTxtRequest(url, false, postbody);
	}

	/**
	 * Like the other POST wrappers here, reads the JSON body from the request's "postbody" param.
	 * It sends no token header, while autoLogin, submitOrder, changePhone, passwordChange and
	 * updateDeliveryAddress do send it.
	 */
	public void login(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		executeSimplePostTxtRequest(url, false, postbody);
	}
	public void autoLogin(String url, RequestEntity reqEntity) {
		logi("autoLogin apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		executeSimplePostTxtRequest(url, true, postbody);
	}
	public void getVerificationCode(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		executeSimplePostTxtRequest(url, false, postbody);
	}
	public void checkVerificationCode(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		executeSimplePostTxtRequest(url, false, postbody);
	}
	public void register(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");

		executeSimplePostTxtRequest(url, false, postbody);
	}


	public void registerHK(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");

		executeSimplePostTxtRequest(url, false, postbody);
	}

	public void passwordReset(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");

		executeSimplePostTxtRequest(url, false, postbody);
	}
	public void submitOrder(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		logi("postbody:"+postbody);

		executeSimplePostTxtRequest(url, true, postbody);
	}

	public void changePhone(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		logi("postbody:"+postbody);

		executeSimplePostTxtRequest(url, true, postbody);
	}

	public void testForHaiKang(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		logi("postbody:"+postbody);
		executeSimplePostTxtRequest(url, false, postbody);
	}

	public void passwordChange(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		executeSimplePostTxtRequest(url, true, postbody);
	}
	public void updateDeliveryAddress(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		String postbody = (String) reqEntity.getReqParam("postbody");
		logi("postbody:"+postbody);
		executeSimplePostTxtRequest(url, true, postbody);
	}
	/**
	 * The GET wrappers from here on ignore reqEntity and always send the token header.
	 */
	public void getCurandfutcredits(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}

	public void getMallProduct(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}
	public void getUserIncomeDetails(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}
	public void deliveryAddress(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}
	public void getUserActivitys(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}
	public void getOrders(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}
	public void getProductDetail(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}
	public void verifyToken(String url, RequestEntity reqEntity) {
		logi("apiurl:" + url);
		executeSimpleGetTxtRequest(url,true);
	}
    public void getHomeBanner(String url, RequestEntity reqEntity) {
        logi("apiurl:" + url);
        executeSimpleGetTxtRequest(url,true);
    }

    public void getAdvs(String url, RequestEntity reqEntity) {
        logi("apiurl:" + url);
        executeSimpleGetTxtRequest(url,true);
    }

    public void getMediaList(String url, RequestEntity reqEntity) {
        logi("apiurl:" + url);
        executeSimpleGetTxtRequest(url,true);
    }

    public void getWatcherDefaultVideos(String url, RequestEntity reqEntity) {
        logi("apiurl:" + url);
        executeSimpleGetTxtRequest(url,true);
    }

    public void getNewsList(String url, RequestEntity reqEntity) {
        logi("apiurl:" + url);
        executeSimpleGetTxtRequest(url,true);
    }

	/**
	 * Decides success from the body alone and records the outcome in rspEntity. Returns false
	 * without touching anything when rspEntity is null or already has a result, so a second check
	 * on the same entity never overwrites the first.
	 */
	public boolean checkIsRspSuccess(String rspString, ResponseEntity rspEntity) {

		boolean result = false;
		if (rspEntity != null) {
			if (rspEntity.getResult() != null) {
				if (!rspEntity.isSucess()) {
					slog.e("checkRspIsSuccess error -2");
				} else {
					slog.e("checkRspIsSuccess error -1");
				}
				return result;
			}
		} else {
			slog.e("checkRspIsSuccess error 0");
			return result;
		}

		// A null or empty body is recorded as a response-null error.
		if (StringUtils.isEmpty(rspString)) {
			slog.e("checkRspIsSuccess error 3");
			rspEntity.setResult(new ResultEntity(result, ErrorConstant.ERROR_WEBREQ_RESPONSE_NULL, ErrorConstant.ErrorMsg.ERROR_WEBREQ_RESPONSE_NULL, null, null));
			return result;
		}

		// Anything shorter than {"status":1}, which is exactly 12 characters, cannot hold a
		// status, so it is rejected before parsing.
		if (rspString.length() < 12) {
			slog.e("checkRspIsSuccess error 2");
			rspEntity.setResult(new ResultEntity(result, ErrorConstant.ERROR_WEBREQ_UNKNOW, "wrong rsp:" + rspString, null, null));
			return result;
		}

		int readOutSuc = 0;
        try {
            // A missing status or a body that is not a JSON object lands in the catch as an
            // unknown error, with the raw text in the message.
            readOutSuc = new JSONObject(rspString).getInt("status");
        } catch (JSONException e1) {
            slog.e("checkRspIsSuccess error 7");
            rspEntity.setResult(new ResultEntity(result, ErrorConstant.ERROR_WEBREQ_UNKNOW, "wrong rsp 7:" + rspString, null, null));
            e1.printStackTrace();
            return result;
        }
		// Any value other than 1, for example 0, is a server error. The "error" object must have
		// code, message and reason, so {"status":0,"error":{"code":"E1","message":"m"}} lacks
		// reason and falls to the generic error in the catch.
		if (readOutSuc != 1) {
			try {
				JSONObject jerror = new JSONObject(rspString).getJSONObject("error");
				rspEntity.setResult(
						new ResultEntity(result, jerror.getString("code"), jerror.getString("message"),
								jerror.getString("reason"), null));
			} catch (JSONException e) {
				slog.w("rsp error 1 (parse error exception) - " + rspString);
				rspEntity.setResult(new ResultEntity(result, ErrorConstant.ERROR_WEBREQ_UNKNOW, "wrong rsp 7:" + rspString, null, null));
				e.printStackTrace();
				return result;
			}
			slog.e("rsp error:" + rspEntity.getErrorInfo());
		} else {
			rspEntity.setResult(new ResultEntity(true));
			result = true;
		}

		return result;
	}

	/**
	 * Each call gets a fresh service instance and so its own response entity and handler.
	 */
	public static void requestWebService(RequestEntity req, OnMizarWebServiceReturnListener ls) {
		MizarWebRequestExecutor executor = new MizarWebRequestExecutor(req, new MizarWebService(ls));
		executor.runServiceTask();
	}

	/**
	 * A null stream is reported as an unknown error right away, without building an executor.
	 */
	public static void uploadPic(RequestEntity req, InputStream picStream, OnMizarWebServiceReturnListener ls) {

		if (picStream == null) {
			ResponseEntity rspEntity = new ResponseEntity(req);
			rspEntity.setResult(new ResultEntity(false, ErrorConstant.ERROR_WEBREQ_UNKNOW, ErrorConstant.ErrorMsg.ERROR_WEBREQ_UNKNOW, null, null));
			ls.OnServiceReturn(rspEntity);
		} else {
			MizarWebRequestExecutor executor = new MizarWebRequestExecutor(req,
					new MizarWebService(ls, picStream));
			executor.runServiceTask();
		}
	}

	/**
	 * Opens the file and hands the stream to the stream overload; a missing file produces the same
	 * unknown error through the listener.
	 */
	public static void uploadPic(RequestEntity req, String picfullpath, OnMizarWebServiceReturnListener ls) {
		File imageFile = new File(picfullpath);
		InputStream is = null;
		try {
			is = new FileInputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ResponseEntity rspEntity = new ResponseEntity(req);
			rspEntity.setResult(new ResultEntity(false, ErrorConstant.ERROR_WEBREQ_UNKNOW, ErrorConstant.ErrorMsg.ERROR_WEBREQ_UNKNOW, null, null));
			ls.OnServiceReturn(rspEntity);
			return;
		}
		uploadPic(req,is,ls);
	}
}
