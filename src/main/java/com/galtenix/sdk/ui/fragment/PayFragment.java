/*
 * Lets the player pick a payment channel for the current order and then starts that payment.
 * onCreateView hides all four channel rows and shows only those the SDK config reports as open. It
 * may also preselect a channel or submit at once. A row click goes through onClick to a select
 * method that stores the concrete channel in mPayType. commitPay records the purchase and then
 * either opens PayWebActivity with a signed URL or asks the server for a signature through
 * httpRequest. That answer arrives in httpCallback, which hands it to the Alipay, Heepay or Yeepay
 * handler, with mPayType and the request counters carrying state between these steps.
 */
package com.galtenix.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.heepay.plugin.api.HeepayPlugin;
import com.galtenix.sdk.alipay.PayResult;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.PayWebActivity;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayFragment extends BaseFragment {
	private LinearLayout mBackLL;
	private LinearLayout mAlipayLL;
	private LinearLayout mWeChatLL;
	private LinearLayout mUnionLL;
	private LinearLayout mAiBeiLL;
	private TextView mAccountTV;
	private TextView mAmountTV;
	private TextView mGoodsInfoTV;
	private TextView mHintTV;
	private Button mCommitBT;

	/**
	 * Concrete channel constant set by a select method or by showPayWay; 0 means nothing is chosen
	 * yet, and commitPay refuses to submit in that case.
	 */
	private int mPayType = 0;
	/**
	 * Tag of the latest sign request: pay() raises it by one before each request, and httpCallback
	 * ignores any answer carrying a different tag.
	 */
	protected int mRequestType = 100000;

	/**
	 * Sign attempts made for the current submit: commitPay resets it, pay() raises it, and
	 * httpCallback stops retrying once it reaches 10.
	 */
	private int mRequestTimes = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			View view = inflater.inflate(ResourceUtils.getLayoutIdByName("xfgame_pay"), container, false);
			regClickListener(view, ResourceUtils.getIdByName("xf_pay_back_ll"));
			regClickListener(view, ResourceUtils.getIdByName("xf_pay_alipay_ll"));
			regClickListener(view, ResourceUtils.getIdByName("xf_pay_wechat_ll"));
			regClickListener(view, ResourceUtils.getIdByName("xf_pay_union_ll"));
			regClickListener(view, ResourceUtils.getIdByName("xf_pay_layout_aibei"));
			regClickListener(view, ResourceUtils.getIdByName("xf_pay_commit_bt"));
			mBackLL = (LinearLayout) view.findViewById(ResourceUtils.getIdByName("xf_pay_back_ll"));
			mAlipayLL = (LinearLayout) view.findViewById(ResourceUtils.getIdByName("xf_pay_alipay_ll"));
			mWeChatLL = (LinearLayout) view.findViewById(ResourceUtils.getIdByName("xf_pay_wechat_ll"));
			mUnionLL = (LinearLayout) view.findViewById(ResourceUtils.getIdByName("xf_pay_union_ll"));
			mAiBeiLL = (LinearLayout) view.findViewById(ResourceUtils.getIdByName("xf_pay_layout_aibei"));
			mAccountTV = (TextView) view.findViewById(ResourceUtils.getIdByName("xf_pay_account_tv"));
			mAmountTV = (TextView) view.findViewById(ResourceUtils.getIdByName("xf_pay_amount_tv"));
			mGoodsInfoTV = (TextView) view.findViewById(ResourceUtils.getIdByName("xf_pay_goods_info_tv"));
			mHintTV = (TextView) view.findViewById(ResourceUtils.getIdByName("xf_pay_hint_tv"));
			mCommitBT = (Button) view.findViewById(ResourceUtils.getIdByName("xf_pay_commit_bt"));
			// Every row starts hidden, so showPayWay only has to reveal the channels that are
			// open.
			mAlipayLL.setVisibility(View.GONE);
			mWeChatLL.setVisibility(View.GONE);
			mUnionLL.setVisibility(View.GONE);
			mAiBeiLL.setVisibility(View.GONE);

			// showPayWay may already submit or close the screen, so it runs before the order text
			// is filled in.
			showPayWay();
			setOrderDesc();
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure while inflating or looking up views is printed and then surfaces as this
		// exception, so the method never returns null.
		throw new NullPointerException("can not find fragment");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getIdByName("xf_pay_back_ll")) {
			getActivity().finish();
		} else if (id == ResourceUtils.getIdByName("xf_pay_commit_bt")) {
			commitPay();
		} else if (id == ResourceUtils.getIdByName("xf_pay_alipay_ll")) {
			selectAlipay();
		} else if (id == ResourceUtils.getIdByName("xf_pay_wechat_ll")) {
			selectWeChat();
		} else if (id == ResourceUtils.getIdByName("xf_pay_union_ll")) {
			selectUnion();
		} else if (id == ResourceUtils.getIdByName("xf_pay_layout_aibei")) {
			selectAibei();
		}
	}

	/**
	 * 支付方式显示
	 */
	private void showPayWay() {
		if(SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_ALI) || SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_WEB_ALI)){
			mAlipayLL.setVisibility(View.VISIBLE);
		}
		if(SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_WEIXIN) || SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_OFFICIAL_WEIXIN) || SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_HEEPAY) || SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_WEB_WEIXIN)){
			mWeChatLL.setVisibility(View.VISIBLE);
			// The simulated click goes through onClick to selectWeChat, so WeChat is highlighted
			// and preselected whenever any of its four channels is open.
			mWeChatLL.performClick();
		}
		if(SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_UNION) || SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_YEEPAY_1) || SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_YEEPAY_2)){
			mUnionLL.setVisibility(View.VISIBLE);
		}
		if(SDKUtils.isOpenPayType(SDKConstants.PAY_IAPP_PAY)){
			mAiBeiLL.setVisibility(View.VISIBLE);
		}

		// With exactly one open channel, the commit click fires at once. mPayType keeps a value
		// already set by the WeChat preselect and otherwise takes SDKUtils.getPayType().
		if (SDKUtils.getPayTypeSize() == 1) {	// 这个地方支持支付方式为1直接支付
			mPayType = mPayType == 0 ? SDKUtils.getPayType() : mPayType;
			mCommitBT.performClick();
		} else if (SDKUtils.getPayTypeSize() == 0) {	// 支付方式为0，直接退出
			ToastUtils.showShort("支付未开通,详情请联系客服！");
			mBackLL.performClick();
		}
	}

	/**
	 * 设置订单数据
	 */
	private void setOrderDesc() {
		String amountText = SDKUtils.sUserPayData.getMoney() + SDKConstants.CURRENCY_UNIT;
		mAccountTV.setText(SDKUtils.sSDKUserData.getCurUserName());
		mAmountTV.setText(amountText);
		mGoodsInfoTV.setText(SDKUtils.sUserPayData.getGoodsName());
	}

	/**
	 * 提交支付
	 */
	private void commitPay() {
		if (mPayType == 0) {
			ToastUtils.showShort("请选择支付方式！");
			return;
		}

		// The purchase is reported before any request is sent. The amount is cast to int, so a
		// fractional amount such as 6.5 is passed on as 6.
		collection.setPurchase(SDKUtils.sUserPayData.getGoodsName(), null, true, (int) SDKUtils.sUserPayData.getMoney(), SDKUtils.sUserPayData.getOrderId());
		// Starting from zero gives each submit its own budget of 10 sign attempts.
		mRequestTimes = 0;
		// These channels are completed in a web page, so they skip the sign request here and go
		// straight to webPay.
		if (SDKConstants.PAY_TYPE_OFFICIAL_WEIXIN == mPayType || SDKConstants.PAY_TYPE_WEB_ALI == mPayType || SDKConstants.PAY_TYPE_YEEPAY_2 == mPayType || SDKConstants.PAY_IAPP_PAY == mPayType || SDKConstants.PAY_TYPE_WEB_WEIXIN == mPayType) {
			webPay();
		} else {
			pay();
		}
	}

	/**
	 * 选择阿里支付
	 */
	private void selectAlipay() {
		// The SDK channel wins over the H5 one; if neither is open, mPayType keeps whatever value
		// it had before.
		if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_ALI)) {	// 优先选择阿里SDK支付
			mPayType = SDKConstants.PAY_TYPE_ALI;
		} else if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_WEB_ALI)) {	// 选择支付宝H5支付
			mPayType = SDKConstants.PAY_TYPE_WEB_ALI;
		}

		// Only the chosen row gets the selection drawable, and the other three are reset to white,
		// so exactly one row looks selected.
		mAlipayLL.setBackground(ResourcesCompat.getDrawable(getResources(),
				ResourceUtils.getDrawableIdByName("xfgame_pay_way_select_background"), null));
		mWeChatLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mUnionLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mAiBeiLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mHintTV.setText("* 支付宝支付，便捷有保障");
	}

	/**
	 * 选择微信支付
	 */
	private void selectWeChat() {
		// The first open channel in the order WeChat SDK, official WeChat, Heepay, web WeChat is
		// chosen; if none is open, mPayType is left unchanged.
		if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_WEIXIN)) {	// 优先选择微信SDK支付
			mPayType = SDKConstants.PAY_TYPE_WEIXIN;
		} else if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_OFFICIAL_WEIXIN)) {	// 选择微信H5支付
			mPayType = SDKConstants.PAY_TYPE_OFFICIAL_WEIXIN;
		} else if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_HEEPAY)) {	// 选择汇付宝微信支付
			mPayType = SDKConstants.PAY_TYPE_HEEPAY;
		} else if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_WEB_WEIXIN)) {	// 选择微信H5支付
			mPayType = SDKConstants.PAY_TYPE_WEB_WEIXIN;
		}

		mAlipayLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mWeChatLL.setBackground(ResourcesCompat.getDrawable(getResources(),
				ResourceUtils.getDrawableIdByName("xfgame_pay_way_select_background"), null));
		mUnionLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mAiBeiLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mHintTV.setText("* 微信支付，便捷有保障");
	}

	/**
	 * 选择银联支付
	 */
	private void selectUnion() {
		// Native UnionPay takes priority, then the two Yeepay web channels in turn; if none is
		// open, mPayType is left unchanged.
		if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_UNION)) {
			mPayType = SDKConstants.PAY_TYPE_UNION;
		} else if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_YEEPAY_1)) {		// 选择网页银联
			mPayType = SDKConstants.PAY_TYPE_YEEPAY_1;
		} else if (SDKUtils.isOpenPayType(SDKConstants.PAY_TYPE_YEEPAY_2)) {		// 选择网页银联
			mPayType = SDKConstants.PAY_TYPE_YEEPAY_2;
		}

		mAlipayLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mWeChatLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mUnionLL.setBackground(ResourcesCompat.getDrawable(getResources(),
				ResourceUtils.getDrawableIdByName("xfgame_pay_way_select_background"), null));
		mAiBeiLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mHintTV.setText("* 银联支付，便捷有保障");
	}

	/**
	 * 选择爱贝支付
	 */
	private void selectAibei() {
		// If this channel is closed, mPayType is left as it was, but the row is still highlighted
		// below.
		if (SDKUtils.isOpenPayType(SDKConstants.PAY_IAPP_PAY)) {
			mPayType = SDKConstants.PAY_IAPP_PAY;
		}

		mAlipayLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mWeChatLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mUnionLL.setBackgroundColor(ContextCompat.getColor(getContext(),
				ResourceUtils.getColorIdByName("xfgame_FFFFFF")));
		mAiBeiLL.setBackground(ResourcesCompat.getDrawable(getResources(),
				ResourceUtils.getDrawableIdByName("xfgame_pay_way_select_background"), null));
		mHintTV.setText("* 爱贝支付，便捷有保障");
	}

	/**
	 * 平台支付
	 */
	public void pay() {
		// Each attempt gets a new tag, so a late answer from an earlier attempt no longer matches
		// mRequestType in httpCallback.
		mRequestType += 1;
		mRequestTimes += 1;
		String url = SDKGetUrlHelper.getPaySignUrl(mPayType);
		LogUtils.i("SignUrl:" + url);
		httpRequest(mRequestType, url);
	}

	/**
	 * 平台支付-网页类型支付
	 */
	public void webPay() {
		String url = SDKGetUrlHelper.getPaySignUrl(mPayType);
		LogUtils.i("web pay sign url: " + url);

		// The signed URL reaches PayWebActivity through its static sUrl field, so it is set before
		// startActivity; this fragment's activity then finishes.
		PayWebActivity.sUrl = url;
		getActivity().startActivity(new Intent(getActivity(), PayWebActivity.class));
		getActivity().finish();
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		// Answers whose tag differs from the latest request, such as those from superseded
		// retries, are dropped here.
		if (requestType != mRequestType) {
			return;
		}
		LogUtils.i(String.format("payType:%d, requestType:%d, resultCode:%d, resultStr:%s", mPayType,
				requestType, resultCode, resultStr));
		if (resultCode != 0) {
			// 超过次数则直接提示错误
			if (mRequestTimes < 10) {
				pay();	// 重新获取sign,最多10次
			} else {
				Toast.makeText(getActivity(), "获取签名失败 " + resultStr, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// Only these channel types have a sign handler. The sign answer is passed as the raw
		// response string.
		if (SDKConstants.PAY_TYPE_ALI == mPayType) {
			onAliSignCallback(resultStr);
		} else if (SDKConstants.PAY_TYPE_HEEPAY == mPayType) {
			onHeepaySignCallback(resultStr);
		} else if(SDKConstants.PAY_TYPE_YEEPAY_1 == mPayType || SDKConstants.PAY_TYPE_YEEPAY_2 == mPayType) {
			onYeepaySignCallback(resultStr);
		}
	}

	/**
	 * 阿里支付回调
	 */
	public void onAliSignCallback(String url) {
		try {
			// A missing "ret", a non-object "data" or any other parse error throws JSONException,
			// which is only printed.
			JSONObject json = new JSONObject(url);
			int code = json.getInt("ret");
			if (code == 0) {
				if (json.has("data") && json.getJSONObject("data") != null) {
					JSONObject data = json.getJSONObject("data");
					if (!data.has("pay_info") || data.getString("pay_info") == null) {
						LogUtils.i("ali sign callback data arg empty!");
						return;
					}
					String payInfo = data.getString("pay_info");
					LogUtils.i("AliSignInfo:" + payInfo);
					// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread,
					// and the result is handed to alipayCallback through SDKUtils.runMainThread.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 调用支付接口,获取支付结果
							try {
								PayTask alipay = new PayTask(getActivity());
								final String result = alipay.pay(payInfo,
										true);
								Runnable r = new Runnable() {
									@Override
									public void run() {
										alipayCallback(result);
									}
								};
								SDKUtils.runMainThread(r);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else {
					LogUtils.i("ali sign callback data empty!");
				}
			} else {
				ToastUtils.showShort("获取签名失败:" + json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付宝SDK付款回调
	 */
	public void alipayCallback(String result) {
		PayResult payResult = new PayResult(result);
		/**
		 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
		 */
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
			Toast.makeText(getActivity().getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
			// Success (9000) and cancel (6001) close the screen; pending (8000) and every other
			// status leave it open and are logged below.
			getActivity().finish();
		} else {
			// 支付确认中
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultStatus, "6001")) {
				Toast.makeText(getActivity(), "取消支付！", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			} else {
				// 其他值就可以判断为支付失败
				Toast.makeText(getActivity(), "支付失败:" + payResult.getMemo(), Toast.LENGTH_SHORT).show();
			}
			LogUtils.i("支付失败: " + resultStatus + ", " + payResult.getMemo());
		}
	}

	public void onHeepaySignCallback(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int code = json.getInt("ret");
			if (code == 0) {
				if (json.has("data") && json.getJSONObject("data") != null) {
					JSONObject data = json.getJSONObject("data");
					// All three ids must be present; if any is missing, the call logs the missing
					// field and returns without paying.
					if (!data.has("token_id") || data.getString("token_id") == null) {
						LogUtils.i("heepay sign callback data token_id empty!");
						return;
					}
					if (!data.has("agent_id") || data.getString("agent_id") == null) {
						LogUtils.i("heepay sign callback data agent_id empty!");
						return;
					}
					if (!data.has("order_id") || data.getString("order_id") == null) {
						LogUtils.i("heepay sign callback data order_id empty!");
						return;
					}
					String tokenId = data.getString("token_id");
					String agentId = data.getString("agent_id");
					String billNo = data.getString("order_id");
					LogUtils.i("HeepaySignInfo tokenId:" + tokenId + " billNo:" + billNo);
					// The plugin argument is token id, agent id and order id joined by commas in
					// that order, followed by a fixed trailing field.
					HeepayPlugin.pay(getActivity(), tokenId + "," + agentId + "," + billNo + ",30");
				} else {
					LogUtils.i("heepay sign callback data empty!");
				}
			} else {
				Toast.makeText(getActivity(), "获取签名失败:" + json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onYeepaySignCallback(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int code = json.getInt("ret");
			if (code == 0) {
				if (json.has("data") && json.getJSONObject("data") != null) {
					JSONObject data = json.getJSONObject("data");
					if (!data.has("pay_url") || data.getString("pay_url") == null) {
						LogUtils.i("yeepay sign callback data pay_url empty!");
						return;
					}
					LogUtils.i("yeepay pay_url:" + data.getString("pay_url"));
					// As in webPay, the URL goes through the static sUrl field before the web
					// activity starts and this activity finishes.
					PayWebActivity.sUrl = data.getString("pay_url");
					getActivity().startActivity(new Intent(getActivity(), PayWebActivity.class));
					getActivity().finish();
				} else {
					LogUtils.i("yeepay sign callback data empty!");
				}
			} else {
				ToastUtils.showShort("获取签名失败:" + json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
