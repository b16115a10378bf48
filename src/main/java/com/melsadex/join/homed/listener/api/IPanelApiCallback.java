/*
 * Turns the raw string from a JSONApiHelper request into a typed result. onResponse parses it with
 * Gson into T, treats a BaseResponse with a nonzero ret as a server error, and otherwise hands the
 * object to onSuccess. A null or empty response, a parse problem, a server error or an exception
 * thrown by onSuccess itself all go through handleException. handleException maps the Throwable to
 * one ERROR code (or the server's ret) plus a user-facing message and calls onError. Subclasses
 * implement only onSuccess and onError; helpers let them test for a lost connection or a
 * network-type error code.
 */
package com.melsadex.join.homed.listener.api;

import android.net.ParseException;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.HttpCodeException;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.protocol.a7.LogcatUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * iPanel Api 统一回调封装,只返回成功的实体对象
 * 1、无论后台是否有ret字段，该类都可以处理
 * 2、如有ret字段，且ret字段不是0，则是ret错误，统一处理
 * 3、用户只关心成功的实体对象回调即可 onSuccess
 * 4、错误统一回调onError，有相关错误描述信息
 * @see com.melsadex.join.homed.listener.api.IPanelApiCallback#onError(Throwable, int, String)
 * @param <T>
 */
public abstract class IPanelApiCallback<T> implements JSONApiHelper.AbsStringCallback{

    /**
     * ======网络异常=========
     * 请求无响应
     * 请求返回异常
     * ======解析异常=========
     * json解析
     * Json反解析为实体类
     * ======后台返回异常=======
     * 自定义ret异常
     */
    private static final int NOT_FOUND = 404; // 资源不存在
    /**
     * HTTP statuses that HttpCodeException.code() is matched against; any other status still
     * yields HTTP_ERROR with a generic network message.
     */
    private static final int UNAUTHORIZED = 401; // 未授权
    private static final int FORBIDDEN = 403; // 禁止 被拒绝
    private static final int REQUEST_TIMEOUT = 408; // 请求超时 服务器执行超时
    private static final int INTERNAL_SERVER_ERROR = 500; // 服务器内部错误
    private static final int SERVICE_UNAVAILABLE = 503; //服务不可用
    /**
     * Set by the Class constructor; used only when type is null.
     */
    private Class<T> clazz;
    /**
     * Set by the Type constructor, for generic targets that a Class cannot express, such as a list
     * of entities; takes precedence over clazz.
     */
    private Type type;

    /**
     * With no argument, the target type is read from the subclass's generic superclass at parse
     * time, so the subclass must directly supply a concrete type argument.
     */
    public IPanelApiCallback() {
    }

    public IPanelApiCallback(Type type){
        this.type = type;
    }

    public IPanelApiCallback(Class<T> clazz){
        this.clazz = clazz;
    }


    /**
     * Left empty; responses are handled only by the three-argument overload.
     */
    @Deprecated
    @Override
    public void onResponse(String response) {
        //Nothing
    }

    @Override
    public void onResponse(String response, boolean isCacheData, Throwable throwable) {
        // An empty body carries no data, so the transport's throwable is reported instead. If that
        // is null too, it fails every instanceof test and reaches onError as ERROR.UNKNOWN with a
        // null throwable.
        if(TextUtils.isEmpty(response)){
            handleException(throwable);
            return;
        }
        try {
            T data = parseData(response);
            // Gson yields null for a body such as the literal null. The plain Throwable made here
            // matches none of the typed branches, so onError sees ERROR.UNKNOWN.
            if(data == null){
                log("data is null");
                handleException(new Throwable("数据解析异常"));
                return;
            }
            if(data instanceof BaseResponse){
                log("is BaseResponse");
                // A ret of 0 means success. Any other value becomes an ApiException, and that ret
                // itself, for example 5, is what onError receives as errorCode, not API_ERROR.
                if(((BaseResponse) data).ret == 0){
                    log("return code is 0");
                    onSuccess(data);
                } else {
                    log("api return code error");
                    handleException(new ApiException(((BaseResponse) data).ret, ((BaseResponse) data).ret_msg));
                }
            } else {
                log("is not BaseResponse");
                // Types not extending BaseResponse have no ret to check, so any non-null parsed
                // object counts as success.
                onSuccess(data);
            }
        } catch (Exception e) {
            // onSuccess runs inside the try, so an exception thrown by the subclass's own handler
            // is also routed to onError.
            handleException(e);
        }
    }

