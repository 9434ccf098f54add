/*
 * A singleton front end for remote identity services and a liveness-check screen. init wires the
 * Retrofit services and preferences, then checkUser verifies the account and stores the returned
 * key, secret and per-interface appkeys in static Constant fields, which later requests read. The
 * OCR and image-compare calls each have a group variant: it uploads a Bitmap as multipart, takes
 * the data string from the reply, and chains into the plain call with that string as the image
 * path. Every result reaches the CallBackListener as the raw response body string, and every
 * failure as a message. init must run before any other method, because the service and preference
 * fields are null until it assigns them.
 */
package library.cdpdata.com.cdplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;

import library.cdpdata.com.cdplibrary.bean.BaseModel;
import library.cdpdata.com.cdplibrary.bean.CheckUserModel;
import library.cdpdata.com.cdplibrary.bean.InterfaceProduct;
import library.cdpdata.com.cdplibrary.call.CallBackListener;
import library.cdpdata.com.cdplibrary.net.ApiUrlService;
import library.cdpdata.com.cdplibrary.net.FileApiUrlService;
import library.cdpdata.com.cdplibrary.net.HomeUrlService;
import library.cdpdata.com.cdplibrary.util.Constant;
import library.cdpdata.com.cdplibrary.util.GsonUtils;
import library.cdpdata.com.cdplibrary.util.ImageUtils;
import library.cdpdata.com.cdplibrary.util.SPUtil;
import library.cdpdata.com.cdplibrary.util.Settings;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
    public API.
 */
public class CDPDataApi {
    /**
     * Assigned in init and never elsewhere in this class.
     */
    private HomeUrlService mHomeUrlService;
    private ApiUrlService mApiUrlService;
    protected static final String FILE_NAME = "motionLivenessResult";
    /**
     * Resolved once, at class load, from the external storage directory.
     */
    public static final String FILES_PATH = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";
    public static final String RESULT_PATH = FILES_PATH + "interactive_liveness/";
    protected static final String MODEL_FILE_NAME = "SenseID_Motion_Liveness.model";
    protected static final String LICENSE_FILE_NAME = "SenseID_Liveness_Interactive.lic";
    private Context mContext;
    private SharedPreferences mSharedPreference;
    private FileApiUrlService mFileApiService;

    /**
     * Created eagerly, and the constructor is private, so every caller shares the state that init
     * sets.
     */
    private static final CDPDataApi ourInstance = new CDPDataApi();

    public static CDPDataApi getInstance() {
        return ourInstance;
    }

    private CDPDataApi() {
    }

