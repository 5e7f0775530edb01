/*
 * Bridges JavaScript in the WebView to native shipment-tracking, invoice and device functions, and
 * replies to the page asynchronously rather than through return values. Each bridge method turns
 * the page's string arguments into an SDK request. It then reports the outcome by serializing a
 * CallbackData (mode, code, msg) and calling the page's jsCallBack function. startLocation fills
 * the shared locationData field from two location providers. The pickup, unload, sign, POD and
 * image-upload calls read the latest Baidu fix from that field, so they carry real coordinates
 * only after a fix has arrived. Most SDK calls are posted to the WebView's thread with wView.post,
 * while start and stop validate the shipping-note JSON and call LocationOpenApi directly.
 */
package com.lanvolix.chezhu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alct.mdp.MDPLocationCollectionManager;
import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Identity;
import com.alct.mdp.model.Image;
import com.alct.mdp.model.Location;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.lanvolix.chezhu.data.CallbackData;
import com.lanvolix.chezhu.data.LocationData;
import com.lanvolix.chezhu.service.LocationService;
import com.tencent.smtt.sdk.WebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * js和native交互
 */
public class WebAppInterface {
    /**
     * Code sent to the page for every success, and also for the one unload error code that is
     * treated as success.
     */
    private static final String SUCCESS_CODE = "200";
    private static final String SUCCESS_MSG = "success";

    /**
     * Target of every posted SDK call and of every jsCallBack evaluation, so each reply goes to
     * this WebView's page.
     */
    WebView wView;
    /**
     * Used to launch external views in getURL and passed to LocationOpenApi start and stop, which
     * take an activity rather than a plain context.
     */
    FragmentActivity activity;
    Context context;

    /**
     * Shared instance from LocationUtil.getInstance, so starting or stopping location here acts on
     * the same object any other caller of getInstance gets.
     */
    private final LocationUtil locationUtil;
    /**
     * Mutable snapshot written by the location callbacks and read by getLocation and the image
     * uploads. Until a callback fires it holds whatever LocationData's constructor leaves, and
     * stopLocation does not reset it.
     */
    private LocationData locationData = new LocationData();

    public WebAppInterface(Context context, FragmentActivity activity, WebView view) {
        this.wView = view;
        this.context = context;
        this.activity = activity;
        locationUtil = LocationUtil.getInstance(context);

    }

    /**
     * 开始定位
     */
    @JavascriptInterface
    public void startLocation() {
        // Starts the location engine first, then registers the two callbacks that copy each fix
        // into locationData.
        LogUtils.eTag("webservice_startLocation", "开始定位");
        locationUtil.startLocation();
        // Each Baidu fix overwrites the Baidu latitude, longitude and address. These three fields
        // are what getLocation and the image uploads later send.
        locationUtil.getBaiduLocation(new LocationUtil.BaiDLocation() {
            @Override
            public void getBDLocation(BDLocation loc) {
                locationData.setBdlatitude(loc.getLatitude());
                locationData.setBdlongitude(loc.getLongitude());
                locationData.setBaiduAddress(loc.getAddrStr());
                LogUtils.eTag("webservice_Location", locationData.toString());
            }
        });

        // Ali fixes are stored in their own fields beside the Baidu ones. Within this class they
        // are read only when locationData is logged through toString.
        locationUtil.getAliLocation(new LocationUtil.AliLocation() {
            @Override
            public void getAliLocation(AMapLocation loc) {
                locationData.setAlilatitude(loc.getLatitude());
                locationData.setAlilongitude(loc.getLongitude());
                locationData.setAliAddress(loc.getAddress());
                LogUtils.eTag("webservice_Location", locationData.toString());
            }
        });
    }

    /**
     * 停止定位
     */
    @JavascriptInterface
    public void stopLocation() {
        // Logs the last snapshot before stopping. The snapshot stays in locationData, so later
        // pickup or upload calls keep sending the last known fix.
        LogUtils.eTag("webservice_stopLocation","停止定位");
        LogUtils.eTag("webservice_stopLocation",locationData.toString());
        locationUtil.stopLocation();
    }

