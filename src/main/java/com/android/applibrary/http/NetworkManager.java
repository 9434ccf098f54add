/*
 * A process-wide singleton, built once by init, that sends HTTP requests through two Volley
 * queues, turns JSON replies into BaseResponse subclasses with Gson, and loads images. One queue
 * is plain; the other is backed by an HttpClient with its own cookie store. Each request method
 * can first call a token-verification URL, copy the returned sign value and random into the
 * params, then build the request with RequestHelper and queue it with a per-request timeout.
 * Replies go through handleResponse, which checks the JSON shape and parses in an AsyncTask, then
 * through handleResponseStatus before the caller's callback; transport failures go through
 * handleRequestError and buildErrorMessage. The registered OnNetworkErrorListener list, the
 * message filters and the last-error record are shared by all requests, and status "3" is routed
 * to the AccountManager login-anomaly listener.
 */
package com.android.applibrary.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.applibrary.AppResources;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.JsonStructure;
import com.android.applibrary.bean.LoginAnomaly;
import com.android.applibrary.bean.LoginAnomalyResponse;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.bean.TokenVerifyParams;
import com.android.applibrary.bean.UmMessageDataBase;
import com.android.applibrary.bean.request.TokenVerifyRequest;
import com.android.applibrary.bean.response.TokenVerifyResponse;
import com.android.applibrary.manager.AccountManager;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.LogUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.params.HttpParams;

/**
 * 网络请求类
 */
public class NetworkManager {

    /** 请求队列对象 */
    private static RequestQueue requestQueue;
    /** 带Cookie的请求队列对象 */
    private static RequestQueue cookieRequestQueue;
    /** ImageLoader对象 */
    private static ImageLoader imageLoader;
    /** 进行中的图片请求，按url取消 */
    private HashMap<String, ImageLoader.ImageContainer> imageContainers = new HashMap<String, ImageLoader.ImageContainer>();
    /** 超时时间 */
    private final int timeoutMs = 60000;
    /** 单例模式 */
    private static NetworkManager instance;
    /** 全局的Context */
    private static Context context;
    /** 状态为1表示访问返回数据成功 */
    private String successStatus = "1";
    /** 包含这些关键字的提示信息不显示 */
    private HashSet<String> messageFilters = new HashSet<String>();
    /** 返回信息的过滤列表 */
    private HashSet<String> blockedKeywords = new HashSet<String>();
    /** 值为空时不随请求发送的参数名 */
    private HashSet<String> ignoredParams = new HashSet<String>();
    /** 记录最近一次的请求错误 */
    private Throwable lastError;
    /** 上次出错的时间戳 */
    private long lastErrorTime = System.currentTimeMillis();
    /** 网络回调监听 */
    private List<OnNetworkErrorListener> errorListeners = new ArrayList<OnNetworkErrorListener>();