    /*
        interface1 interf request.
     */
    public void callCardOcrApi(String imagePath, final CallBackListener callBackListener) {
        // KEY1985 holds this account's appkey only after checkUser has read it from
        // interfaceProductOne.
        Call<ResponseBody> call = mApiUrlService.callCardOcrApi(Constant.KEY1985, imagePath);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit returns a null body for unsuccessful HTTP responses. The resulting
                    // exception is caught here and reported with the fixed server-error message.
                    String str = new String(response.body().bytes());
                    callBackListener.onSuccess(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.onFailure("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // Falls back to toString() when the throwable has no message, so the listener gets
                // a non-null text here.
                callBackListener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    /*
        interface1 group api request.
     */
    public void callCardOcrGroupApi(Bitmap bitmap, final CallBackListener callBackListener) {
        // The bitmap is written to a file by ImageUtils and sent as the multipart part named
        // "data".
        MultipartBody.Part file = FileApiUrlService.getMultipartBodyPart("data", ImageUtils.getOcrFile(bitmap));
        Call<ResponseBody> call = mFileApiService.imageUpload(Constant.KEY1985, file);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = new String(response.body().bytes());
                    // The upload reply is parsed as BaseModel<String>. Its data value becomes the
                    // imagePath of the follow-up call, so a reply with data X leads to
                    // callCardOcrApi(X, listener).
                    BaseModel<String> baseModel = GsonUtils.getInstance().fromJson(str, String.class);
                    // The listener hears only from this second request. A successful upload on its
                    // own never triggers onSuccess.
                    callCardOcrApi(baseModel.data, callBackListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.onFailure("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                callBackListener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    /*
        interface2 interf request.
     */
    public void callImageCompareApi(String name, String idcard, String imagePath, int line, final CallBackListener callBackListener) {
        // line picks the appkey: 1 gives the line-one key and 2 the line-two key. Any other value
        // keeps the initial value, and the request is still sent.
        String appkey = "";
        if (line == 1) {
            appkey = Constant.KEY2061LINEONE;
        } else if (line == 2) {
            appkey = Constant.KEY2061LINETWO;
        }
        Call<ResponseBody> call = mApiUrlService.callImageCompareApi(appkey, name, idcard, imagePath);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = new String(response.body().bytes());
                    callBackListener.onSuccess(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.onFailure("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                callBackListener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    /*
        interface2 group api request.
     */
    public void callImageCompareGroupApi(final String name, final String idCard, Bitmap bitmap, final int line, final CallBackListener callBackListener) {
        // The upload uses the same line-chosen appkey as the compare request it leads into.
        MultipartBody.Part file = FileApiUrlService.getMultipartBodyPart("data", ImageUtils.getOcrFile(bitmap));
        String appkey = "";
        if (line == 1) {
            appkey = Constant.KEY2061LINEONE;
        } else if (line == 2) {
            appkey = Constant.KEY2061LINETWO;
        }
        Call<ResponseBody> call = mFileApiService.imageUpload(appkey, file);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = new String(response.body().bytes());
                    BaseModel<String> baseModel = GsonUtils.getInstance().fromJson(str, String.class);
                    // line is passed on, so the chained compare call picks the same key as the
                    // upload did.
                    callImageCompareApi(name, idCard, baseModel.data, line, callBackListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.onFailure("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                callBackListener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    /*
        interface3 interf request.
     */
    public void callRealNameAuthApi(String name, String idcard, int line, final CallBackListener callBackListener) {
        // Same line selection as the image compare, but over the 1882 keys.
        String appkey = "";
        if (line == 1) {
            appkey = Constant.KEY1882LINEONE;
        } else if (line == 2) {
            appkey = Constant.KEY1882LINETWO;
        }
        Call<ResponseBody> call = mApiUrlService.callRealNameAuthApi(appkey, name, idcard);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = new String(response.body().bytes());
                    callBackListener.onSuccess(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.onFailure("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                callBackListener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    /**
     * Looks up the account by token and, when it has a key, a secret and at least one product
     * group, loads the per-interface appkeys into Constant.
     */
    public void checkUser(final String tokenNumber, final CallBackListener callBackListener) {

        Call<ResponseBody> call = mApiUrlService.checkMembership(tokenNumber);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = new String(response.body().bytes());
                    BaseModel<CheckUserModel> baseModel = GsonUtils.getInstance().fromJson(str, CheckUserModel.class);
                    // Key and secret are stored before they are checked, so empty values still
                    // replace the previous ones.
                    if (baseModel != null && baseModel.data != null) {
                        Constant.APISECRET = baseModel.data.apiSecret;
                        Constant.APIKEY = baseModel.data.apiKey;
                        // When either value is empty, neither onSuccess nor onFailure is called.
                        if (!TextUtils.isEmpty(baseModel.data.apiKey) && !TextUtils.isEmpty(baseModel.data.apiSecret)) {
                            if (baseModel.data.interfaceProductOne == null && baseModel.data.interfaceProductTwo == null) {
                                callBackListener.onFailure("未获取产品信息，请联系服务人员！");
                            } else {
                                // The appkeys below are assigned only after onSuccess returns, so
                                // code that runs synchronously inside onSuccess still sees the
                                // previous keys.
                                callBackListener.onSuccess(str);
                                if (baseModel.data.interfaceProductOne != null) {
                                    // Group one supplies the 1985 key and the line-one keys for
                                    // 1882 and 2061. If an interfaceId repeats, the last entry
                                    // wins: two 1882 entries with appkeys a then b leave
                                    // KEY1882LINEONE as b.
                                    for (InterfaceProduct interfaceProduct : baseModel.data.interfaceProductOne) {
                                        if (interfaceProduct.interfaceId == 1985) {
                                            Constant.KEY1985 = interfaceProduct.appkey;
                                        }
                                        if (interfaceProduct.interfaceId == 1882) {
                                            Constant.KEY1882LINEONE = interfaceProduct.appkey;
                                        }
                                        if (interfaceProduct.interfaceId == 2061) {
                                            Constant.KEY2061LINEONE = interfaceProduct.appkey;
                                        }
                                    }
                                }
                                if (baseModel.data.interfaceProductTwo != null) {
                                    // Group two sets only the line-two keys. A 1985 entry in this
                                    // group is ignored.
                                    for (InterfaceProduct interfaceProduct : baseModel.data.interfaceProductTwo) {
                                        if (interfaceProduct.interfaceId == 1882) {
                                            Constant.KEY1882LINETWO = interfaceProduct.appkey;
                                        }
                                        if (interfaceProduct.interfaceId == 2061) {
                                            Constant.KEY2061LINETWO = interfaceProduct.appkey;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        callBackListener.onFailure("未获取产品信息，请联系服务人员！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackListener.onFailure("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // Unlike the other callbacks, this one passes getMessage() directly, which may be
                // null.
                callBackListener.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Services and preferences are set up before checkUser runs, because checkUser uses
     * mApiUrlService.
     */
    public void init(Context context, String account, final CallBackListener listener) {
        mContext = context;
        mHomeUrlService = HomeUrlService.getApiService();
        mApiUrlService = ApiUrlService.getApiService();
        mFileApiService = FileApiUrlService.getApiService();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        // SPUtil must be initialised before the preference setters and startInteractiveActivity
        // use it.
        SPUtil.init(mSharedPreference);
        checkUser(account, listener);
    }

    /**
     * 是否打开遮挡检测
     * @param enable true打开false关闭
     */
    public void setBrowOcclusion(boolean enable) {
        // Sets a static on the liveness SDK for the process. Nothing is persisted here.
        InteractiveLivenessApi.setBrowOcclusion(enable);
    }

    /**
     * 设置检测动作序列
     * @param list 动作序列
     */
    public void setDetectList(String list) {
        // Stored under the key "detectList" through SPUtil.
        SPUtil.put("detectList", list);
    }

    /**
     * 设置超时时间
     * @param time 超时时间
     */
    public void setDetectTimeOut(long time) {
        // Passed straight to the SDK as a static setting, like the occlusion flag.
        InteractiveLivenessApi.setDetectTimeout(time);
    }

    /**
     * 设置检测难度
     * @param difficulty 检测难度
     */
    public void setDifficulty(String difficulty) {
        // Stored under the key "comlexity", spelled exactly as here.
        SPUtil.put("comlexity", difficulty);
    }

    /**
     * 设置提示语音
     * @param voice true打开声音提示，false关闭声音提示
     */
    public void setVoiceOpen(boolean voice) {
        // Read back under "notice" when the liveness screen starts.
        SPUtil.put("notice", voice);
    }

    /**
     * 活体检测
     */
    public void startInteractiveActivity(Activity act, Context context) {
        // SPUtil.get returns Object, hence the cast. It defaults to true when no value has been
        // stored.
        boolean notice = (boolean) SPUtil.get("notice", true);
        Intent intent = new Intent(act, MotionLivenessActivity.class);
        // Passes the key and secret that checkUser stored, so the screen receives them only after
        // a successful check.
        intent.putExtra(Constant.APIKEYKEY, Constant.APIKEY);
        intent.putExtra(Constant.APISECRETKEY, Constant.APISECRET);
        // Settings reads from mSharedPreference, which is null until init runs.
        intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(context, mSharedPreference));
        intent.putExtra("extra_voice", notice);
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(context, mSharedPreference));
        // Request code 0. The result comes back through act's onActivityResult.
        act.startActivityForResult(intent, 0);
    }

}