    /**
     * 登陆验证
     *
     * @param identity 司机标识
     */
    @JavascriptInterface
    public void login(String identity) {
        // Created before the asynchronous call and captured by the listener, so the reply carries
        // mode "login" whichever callback fires.
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("login");

        // The SDK identity combines the fixed app and enterprise credentials with the driver
        // identity passed from the page.
        Identity iden = new Identity();
        iden.setAppIdentity("YOUR_APP_IDENTITY");
        iden.setAppKey("YOUR_APP_KEY");
        iden.setEnterpriseCode("YOUR_ENTERPRISE_CODE");
        iden.setDriverIdentity(identity);
        LogUtils.eTag("webservice_login","loginready——success");
        // register runs later on the WebView's thread. This method returns at once, and the page
        // learns the result only through jsCallBack.
        wView.post(() ->
                MDPLocationCollectionManager.register(
                context,
                iden,
                new OnResultListener() {
                    @Override
                    public void onSuccess() {
                        callbackData.setCode(SUCCESS_CODE);
                        callbackData.setMsg(SUCCESS_MSG);
                        JSCallBack(callbackData);
                        LogUtils.eTag("webservice_login","loginback——success");
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        callbackData.setCode(errCode);
                        callbackData.setMsg(errMsg);
                        JSCallBack(callbackData);
                        LogUtils.eTag("webservice_login","loginfail——errcode:"+errCode+"____errmsg:"+errMsg);
                    }
                })
        );
        // This log line runs as soon as the registration is queued, before the SDK has reported
        // success or failure.
        LogUtils.eTag("webservice_login", "登陆成功");
    }

