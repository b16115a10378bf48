/*
 * Cashier screen that lets the user pick WeChat Pay or Alipay and then starts a payment with the
 * chosen one. pay_style starts as wxpay, is changed only by the two selector rows and is read by
 * the pay button. The WeChat path fetches prepay fields over HTTP and hands them to the IWXAPI
 * registered in onCreate. The Alipay path checks AliConstants, builds an order string and runs the
 * Alipay PayTask on a new thread.
 */
package com.melsadex.join.homed.mobile.ningxia.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.alipay.sdk.app.PayTask;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    private static final String TAG = "PayActivity";
    
    TextView icon_ali;
    TextView icon_wx;
    TextView pay_btn;
    
    private enum PAY_STYLE{
        alipay,
        wxpay
    }
    
    /**
     * Starts as wxpay, so pressing pay without touching a selector takes the WeChat path.
     */
    private PAY_STYLE pay_style = PAY_STYLE.wxpay;
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        
        // The API object is created and registered here, before openWXPay sends any PayReq through
        // it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        
        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText("收银台");
        pay_btn = (TextView)findViewById(R.id.pay);
        pay_btn.setOnClickListener(payListenner);
        
        icon_ali = (TextView)findViewById(R.id.alipay_icon);
        Icon.applyTypeface(icon_ali);
        
        icon_wx = (TextView)findViewById(R.id.wx_icon);
        Icon.applyTypeface(icon_wx);
        
        findViewById(R.id.view_alipay).setOnClickListener(selectorListenner);
        findViewById(R.id.view_wxpay).setOnClickListener(selectorListenner);
    }
    
    /**
     * Radio-style selector: it records the chosen method and swaps the selected and unselected
     * icons and colors.
     */
    View.OnClickListener selectorListenner = new View.OnClickListener(){
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.view_alipay:{
                if(pay_style == PAY_STYLE.alipay){
                    // 如果已经是选中的情况下就无需重新处理
                    return;
                }
                
                pay_style = PAY_STYLE.alipay;
                
                icon_ali.setText(getResources().getString(R.string.icon_selected));
                icon_ali.setTextColor(getResources().getColor(R.color.red));
                
                icon_wx.setText(getResources().getString(R.string.icon_unselected));
                icon_wx.setTextColor(getResources().getColor(R.color.unselected));
                break;
            }
            case R.id.view_wxpay:{
                if(pay_style == PAY_STYLE.wxpay){
                    // 如果已经是选中的情况下就无需重新处理
                    return;
                }
                
                pay_style = PAY_STYLE.wxpay;
                
                icon_wx.setText(getResources().getString(R.string.icon_selected));
                icon_wx.setTextColor(getResources().getColor(R.color.red));
                
                icon_ali.setText(getResources().getString(R.string.icon_unselected));
                icon_ali.setTextColor(getResources().getColor(R.color.unselected));
                break;
            }
            }
        }
    };
    
    View.OnClickListener payListenner = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // 禁止再次点击
            pay_btn.setClickable(false);
            if(pay_style == PAY_STYLE.wxpay){
                openWXPay();
            }else if(pay_style == PAY_STYLE.alipay){
                openAliPay();
            }else{
                Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            }
        }
    
    };
    
    /**
     * Requests prepay data with no caching, then builds a PayReq from the returned appid,
     * partnerid, prepayid, noncestr, timestamp, package and sign fields and sends it to WeChat. A
     * reply containing a retcode key is treated as an error and its retmsg is shown; a null reply
     * means the request failed.
     */
    private void openWXPay(){
        Toast.makeText(this,"获取订单中...", Toast.LENGTH_SHORT).show();
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, "https://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android", null, new JSONApiHelper.StringResponseListener(){

            @Override
            public void onResponse(String content) {
                if(content != null){
                    Log.i(TAG, "content:" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        // Only the presence of the retcode key separates an error reply from
                        // prepay data.
                        if(null != json && !json.has("retcode") ){
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            req.extData = "app data";
                            Toast.makeText(PayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                            api.sendReq(req);
                        }else{
                            Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                            Toast.makeText(PayActivity.this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Log.d("PAY_GET", "服务器请求错误");
                    Toast.makeText(PayActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            }
            
        });
        
    }
    
    /**
     * When the partner, private key or seller constant is empty, shows a dialog whose button
     * finishes the activity; otherwise builds the order, appends the sign fields and starts the
     * payment.
     */
    private void openAliPay(){
        if (TextUtils.isEmpty(AliConstants.PARTNER) || TextUtils.isEmpty(AliConstants.RSA_PRIVATE)
                || TextUtils.isEmpty(AliConstants.SELLER)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                    finish();
                }
            }).show();
            return;
        }
        
        // 订单
        String orderInfo = getOrderInfo();

        String sign = "sign";
        try {
            // 对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 订单信息
        final String payInfo = orderInfo + "sign=" + sign + "sign_type=RSA";
        Log.i(TAG, "payInfo:" + payInfo);
        // PayTask.pay blocks until the Alipay flow ends and returns a result string, which here is
        // only logged; that is why it runs on its own thread instead of the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Log.i(TAG, "result:" + result);
            }
        };
    
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * Collects fixed order fields in a PayRequestParam and returns its toString() as the order
     * part of payInfo. The trade number, amount and URLs are constants, so every call describes
     * the same order.
     */
    private String getOrderInfo(){
        PayRequestParam p = new PayRequestParam();
        p.put("service", "create_direct_pay_by_user");
        p.put("partner", "YOUR_ALIPAY_ORDER_PARTNER_ID");
        p.put("seller_id", "YOUR_ALIPAY_ORDER_PARTNER_ID");
        
        p.put("out_trade_no", "2012113000001");
        p.put("subject", "测试订单");
        p.put("body", "测试订单的详细信息");
        p.put("total_fee", "0.01");
        p.put("notify_url", "http://www.xxx.com/alipay/notify_url.jsp");
        p.put("return_url", "http://www.xxx.com/alipay/return_url.jsp");
        
        p.put("_input_charset", "utf-8");
        p.put("payment_type", "1");
        
        // 超时时间
        p.put("it_b_pay", "30m");  
        
        return p.toString();
    }
    
}