    /**
     * Writes the static queues and context, so a second construction would replace them for every
     * user; init guards against that by constructing only once.
     */
    private NetworkManager(final Context context) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        ClientConnectionManager mgr = httpClient.getConnectionManager();
        HttpParams params = httpClient.getParams();
        // The default client's params and scheme registry are carried over and only the connection
        // manager changes, to ThreadSafeClientConnManager, which allows concurrent use from the
        // queue's network dispatcher threads.
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);
        // This cookie store belongs to this client alone, so only requests sent through
        // cookieRequestQueue share it; requestQueue uses Volley's default stack without it.
        BasicClientCookie2 cookie = new BasicClientCookie2("cookie", "spooky");
        httpClient.getCookieStore().addCookie(cookie);
        cookieRequestQueue = Volley.newRequestQueue(context, new HttpClientStack(httpClient));
        requestQueue = Volley.newRequestQueue(context);
        NetworkManager.context = context;
    }

    /**
     * 初始化实例对象
     */
    public static synchronized void init(Context context) {
        // Only the first call with a non-null context builds anything; later calls, or calls with
        // null, are ignored, and synchronized keeps two threads from both building an instance.
        // The constructor must run before the ImageLoader line because it is what assigns
        // requestQueue.
        if (context != null && instance == null) {
            instance = new NetworkManager(context);
            imageLoader = new ImageLoader(requestQueue, new ImageMemoryCache());
            // 初始化数据请求帮助类
            RequestHelper.init(context);
        }
    }

    /**
     * 获取实例对象
     */
    public static NetworkManager getInstance() {
        // Returns null until init has succeeded, so every instance call assumes init ran first.
        return instance;
    }

    /**
     * 添加一个消息提示字符转过滤
     */
    public void addMessageFilter(String msg) {
        // Entries are matched as substrings in handleResponseStatus: a server message containing
        // any of them is not shown as a toast. Null or empty strings are dropped because an empty
        // filter would match every message.
        if (!TextUtils.isEmpty(msg)) {
            messageFilters.add(msg);
        }
    }

    /**
     * 添加过滤的返回值字符串
     */
    public void addBlockedKeyword(String msg) {
        // Null or empty values are not stored, and the set keeps a single copy of duplicates.
        if (!TextUtils.isEmpty(msg)) {
            blockedKeywords.add(msg);
        }
    }

    /**
     * 添加一个值为空时不发送的请求参数名
     */
    public void addIgnoredParam(String name) {
        // Only records the name; isIgnoredParam is the lookup for this set. Null or empty names
        // are not stored.
        if (!TextUtils.isEmpty(name)) {
            ignoredParams.add(name);
        }
    }

    /**
     * 请求参数值为空时是否不发送
     */
    public boolean isIgnoredParam(String name) {
        // Exact, case-sensitive lookup; a null name gives false because null is never added.
        return ignoredParams.contains(name);
    }

    /**
     * 判断是否是过滤关键字
     */
    public boolean isBlockedKeyword(String msg) {
        // Compares every entry with equals, so the match is exact and case-sensitive, unlike the
        // substring test used for message filters; a null msg never matches.
        boolean result = false;
        for (String keyWord : blockedKeywords) {
            if (keyWord.equals(msg)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /** token验证监听接口，验证成功之后调用返回 */
    private interface OnTokenVerifyListener {
        /**
         * token验证完成
         */
        void onTokenVerified(TokenVerifyParams params);
    }

    /**
     * json格式数据请求
     * 
     * @param params
     *            请求的对象
     * @param url
     *            请求地址
     * @param cls
     *            请求的返回数据对象
     * @param listener
     *            请求的回调方法
     */
    public void requestJson(BaseRequestParams params, String url,
            Class<? extends BaseResponse> cls, ResultCallBack listener) {
        // When the params name a token-verification URL, the real request waits: verifyToken calls
        // that URL first, and only on a success status with sign data does this callback run. If
        // verification fails, listener gets onError and the JSON request is never sent.
        if (!TextUtils.isEmpty(params.getVerifyTokenUrl())) {
            verifyToken(params, new OnTokenVerifyListener() {
                @Override
                public void onTokenVerified(TokenVerifyParams p) {
                    // The sign fields are set before doRequestJson so that the request it builds
                    // from params includes them.
                    params.setSignValue(p.getSignValue());
                    params.setSignRandom(p.getSignRandom());
                    doRequestJson(params, url, cls, listener);
                }
            }, listener);
        } else {
            // With no verification URL the request is sent at once with the params as given.
            doRequestJson(params, url, cls, listener);
        }
    }

    /**
     * json格式数据请求
     * 
     * @param params
     *            请求的对象
     * @param url
     *            请求地址
     * @param cls
     *            请求的返回数据对象
     * @param listener
     *            请求的回调方法
     */
    private void doRequestJson(final BaseRequestParams params, final String url,
            final Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        // The body format comes from RequestHelper.createJsonRequest; the reply goes to
        // handleResponse, and any Volley error goes to handleRequestError with this request's
        // settings.
        Request<String> request = RequestHelper.getInstance().createJsonRequest(url, params,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response, url, cls, listener);
                    }

                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleRequestError(error, listener, url, params.getRequestSettings());
                    }

                });
        // Queued on requestQueue, the plain queue without the shared cookie store; the settings
        // supply the timeout that addToQueue applies.
        addToQueue(requestQueue, request, url, params.getRequestSettings());
    }

    /**
     * 以表单提交形式发送请求
     * 
     * @param params
     *            请求的对象
     * @param url
     *            请求地址
     * @param cls
     *            请求的返回数据对象
     * @param listener
     *            请求的回调方法
     */
    public void requestForm(BaseRequestParams params, String url,
            Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        // Same token-first flow as requestJson, ending in a form request instead of a JSON one.
        if (!TextUtils.isEmpty(params.getVerifyTokenUrl())) {
            verifyToken(params, new OnTokenVerifyListener() {
                @Override
                public void onTokenVerified(TokenVerifyParams p) {
                    params.setSignValue(p.getSignValue());
                    params.setSignRandom(p.getSignRandom());
                    doRequestForm(params, url, cls, listener);
                }
            }, listener);
        } else {
            doRequestForm(params, url, cls, listener);
        }
    }

    /**
     * 以表单提交形式发送请求
     * 
     * @param params
     *            请求的对象
     * @param url
     *            请求地址
     * @param cls
     *            请求的返回数据对象
     * @param listener
     *            请求的回调方法
     */
    private void doRequestForm(final BaseRequestParams params, final String url,
            final Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        // Same as doRequestJson except the request comes from createFormRequest; it also goes to
        // the plain requestQueue.
        Request<String> request = RequestHelper.getInstance().createFormRequest(url, params,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response, url, cls, listener);
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleRequestError(error, listener, url, params.getRequestSettings());
                    }
                });
        addToQueue(requestQueue, request, url, params.getRequestSettings());
    }

    /**
     * Sends a bare request with method 0, which is GET in Volley's Request.Method, and no params,
     * token step or JSON parsing: the raw body goes straight to callBack. Errors still pass
     * through buildErrorMessage with default RequestSettings, so they may toast and do update the
     * last-error record, but error listeners are not notified.
     */
    public void requestString(String url, final StringRequestCallBack callBack) {
        StringRequest request = new StringRequest(0, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callBack != null) {
                            callBack.onResponse(response);
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // callBack is called here without a null check, so it must be non-null
                        // whenever the request can fail.
                        callBack.onErrorResponse(buildErrorMessage(error, url, new RequestSettings()));
                    }
                });
        // A fresh RequestSettings supplies the timeout, so this request uses that class's default
        // rather than per-call settings.
        addToQueue(requestQueue, request, url, new RequestSettings());
    }

    /**
     * 以文件上传表单的形式提交请求
     * 
     * @param url
     *            请求地址
     * @param cls
     *            请求返回参数对象
     */
    public void requestUpload(final String url, final BaseRequestParams params,
            final HashMap<String, byte[]> fileDatas, final Class<? extends BaseResponse> cls,
            final ResultCallBack listener) {
        // Same token-first flow; the file map is captured and sent unchanged once verification
        // succeeds.
        if (!TextUtils.isEmpty(params.getVerifyTokenUrl())) {
            verifyToken(params, new OnTokenVerifyListener() {
                @Override
                public void onTokenVerified(TokenVerifyParams p) {
                    params.setSignValue(p.getSignValue());
                    params.setSignRandom(p.getSignRandom());
                    doRequestUpload(url, params, fileDatas, cls, listener);
                }
            }, listener);
        } else {
            doRequestUpload(url, params, fileDatas, cls, listener);
        }
    }

    /**
     * 以文件上传表单的形式提交请求
     * 
     * @param url
     *            请求地址
     * @param cls
     *            请求返回参数对象
     */
    private void doRequestUpload(final String url, final BaseRequestParams params,
            final HashMap<String, byte[]> fileDatas, final Class<? extends BaseResponse> cls,
            final ResultCallBack listener) {
        // RequestHelper builds the upload request from the params and the byte arrays keyed by
        // string.
        UploadRequest request = RequestHelper.getInstance().createUploadRequest(url, fileDatas,
                params, new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response, url, cls, listener);
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleRequestError(error, listener, url, params.getRequestSettings());
                    }
                });
        // Unlike JSON and form requests, uploads go on cookieRequestQueue and so share the cookie
        // store set up in the constructor.
        addToQueue(cookieRequestQueue, request, url, params.getRequestSettings());
    }

    /**
     * Token-first flow as in requestJson, ending in doRequestGet.
     */
    public void requestGet(BaseRequestParams params, String url,
            Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        if (!TextUtils.isEmpty(params.getVerifyTokenUrl())) {
            verifyToken(params, new OnTokenVerifyListener() {
                @Override
                public void onTokenVerified(TokenVerifyParams p) {
                    params.setSignValue(p.getSignValue());
                    params.setSignRandom(p.getSignRandom());
                    doRequestGet(params, url, cls, listener);
                }
            }, listener);
        } else {
            doRequestGet(params, url, cls, listener);
        }
    }

    /**
     * Token-first flow as in requestJson, ending in doRequestPut.
     */
    public void requestPut(BaseRequestParams params, String url,
                             Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        if (!TextUtils.isEmpty(params.getVerifyTokenUrl())) {
            verifyToken(params, new OnTokenVerifyListener() {
                @Override
                public void onTokenVerified(TokenVerifyParams p) {
                    params.setSignValue(p.getSignValue());
                    params.setSignRandom(p.getSignRandom());
                    doRequestPut(params, url, cls, listener);
                }
            }, listener);
        } else {
            doRequestPut(params, url, cls, listener);
        }
    }

    /**
     * Builds the request with createFormRequest, the same builder doRequestForm uses, so the HTTP
     * method and encoding are whatever that builder picks; what differs from doRequestForm is the
     * cookie-backed queue.
     */
    private void doRequestGet(BaseRequestParams params, String url,
            final Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        Request<String> request = RequestHelper.getInstance().createFormRequest(url, params,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response, url, cls, listener);
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleRequestError(error, listener, url, params.getRequestSettings());
                    }
                });
        addToQueue(cookieRequestQueue, request, url, params.getRequestSettings());
    }

    /**
     * Builds with createJsonRequest like doRequestJson, but queues on cookieRequestQueue.
     */
    private void doRequestPut(BaseRequestParams params, String url,
                              final Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        Request<String> request = RequestHelper.getInstance().createJsonRequest(url, params,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response, url, cls, listener);
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleRequestError(error, listener, url, params.getRequestSettings());
                    }
                });
        addToQueue(cookieRequestQueue, request, url, params.getRequestSettings());
    }

    /**
     * 验证请求接口是否已经过期
     * 
     * @param baseParams
     * @param listener
     */
    private void verifyToken(BaseRequestParams baseParams, final OnTokenVerifyListener listener,
            final ResultCallBack<? extends BaseResponse> callBack) {
        // The check is itself a form request to the verification URL with a fresh
        // TokenVerifyRequest. It is sent through doRequestForm directly, so it cannot start
        // another verification round. Its reply passes through handleResponse, so status handling,
        // toasts and error listeners apply to it as to any other request.
        doRequestForm(new TokenVerifyRequest(), baseParams.getVerifyTokenUrl(),
                TokenVerifyResponse.class, new ResultCallBack<TokenVerifyResponse>() {
                    @Override
                    public void onDataReturn(TokenVerifyResponse response) {
                        // The caller goes on only on status "1" with non-null sign data. A failed
                        // status, missing data or a null listener all report onError to callBack,
                        // using the server message when a response exists and the generic
                        // data-error string otherwise.
                        if (listener != null && isSuccess(response)
                                && response.getTokenVerifyParams() != null) {
                            listener.onTokenVerified(response.getTokenVerifyParams());
                        } else if (callBack != null) {
                            callBack.onError(new VolleyError(), response != null ? response.getMessage()
                                    : context.getString(AppResources.string.data_not_right_for_network_str));
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String message) {
                        // Transport errors have already been reported by handleRequestError (error
                        // listeners, possible toast) before reaching here; this passes the same
                        // error and message on to the original caller.
                        super.onError(error, message);
                        if (callBack != null) {
                            callBack.onError(error, message);
                        }
                    }
                });
    }

    /**
     * 处理返回的数据
     * 
     * @param result
     * @param url
     * @param cls
     * @param listener
     */
    private void handleResponse(final String result, final String url,
            final Class<? extends BaseResponse> cls, final ResultCallBack listener) {
        // An empty body never reaches parsing; it reports onError with the generic data-error
        // message.
        if (!TextUtils.isEmpty(result)) {
            LogUtils.log("NetworkManager", "Request URL = " + url);
            LogUtils.log("NetworkManager", "Response = " + result);
            // validateResponse only checks the outer brackets. For example, "{...}" or "[...]"
            // passes, while an HTML error page fails and triggers onReturnFaild on the error
            // listeners.
            boolean isSuccess = validateResponse(result, listener);
            if (isSuccess) {
                // Gson parsing runs in doInBackground off the main thread; onPostExecute then runs
                // status handling and the callback on the main thread.
                new AsyncTask<String, Void, BaseResponse>() {

                    @Override
                    protected BaseResponse doInBackground(String... params) {
                        SoftReference<String> softResult = new SoftReference<String>(params[0]);
                        BaseResponse response = null;
                        JsonStructure structure;
                        try {
                            // The first pass reads only the common envelope (status, message,
                            // data, isShow) to decide how to build the typed result. If even that
                            // fails, the result is an empty cls instance with status "faild" and
                            // the generic message, or null if cls cannot be instantiated with no
                            // arguments.
                            structure = new Gson().fromJson(softResult.get(),
                                    JsonStructure.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                response = cls.newInstance();
                                response.setStatus("faild");
                                response.setMessage(context.getString(AppResources.string.data_not_right_for_network_str));
                            } catch (InstantiationException e1) {
                                e1.printStackTrace();
                            } catch (IllegalAccessException e1) {
                                e1.printStackTrace();
                            }
                            return response;
                        }
                        // The full typed parse happens here only when the envelope has status "1"
                        // and a data value whose string form is non-empty; a parse failure again
                        // yields a "faild" instance. Example: status "1" with a data object gives
                        // a cls parsed from the whole body.
                        if (isSuccessStructure(structure) && structure.getData() != null
                                && !TextUtils.isEmpty(structure.getData().toString())) {
                            try {
                                response = new Gson().fromJson(softResult.get(), cls);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    response = cls.newInstance();
                                    response.setStatus("faild");
                                    response.setMessage(context.getString(AppResources.string.data_not_right_for_network_str));
                                } catch (InstantiationException e1) {
                                    e1.printStackTrace();
                                } catch (IllegalAccessException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            // Covers a non-success status, or success without data. If data is
                            // still present, the whole body is parsed into cls anyway. Otherwise a
                            // bare cls instance copies status, message and isShow from the
                            // envelope. Example: status "0", no data, isShow "1", message "x"
                            // yields a cls with those values, which handleResponseStatus then
                            // shows as a toast.
                            try {
                                Gson gson = new Gson();
                                if (structure != null && structure.getData() != null
                                        && !StringUtils.isEmpty(structure.getData().toString())) {
                                    response = gson.fromJson(softResult.get(), cls);
                                }
                                if (response == null) {
                                    response = cls.newInstance();
                                    response.setMessage(structure.getMessage());
                                    response.setStatus(structure.getStatus());
                                    response.setIsShow(structure.getIsShow());
                                }
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        return response;

                    }

                    @Override
                    protected void onPostExecute(BaseResponse response) {
                        // handleResponseStatus gets the raw string for the status "3" reparse and
                        // runs before the caller's listener, so toasts, error listeners and the
                        // login-anomaly handler fire first. The listener can receive null when cls
                        // could not be instantiated.
                        super.onPostExecute(response);
                        handleResponseStatus(response, result);
                        if (listener != null) {
                            listener.onDataReturn(response);
                        }
                    }
                }.execute(result);

            } else if (listener != null) {
                // The body was non-empty but not bracketed JSON; the raw body is carried as the
                // VolleyError message.
                listener.onError(new VolleyError(result), context.getString(AppResources.string.data_not_right_for_network_str));
            }
        } else if (listener != null) {
            listener.onError(new VolleyError(), context.getString(AppResources.string.data_not_right_for_network_str));
        }
    }

    /**
     * Network listeners are told first, with the request's settings, and then the caller gets the
     * text from buildErrorMessage, which may also toast. listener is dereferenced here, so a
     * non-null callback is required.
     */
    private void handleRequestError(VolleyError error,
            ResultCallBack listener, String url, RequestSettings requestSettings) {
        LogUtils.log("NetworkManager", "Request URL = " + url);
        LogUtils.log("NetworkManager",
                "Response Error = " + error.getStackTrace().toString() + " toString = "
                        + error.toString());
        for (OnNetworkErrorListener online : errorListeners) {
            online.onNetWorkError(requestSettings);
        }
        listener.onError(error, buildErrorMessage(error, url, requestSettings));
    }

    /**
     * 添加一个请求到请求队列
     * 
     * @param request
     * @param tag
     */
    private void addToQueue(RequestQueue queue, Request<String> request, String tag,
            RequestSettings settings) {
        // The URL becomes the tag, so all requests to one URL share the same tag.
        request.setTag(tag);
        // Volley retries a failed attempt once and, with backoff 1.0, first adds timeout × 1.0 to
        // the timeout. For example, a 60000 ms setting gives a 60 s first attempt and a 120 s
        // retry before the error callback.
        request.setRetryPolicy(new DefaultRetryPolicy(settings.getTimeOutMs(), 1, 1.0F));
        queue.add(request);
    }

    /**
     * 判断数据是否返回成功，即是否为合法的Json格式
     * 
     * @param result
     * @param listener
     */
    private boolean validateResponse(String result, ResultCallBack listener) {
        // Accepts a body only if it both starts and ends with braces, or both starts and ends with
        // square brackets, so "{ ... ]" is rejected. A rejection notifies every error listener
        // with onReturnFaild before returning false.
        boolean result_b = true;
        if (TextUtils.isEmpty(result)
                || ((!result.startsWith("{") || !result.endsWith("}")) && (!result.startsWith("[") || !result
                        .endsWith("]")))) {
            for (OnNetworkErrorListener online : errorListeners) {
                online.onReturnFaild();
            }
            result_b = false;
        }
        return result_b;
    }

    public boolean isJsonString(String result) {
        // Same bracket test as validateResponse but without notifying listeners; null or empty
        // input gives false. The content is not parsed, so "{oops}" passes.
        return !TextUtils.isEmpty(result) && ((result.startsWith("{") && result.endsWith("}")) || (result.startsWith("[") && result.endsWith("]")));
    }

    public BaseResponse parseJson(String fileName, Class<? extends BaseResponse> cls) {
        // readAssetFile throws a RuntimeException if the asset cannot be opened or read, so a
        // missing file surfaces as an exception rather than null. Empty content or a Gson failure
        // returns null.
        String jsonString = readAssetFile(fileName);
        LogUtils.log("jsonString", "jsonString = " + jsonString);
        BaseResponse result = null;
        if (!StringUtils.isNullOrEmpty(jsonString)) {
            Gson gson = new Gson();
            try {
                result = gson.fromJson(jsonString, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same parse as parseJson on a string already in hand; null, empty or malformed input returns
     * null. handleResponseStatus uses this for the status "3" reparse.
     */
    public BaseResponse parseJsonDirect(String jsonString, Class<? extends BaseResponse> cls) {
        LogUtils.log("jsonString", "jsonString = " + jsonString);
        BaseResponse result = null;
        if (!StringUtils.isNullOrEmpty(jsonString)) {
            Gson gson = new Gson();
            try {
                result = gson.fromJson(jsonString, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same pattern, typed to UmMessageDataBase; it returns null on null, empty or malformed input.
     */
    public UmMessageDataBase parseMessageJson(String jsonString,
            Class<? extends UmMessageDataBase> cls) {
        LogUtils.log("jsonString", "jsonString = " + jsonString);
        UmMessageDataBase result = null;
        if (!StringUtils.isNullOrEmpty(jsonString)) {
            Gson gson = new Gson();
            try {
                result = gson.fromJson(jsonString, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Images come from the shared ImageLoader, which runs on requestQueue with ImageMemoryCache.
     * The display listener from ImageDisplayHelper is wrapped so that pending containers can be
     * tracked by url.
     */
    public void loadImage(final String url, int defaultImageId, int errorImageId, ImageView imageView,
            ImageShape listener) {
        final ImageLoader.ImageListener imageListener = ImageDisplayHelper.getImageListener(imageView, defaultImageId,
                errorImageId, listener);
        // kept until answered, so that cancelImageRequest can still cancel it
        ImageLoader.ImageContainer container = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                imageListener.onResponse(response, isImmediate);
                // When the image is not cached, Volley's ImageLoader first calls back at once with
                // a null bitmap, so the entry is dropped only when a real bitmap or an error
                // arrives.
                if (response.getBitmap() != null) {
                    imageContainers.remove(url);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imageListener.onErrorResponse(error);
                imageContainers.remove(url);
            }
        });
        // A cache hit already carries a bitmap and needs no tracking. The map holds one container
        // per url, so with two pending loads of the same url only the later one can be cancelled.
        if (container.getBitmap() == null) {
            imageContainers.put(url, container);
        }

    }

    public void cancelImageRequest(String url) {
        // Cancels only a load still pending in the map; an unknown or finished url is a no-op.
        ImageLoader.ImageContainer container = imageContainers.remove(url);
        if (container != null) {
            container.cancelRequest();
        }
    }

    public void displayImage(String url, ImageView imageView, int defaultImageId, int errorImageId,
            ImageShape listener) {
        // Delegates to ImageDisplayHelper with the global context. No entry is made in
        // imageContainers, so cancelImageRequest cannot reach these loads.
        ImageDisplayHelper.display(context, url, imageView,
                defaultImageId, errorImageId, listener);
    }

    /**
     * 根据原始指定图像的width和height进行缩放获取bitmap
     * 
     * @param url
     * @param imageView
     * @param defaultImageId
     * @param errorImageId
     * @param maxWidth
     * @param maxHeight
     * @param scaleType
     * @param listener
     */
    public void displayImageWithSize(String url, ImageView imageView, int defaultImageId,
            int errorImageId, int maxWidth, int maxHeight, int scaleType, ImageShape listener) {
        // Same delegation, with the size limits and scale type passed through.
        ImageDisplayHelper.display(context, url, imageView,
                defaultImageId, errorImageId, maxWidth, maxHeight, scaleType, listener);
    }

    /**
     * 生成一个UUID
     */
    public String generateUuid() {
        // A random-based (version 4) UUID in the standard 36-character text form.
        return UUID.randomUUID().toString();
    }

    /**
     * Listeners get onReturnFaild for non-JSON bodies and for parsed statuses other than "1" and
     * "3". They get onNetWorkError, with the request's settings, for Volley errors that go through
     * handleRequestError.
     */
    public static interface OnNetworkErrorListener {
        public void onReturnFaild();

        public void onNetWorkError(RequestSettings setting);

    }

    /**
     * 处理返回数据状态码
     * 
     * @param result
     * @param responseString 原始返回数据
     */
    private void handleResponseStatus(BaseResponse result, String responseString) {
        // Status "1" is success and "3" is handled below, so neither counts as a failure. Any
        // other status, including the "faild" set by handleResponse, notifies the error listeners.
        // A toast appears only when the message is non-empty and isShow is "1".
        if (result != null && !successStatus.equals(result.getStatus())
                && !"3".equals(result.getStatus())) {
            for (OnNetworkErrorListener online : errorListeners) {
                online.onReturnFaild();
            }
            String msg = result.getMessage();
            if (!TextUtils.isEmpty(msg) && "1".equals(result.getIsShow())) {
                for (String message : messageFilters) {
                    if (msg.contains(message)) {
                        // A message containing any filter substring ends the whole method without
                        // a toast; this cannot skip the status "3" step because that status never
                        // enters this branch.
                        return;
                    }
                }
                showToast(true, msg);
            }
        }

        if (result != null) {
            // Status "3" re-parses the raw body as LoginAnomalyResponse to read its data and hands
            // that to the account manager's listener; no toast and no onReturnFaild happen for it.
            if ("3".equals(result.getStatus())) {
                LoginAnomalyResponse anoResult = (LoginAnomalyResponse) NetworkManager
                        .getInstance().parseJsonDirect(responseString, LoginAnomalyResponse.class);
                notifyLoginAnomaly(anoResult.getData());
            }
        }

    }

    private void notifyLoginAnomaly(LoginAnomaly data) {
        // Nothing happens when no login-anomaly listener is registered on AccountManager.
        if (AccountManager.getInstance().getLoginAnomalyListener() != null) {
            AccountManager.getInstance().getLoginAnomalyListener().OnLoginAnomaly(data);
        }
    }

    private String buildErrorMessage(VolleyError error, String url,
            RequestSettings requestSettings) {
        // The default text is Volley's own message, which can be null; only the cases below
        // replace it with a localized string.
        String errorMsg = error.getMessage();
        if (lastError != null) {
            if (error.toString().equals(lastError.toString())) {

            }
        }
        // Each error passed through here overwrites the shared record, so lastError and
        // lastErrorTime describe the most recent such failure across all requests.
        lastError = error;
        lastErrorTime = System.currentTimeMillis();
        // Order matters: ConnectException is a subclass of SocketException, so it is tested first
        // to get the network message with a toast instead of the silent service message. Cause
        // checks run before the error's own type, so ServerError and TimeoutError are reached only
        // when the cause matches none of these.
        if (error.getCause() instanceof ConnectException) {
            errorMsg = context.getString(AppResources.string.network_error_message);
            showToast(true, errorMsg);
        } else if (error.getCause() instanceof NoConnectionError) {
            errorMsg = context.getString(AppResources.string.network_error_message);
            showToast(true, errorMsg);
        } else if (error.getCause() instanceof UnknownHostException) {
            errorMsg = context.getString(AppResources.string.network_error_message);
            showToast(false, errorMsg);
        } else if (error.getCause() instanceof SocketException) {
            errorMsg = context.getString(AppResources.string.service_error_str);
            showToast(false, errorMsg);
        } else if (error instanceof ServerError) {
            errorMsg = context.getString(AppResources.string.service_error_str);
            showToast(false, errorMsg);
        } else if (error instanceof TimeoutError) {
            errorMsg = context.getString(AppResources.string.service_time_out_error_str);
            // Only timeouts follow the request's isHandleError flag. For example, a timed-out
            // request with that flag false returns the timeout text without a toast.
            showToast(requestSettings.isHandleError(), errorMsg);
        }
        // An error matching none of the cases returns Volley's message unchanged and shows no
        // toast.
        return errorMsg;
    }

    /**
     * 判断返回的数据状态码是否ok
     * 
     * @param result
     */
    public boolean isSuccess(BaseResponse result) {
        // Compares the status string with "1"; a null response or null status gives false.
        return result != null && successStatus.equals(result.getStatus());
    }

    public boolean isSuccessStructure(JsonStructure result) {
        // The same test applied to the raw envelope from the first parse pass.
        return result != null && successStatus.equals(result.getStatus());
    }

    private void showToast(boolean isShow, String msg) {
        // Gated by the caller's flag and a non-empty message, so a null message never reaches
        // ToastUtils.
        if (isShow && !TextUtils.isEmpty(msg)) {
            ToastUtils.show(context, msg);
        }
    }

    public void removeErrorListener(OnNetworkErrorListener listener) {
        // Removes a single occurrence, so a listener added twice needs two removals.
        if (listener != null && errorListeners.contains(listener)) {
            errorListeners.remove(listener);
        }
    }

    public void addErrorListener(OnNetworkErrorListener listener) {
        if (listener != null) {
            // There is no duplicate check, so a listener added twice is notified twice per event.
            // The list is iterated with for-each while notifying, so adding or removing listeners
            // from inside a callback would break that loop.
            errorListeners.add(listener);
        }
    }

    public ImageLoader getImageLoader() {
        // Null until init has run, since init creates it.
        return imageLoader;
    }

    public String readAssetFile(String assetFileName) {
        try {
            InputStream is = context.getAssets().open(assetFileName);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // any IOException is rethrown unchecked.
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            String text = new String(buffer, "UTF-8");
            return text;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String buildRequestUrl(BaseRequestParams params) {
        // Delegates entirely to RequestHelper, which init set up.
        return RequestHelper.getInstance().buildUrl(params);
    }

}