    /**
     * 装货
     *
     * @param shipmentCode 运单号
     */
    @JavascriptInterface
    public void pickup(String shipmentCode) {
        LogUtils.eTag("webservice_pickup", "调用成功");
        // One CallbackData per call, so overlapping calls from the page each get their own reply
        // object.
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("pickup");
        // getLocation() is evaluated inside the posted runnable, so the position and timestamp are
        // taken when the runnable runs, not when the page called pickup.
        wView.post(() ->
                MDPLocationCollectionManager.pickup(
                        context,
                        shipmentCode,
                        getLocation(),
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(SUCCESS_MSG);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_pickup","success");
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_pickup","fail——errcode:"+errCode+"____errmsg:"+errMsg);
                            }
                        })
        );

    }

    /**
     * 卸货
     *
     * @param shipmentCode 运单号
     */
    @JavascriptInterface
    public void unload(String shipmentCode) {
        LogUtils.eTag("webservice_unload", "调用成功");
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("unload");
        // Same flow as pickup: a location snapshot is taken on the WebView thread, and the result
        // is reported with mode "unload".
        wView.post(() ->
                MDPLocationCollectionManager.unload(
                        context,
                        shipmentCode,
                        getLocation(),
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(SUCCESS_MSG);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_unload",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                // The error code OB010201 is reported to the page as a success.
                                // For example, onFailure("OB010201", anything) sends code 200 and
                                // msg "success". Any other code is passed through with the SDK's
                                // message.
                                if ("OB010201".equals(errCode)) {
                                    callbackData.setCode(SUCCESS_CODE);
                                    callbackData.setMsg(SUCCESS_MSG);
                                } else {
                                    callbackData.setCode(errCode);
                                    callbackData.setMsg(errMsg);
                                }
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_unload",callbackData.getMsg());
                            }
                        })
        );
    }

    /**
     * 签收
     *
     * @param shipmentCode      运单号
     * @param goodsJObject obj
     */
    @JavascriptInterface
    public void sign(String shipmentCode, String goodsJObject) {
        LogUtils.eTag("webservice_sign", goodsJObject);
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("sign");
        // The page sends one goods object as JSON. It is mapped onto Goods by matching property
        // names, and it is parsed on the bridge thread before anything is posted.
        Goods goods = JSON.parseObject(goodsJObject, Goods.class);
        LogUtils.eTag("webservice_sign", goods.toString());
        // sign takes a list, so the single parsed Goods is wrapped in a one-element list.
        List<Goods> goodsList = new ArrayList<>();
        goodsList.add(goods);
        wView.post(() ->
                MDPLocationCollectionManager.sign(
                        context,
                        shipmentCode,
                        getLocation(),
                        goodsList,
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(SUCCESS_MSG);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_sign",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_sign",callbackData.getMsg());
                            }
                        })
        );
    }

    /**
     * POD
     *
     * @param shipmentCode 运单号
     */
    @JavascriptInterface
    public void pod(String shipmentCode) {
        LogUtils.eTag("webservice_pod", "调用成功");
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("pod");
        // Same flow as pickup, with a location snapshot taken on the WebView thread and the reply
        // sent with mode "pod".
        wView.post(() ->
                MDPLocationCollectionManager.pod(
                        context,
                        shipmentCode,
                        getLocation(),
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(SUCCESS_MSG);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_pod",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_pod","code:"+callbackData.getCode()+"____msg:"+callbackData.getMsg());
                            }
                        })
        );
    }

    /**
     * 装货照片
     *
     * @param shipmentCode 运单号
     * @param base64       base64
     */
    @JavascriptInterface
    public void uploadPickupImage(String shipmentCode, String base64) {
        LogUtils.eTag("webservice_uploadPickupImage", "调用成功");
        LogUtils.eTag("webservice_uploadPickupImage", shipmentCode);
        // The whole base64 payload goes to the log, so log size grows with the image size.
        LogUtils.eTag("webservice_uploadPickupImage", "base64" + base64);
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("uploadPickupImage");
        // The file name is the shipment code followed by a fixed suffix. For example, "S1" becomes
        // "S1uploadPickupImage".
        Image image = new Image();
        image.setFileName(shipmentCode + "uploadPickupImage");
        image.setFileExt("jpeg");
        // The SDK expects a data URL, so the raw base64 from the page is prefixed with the JPEG
        // data-URL header.
        image.setFileData("data:image/jpeg;base64," + base64);
        // Unlike pickup, the image's location is read from locationData when the page calls this
        // method, before the post.
        image.setLocation(locationData.getBaiduAddress());
        image.setBaiduLatitude(locationData.getBdlatitude());
        image.setBaiduLongitude(locationData.getBdlongitude());
        // A new formatter is built for each call because SimpleDateFormat instances are not safe
        // to share across threads. The pattern gives local time with a literal T, with no zone and
        // no milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.CHINESE
        );
        image.setImageTakenDate(simpleDateFormat.format(new Date()));
        // The prepared Image is captured by the runnable and uploaded against the same shipment
        // code. The reply's mode is "uploadPickupImage".
        wView.post(() ->
                MDPLocationCollectionManager.uploadPickupImage(
                        context,
                        shipmentCode,
                        image,
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(SUCCESS_MSG);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_uploadPickupImage",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_uploadPickupImage",callbackData.getMsg());
                            }
                        })
        );
    }

    /**
     * 卸货照片
     *
     * @param shipmentCode 运单号
     * @param base64       base64
     */
    @JavascriptInterface
    public void uploadUnloadImage(String shipmentCode, String base64) {
        LogUtils.eTag("webservice_uploadUnloadImage", "调用成功");
        LogUtils.eTag("webservice_uploadUnloadImage", shipmentCode);
        //base64 前面会多几个字母 base64
        LogUtils.eTag("webservice_uploadUnloadImage", "base64" + base64);
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("uploadUnloadImage");
        // Built the same way as the pickup image, with the suffix "uploadUnloadImage" and the same
        // data-URL prefix, Baidu location and timestamp.
        Image image = new Image();
        image.setFileName(shipmentCode + "uploadUnloadImage");
        image.setFileExt("jpeg");
        //base64 前面需要拼接这串字符：data:image/jpeg;base64,
        image.setFileData("data:image/jpeg;base64," + base64);
        image.setLocation(locationData.getBaiduAddress());
        image.setBaiduLatitude(locationData.getBdlatitude());
        image.setBaiduLongitude(locationData.getBdlongitude());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.CHINESE
        );
        image.setImageTakenDate(simpleDateFormat.format(new Date()));
        // Uploaded on the WebView thread, and the reply's mode is "uploadUnloadImage".
        wView.post(() ->
                MDPLocationCollectionManager.uploadUnloadImage(
                        context,
                        shipmentCode,
                        image,
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(SUCCESS_MSG);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_uploadUnloadImage",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_uploadUnloadImage",callbackData.getMsg());
                            }
                        })
        );
    }

    /**
     * POD照片
     *
     * @param shipmentCode 运单号
     * @param base64       base64
     */
    @JavascriptInterface
    public void uploadPODImage(String shipmentCode, String base64) {
        LogUtils.eTag("webservice_uploadPODImage", "调用成功");
        LogUtils.eTag("webservice_uploadPODImage", shipmentCode);
        LogUtils.eTag("webservice_uploadPODImage", "base64" + base64);
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("uploadPODImage");
        // Built the same way as the other two images, with the suffix "uploadPODImage", and
        // uploaded through uploadPODImage.
        Image image = new Image();
        image.setFileName(shipmentCode + "uploadPODImage");
        image.setFileExt("jpeg");
        image.setFileData("data:image/jpeg;base64," + base64);
        image.setLocation(locationData.getBaiduAddress());
        image.setBaiduLatitude(locationData.getBdlatitude());
        image.setBaiduLongitude(locationData.getBdlongitude());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.CHINESE
        );
        image.setImageTakenDate(simpleDateFormat.format(new Date()));
        wView.post(() ->
                MDPLocationCollectionManager.uploadPODImage(
                        context,
                        shipmentCode,
                        image,
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(SUCCESS_MSG);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_uploadPODImage",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_uploadPODImage",callbackData.getMsg());
                            }
                        })
        );
    }

    /**
     * 运单分单开始跟踪
     *
     * @param json 运单分单号
     */
    @JavascriptInterface
    public void start(String json) {
        // The argument is a JSON array of shipping-note objects, not a single shipment number.
        LogUtils.eTag("webservice_start",json);
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("start");

        List<ShippingNoteInfo> shippingNoteInfos;
        // Parsing and validation share one try block. Malformed JSON, a null or empty list and any
        // field-length failure all become a code "505" reply carrying the exception message, and
        // the method returns before LocationOpenApi is called.
        try {
            shippingNoteInfos = JSONObject.parseArray(json, ShippingNoteInfo.class);
            validateAndHandleFields(shippingNoteInfos);
        } catch (Exception e) {
            callbackData.setCode("505");
            callbackData.setMsg(e.getMessage());
            JSCallBack(callbackData);
            return;
        }

        // LocationOpenApi.start takes an array, so the validated list is copied into an array of
        // exactly its size.
        ShippingNoteInfo[] shippingNoteInfoArray = new ShippingNoteInfo[shippingNoteInfos.size()];
        shippingNoteInfos.toArray(shippingNoteInfoArray);
        // Called directly on the bridge thread, without wView.post, and given the activity. Its
        // listener reports with mode "start".
        LocationOpenApi.start(activity, shippingNoteInfoArray,
                new com.hdgq.locationlib.listener.OnResultListener() {
                    @Override
                    public void onSuccess() {
                        callbackData.setCode(SUCCESS_CODE);
                        callbackData.setMsg(SUCCESS_MSG);
                        JSCallBack(callbackData);
                        LogUtils.eTag("webservice_start",callbackData.getMsg());
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        callbackData.setCode(errCode);
                        callbackData.setMsg(errMsg);
                        JSCallBack(callbackData);
                        LogUtils.eTag("webservice_start",callbackData.getMsg());
                    }
                }
        );
    }

    /**
     * 运单分单结束跟踪
     *
     * @param json 运单分单号
     */
    @JavascriptInterface
    public void stop(String json) {
        LogUtils.eTag("webservice_stop",json);
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("stop");

        // Same parse, validate and "505" reply as start, so both calls accept exactly the same
        // input.
        List<ShippingNoteInfo> shippingNoteInfos;
        try {
            shippingNoteInfos = JSONObject.parseArray(json, ShippingNoteInfo.class);
            validateAndHandleFields(shippingNoteInfos);
        } catch (Exception e) {
            callbackData.setCode("505");
            callbackData.setMsg(e.getMessage());
            JSCallBack(callbackData);
            return;
        }

        ShippingNoteInfo[] shippingNoteInfoArray = new ShippingNoteInfo[shippingNoteInfos.size()];
        shippingNoteInfos.toArray(shippingNoteInfoArray);
        // Mirrors start but ends tracking for the given notes, and replies with mode "stop".
        LocationOpenApi.stop(activity, shippingNoteInfoArray,
                new com.hdgq.locationlib.listener.OnResultListener() {
                    @Override
                    public void onSuccess() {
                        callbackData.setCode(SUCCESS_CODE);
                        callbackData.setMsg(SUCCESS_MSG);
                        JSCallBack(callbackData);
                        LogUtils.eTag("webservice_stop",callbackData.getMsg());
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        callbackData.setCode(errCode);
                        callbackData.setMsg(errMsg);
                        JSCallBack(callbackData);
                        LogUtils.eTag("webservice_stop",callbackData.getMsg());
                    }
                }
        );
    }

    /**
     * 分页获取发票
     * @param pageSize 页长
     * @param pageNumber 页码
     */
    @JavascriptInterface
    public void getInvoices(int pageSize, int pageNumber){
        // The page's page size and page number are passed through unchanged, together with the
        // fixed enterprise code.
        wView.post(() ->
                MDPLocationCollectionManager.getInvoices(
                        context,
                        "YOUR_ENTERPRISE_CODE",
                        pageSize,
                        pageNumber,
                        new OnDownloadResultListener() {
                            @Override
                            public void onSuccess(Object o) {
                                // Typed CallbackData<Object> because on success msg holds the
                                // downloaded object itself. JSON.toJSONString then nests that
                                // object in the reply rather than sending a string.
                                CallbackData<Object> callbackData = new CallbackData<>();
                                callbackData.setMode("getInvoices");
                                callbackData.setCode(SUCCESS_CODE);
                                callbackData.setMsg(o);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_getInvoices",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                // Failure replies use the same mode, with the SDK's code and
                                // message as plain text.
                                CallbackData<Object> callbackData = new CallbackData<>();
                                callbackData.setMode("getInvoices");
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_getInvoices",callbackData.getMsg());
                            }
                        }
                )
        );
    }

    /**
     * 确认发票
     */
    @JavascriptInterface
    public void confirmInvoice(String driverInvoiceCode) {
        // Built before posting and captured by the listener, like the shipment calls.
        CallbackData<String> callbackData = new CallbackData<>();
        callbackData.setMode("confirmInvoice");
        wView.post(() ->
                MDPLocationCollectionManager.confirmInvoice(
                        context,
                        "YOUR_ENTERPRISE_CODE",
                        driverInvoiceCode,
                        new OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callbackData.setCode(SUCCESS_CODE);
                                // On success the page receives a fixed confirmation text rather
                                // than SUCCESS_MSG, so page code should check the code, not the
                                // message.
                                callbackData.setMsg("已经同意该发票");
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_confirmInvoice",callbackData.getMsg());
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                callbackData.setCode(errCode);
                                callbackData.setMsg(errMsg);
                                JSCallBack(callbackData);
                                LogUtils.eTag("webservice_confirmInvoice",callbackData.getMsg());
                            }
                        }
                )
        );
    }

    /**
     * 动态加载 URL
     *
     * @param url url
     */
    @JavascriptInterface
    public void getURL(String url) {
        LogUtils.eTag("webservice_","url:"+url);
        // A URL containing the fixed login address is handed to whatever app handles ACTION_VIEW,
        // outside this WebView. Every other URL is loaded into this WebView.
        if (url.contains("https://ida.webank.com/api/web/login")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            // Posted because loadUrl has to run on the WebView's thread, and bridge methods are
            // not called on that thread.
            wView.post(() -> wView.loadUrl(url));
        }
    }

    /**
     * 调起拨号界面
     *
     * @param phone 电话号码
     */
    @JavascriptInterface
    public void callphone(String phone) {
        // The number from the page is handed to PhoneUtils.dial unchanged, and no reply is sent to
        // the page.
        PhoneUtils.dial(phone);
    }

    /**
     * 弹出吐司
     *
     * @param title 吐司内容
     */
    @JavascriptInterface
    public void toast(String title) {
        ToastUtils.showShort(title);
    }

    /**
     * 弹出吐司
     *
     * @param title  吐司内容
     * @param extend 吐司内容扩展
     */
    @JavascriptInterface
    public void toast(String title, String extend) {
        // The two parts are joined with a colon. For example, title "Error" and extend "timeout"
        // show "Error:timeout".
        ToastUtils.showShort(title + ":" + extend);
    }

    /**
     * 日志输出
     * @param msg 日志标签
     * @param value 日志内容
     */
    @JavascriptInterface
    public void log(String msg,String value){
        // The page chooses the log tag here. The one-argument overload below always uses
        // "webservice_".
        LogUtils.eTag(msg,value);
    }

    /**
     * 日志输出
     * @param value 日志内容
     */
    @JavascriptInterface
    public void log(String value){
        LogUtils.eTag("webservice_",value);
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public void versionString() {
        // The version name comes from AppUtils and is sent back through jsCallBack, not returned
        // to the caller.
        String appVersionName = AppUtils.getAppVersionName();
        CallbackData<String> callbackData = new CallbackData<>();
        // The reply's mode is "getVersionString", not the method name, so the page must match on
        // that string.
        callbackData.setMode("getVersionString");
        callbackData.setCode(SUCCESS_CODE);
        callbackData.setMsg(appVersionName);
        JSCallBack(callbackData);
    }

    /**
     * 启动前台服务
     */
    @JavascriptInterface
    public void startForwardService() {
        // LocationService.serviceIsLive is a static flag that decides whether to start the service
        // again or just show a toast.
        if (!LocationService.serviceIsLive) {
            Intent service = new Intent(context, LocationService.class);
            // From Android O onward, startForegroundService is used, since that is the call the
            // platform requires for starting a foreground service. Older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } else {
            Toast.makeText(context, "前台服务正在运行中...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭前台服务
     */
    @JavascriptInterface
    public void stopForwardService() {
        // Stops the service only when the flag says it is running. Otherwise the call does nothing
        // and sends no reply.
        if (LocationService.serviceIsLive) {
            Intent service = new Intent(context, LocationService.class);
            context.stopService(service);
        }
    }

    /**
     * 仅用于检验入参
     */
    private void validateAndHandleFields(List<ShippingNoteInfo> shippingNoteInfos) {
        // Rejects a null list, which can come from JSON such as "null", and an empty array, so
        // LocationOpenApi never receives zero notes.
        if (shippingNoteInfos == null || shippingNoteInfos.size() == 0) {
            throw new IllegalArgumentException("运单数据不能为空");
        }

        // Notes are checked in order and the first bad field throws. Its Chinese message reaches
        // the page as msg through the "505" reply in start or stop.
        for (ShippingNoteInfo shippingNoteInfo : shippingNoteInfos) {
            // Lengths are counted after trimming. The shipment number must be 1 to 20 characters,
            // the serial number 1 to 4, and each subdivision code 1 to 12.
            if (!isLength(shippingNoteInfo.getShippingNoteNumber(), 1, 20)) {
                throw new IllegalArgumentException("运单号格式错误");
            }

            // For example, a serial number of " 12345 " trims to five characters, which is over 4,
            // so the whole request is rejected.
            if (!isLength(shippingNoteInfo.getSerialNumber(), 1, 4)) {
                throw new IllegalArgumentException("运单分段分单号格式错误");
            }

            if (!isLength(shippingNoteInfo.getStartCountrySubdivisionCode(), 1, 12)) {
                throw new IllegalArgumentException("起点行政区划代码格式错误");
            }

            if (!isLength(shippingNoteInfo.getEndCountrySubdivisionCode(), 1, 12)) {
                throw new IllegalArgumentException("终点行政区划代码格式错误");
            }
        }
    }

    private static boolean isLength(String str, int minLen, int maxLen) {
        // Null is treated as the empty string, so null, "" and whitespace-only values all fail
        // whenever minLen is at least 1.
        str = (str == null) ? "" : str.trim();
        // Negative bounds are clamped to zero. For example, isLength("ab", -3, 2) checks 0 ≤ 2 ≤ 2
        // and returns true.
        maxLen = (maxLen < 0) ? 0 : maxLen;
        minLen = (minLen < 0) ? 0 : minLen;
        // Both bounds are inclusive. For example, with minLen 1 and maxLen 4, lengths 1 through 4
        // pass and 0 or 5 fail.
        return (minLen <= str.length()) && (maxLen >= str.length());
    }

    /**
     * 获取位置信息
     */
    private Location getLocation() {
        // A new Location is built on each call from the latest Baidu fields. If no fix has arrived
        // yet, it carries LocationData's initial values.
        Location location = new Location();
        location.setLocation(locationData.getBaiduAddress());
        location.setBaiduLatitude(locationData.getBdlatitude());
        location.setBaiduLongitude(locationData.getBdlongitude());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.CHINESE
        );
        // The time stamp uses the same pattern as the image uploads, so each action is stamped
        // with when this method runs.
        location.setTime(simpleDateFormat.format(new Date()));
        return location;
    }

    /**
     * JS做出回应
     *
     * @param data 返回对象
     */
    public void JSCallBack(CallbackData data) {
        // The whole CallbackData is serialized with fastjson, so its mode, code and msg properties
        // become keys in the JSON the page receives.
        String json = JSON.toJSONString(data);
        LogUtils.eTag("webservice", "callback:" + json);
        // escape for a single-quoted JS string literal
        String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again. For example, a msg of it's arrives as it\'s inside the
        // literal. The page must define a global jsCallBack, and the call is posted because
        // loadUrl must run on the WebView's thread.
        wView.post(() -> wView.loadUrl("javascript:jsCallBack('" + escaped + "')"));
    }


}