    /**
     * type wins over clazz. With neither set, the first type argument of the direct generic
     * superclass is used, so new IPanelApiCallback<Foo>() {...} parses into Foo. A subclass that
     * is not directly parameterized fails the cast here, and onResponse reports that as an unknown
     * error.
     */
    @SuppressWarnings("unchecked")
    private T parseData(String response) throws JsonSyntaxException {
        T data;
        Gson gson = new Gson();
        if(type != null){
            data = gson.fromJson(response, type);
        } else if(clazz != null){
            data = gson.fromJson(response, clazz);
        } else {
            // 取子类声明的泛型参数类型
            Type mType = getClass().getGenericSuperclass();
            Type cls = ((ParameterizedType)mType).getActualTypeArguments()[0];
            data =  gson.fromJson(response, cls);
        }

        return data;
    }

    /**
     * throwable异常处理
     * @param throwable
     */
    private void handleException(Throwable throwable) {
        // Stack trace and message are written only when LogcatUtils.DEBUG is set; the mapping
        // below runs either way.
        if(LogcatUtils.DEBUG){
            if(throwable != null){
                throwable.printStackTrace();
                log(throwable.getMessage());
            }
        }
        String tips ;
        int errorCode ;
        // Tested in this order; the first match picks both the code and the message.
        if(throwable instanceof HttpCodeException){//code 错误
            HttpCodeException exception = (HttpCodeException) throwable;
            // Every HTTP status shares HTTP_ERROR; only the message varies with the status code.
            errorCode = ERROR.HTTP_ERROR;
            switch (exception.code()){
                case NOT_FOUND:
                    tips = "资源不存在";
                    break;
                case UNAUTHORIZED:
                    tips = "操作未授权";
                    break;
                case FORBIDDEN:
                    tips = "请求被拒绝";
                    break;
                case REQUEST_TIMEOUT:
                    tips = "服务器执行超时";
                    break;
                case INTERNAL_SERVER_ERROR:
                    tips = "服务器内部错误";
                    break;
                case SERVICE_UNAVAILABLE:
                    tips = "服务器不可用";
                    break;
                default:
                    tips = "网络错误";
                    break;
            }
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException
                || throwable instanceof MalformedJsonException) {
            tips = "数据解析异常";
            errorCode = ERROR.PARSE_ERROR;
        } else if(throwable instanceof ApiException){
            tips = "数据返回异常";
            // The server's ret, not a fixed constant, becomes the error code.
            errorCode = ((ApiException) throwable).getErrorCode();
        } else if (throwable instanceof ConnectException) {
            tips = "连接失败";
            errorCode = ERROR.NETWORK_ERROR;
        } else if (throwable instanceof SSLException) {
            tips = "证书验证失败";
            errorCode = ERROR.SSL_ERROR;
        } else if (throwable instanceof ConnectTimeoutException) {
            tips = "连接超时";
            errorCode = ERROR.TIMEOUT_ERROR;
        } else if (throwable instanceof SocketTimeoutException) {
            tips = "连接超时";
            errorCode = ERROR.TIMEOUT_ERROR;
        } else if (throwable instanceof UnknownHostException) {
            tips = "主机地址未知";
            // An unresolved host gets the timeout code, so isNetworkException treats it as a
            // network error.
            errorCode = ERROR.TIMEOUT_ERROR;
        } else {
            tips = "未知错误";
            errorCode = ERROR.UNKNOWN;
        }

        // Called once per handled failure, with the code and message chosen above.
        onError(throwable, errorCode, tips);
    }

    /**
     * 自有业务，成功的实体对象
     */
    public abstract void onSuccess(T response);

    /**
     *  自有业务,异常 或者 后台返回的数据有问题，回调该方法
     */
    public abstract void onError(Throwable throwable, int errorCode, String error);

    /**
     * 错误码定义
     */
    class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = -10004;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = -10003;
        /**
         * Http错误
         */
        public static final int HTTP_ERROR = -10005;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = -10000;
        /**
         * 证书出错
         */
        public static final int SSL_ERROR = -10002;
        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = -10001;
        /**
         * Api异常
         */
        public static final int API_ERROR = -10006;
    }

    private void log(String msg){
        LogcatUtils.splitAndLog("IPanelApiCallback", msg);
    }

    /**
     * 网络是否断开
     * @return true 未连接
     */
    public boolean isNetworkDisconnection(){
        // Network type 0 is read as no connection; the check uses the application context, not any
        // request state.
        return NetWorkUtils.getNetWorkType(BaseApplication.sApp) == 0;
    }

    /**
     * 错误码是否是网络错误
     * @param errorCode 错误码
     * @return
     */
    public boolean isNetworkException(int errorCode){
        // True for connection, certificate, timeout (including unknown host) and HTTP codes.
        // Parse, unknown and server ret codes give false, though a ret equal to one of these
        // constants would also count.
        switch (errorCode){
            case ERROR.NETWORK_ERROR:
            case ERROR.SSL_ERROR:
            case ERROR.TIMEOUT_ERROR:
            case ERROR.HTTP_ERROR:
                return true;
            default:
                return false;
        }
    }
}
