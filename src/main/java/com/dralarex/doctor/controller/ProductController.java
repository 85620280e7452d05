package com.dralarex.doctor.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.entity.FreeServiceListEntity;
import com.dralarex.doctor.entity.HealthRecordListEntity;
import com.dralarex.doctor.entity.HealthRecordTypeEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.OrderDetailEntity;
import com.dralarex.doctor.entity.OrderEntity;
import com.dralarex.doctor.entity.OrderItemEntity;
import com.dralarex.doctor.entity.OrderListEntity;
import com.dralarex.doctor.entity.ProductDetialEntity;
import com.dralarex.doctor.entity.ServiceEntity;
import com.dralarex.doctor.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Controller for products, VIP services, purchase orders, payment, activation and health records.
 * Like AdditionController, each method hands the callback a parsed entity when the server's result
 * flag is true, the JsonResultEntity when it is false, and null when the response is null or the
 * request fails. The status and activation calls hand over the JsonResultEntity in both cases.
 */
public class ProductController extends BaseController {
	protected static final String TAG = "ProductController";

	/**
	 * 支付宝支付结果的消息类型，BaseActivity.getPayHandler 处理 what == 1
	 */
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * This is created lazily on the first getInstance() call and kept for the life of the process.
	 */
	private static ProductController controller;

	private Refresh mRefresh;

	public static ProductController getInstance() {
		if (controller == null) {
			controller = new ProductController();
		}
		return controller;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setRefresh(Refresh mRefresh) {
		this.mRefresh = mRefresh;
	}

	/**
	 * This does nothing when no listener has been set.
	 */
	public void doRefresh() {
		if (mRefresh != null) {
			mRefresh.refresh();
		}
	}

	/**
	 * 我的VIP：服务包列表、剩余次数、是否有待付款订单
	 * 
	 * @param startIndex
	 * @param callback
	 *            返回ServiceEntity成功，返回JsonResultEntity失败
	 */
	public void getVipDetail(int startIndex, final SimpleCallback callback) {
		mEngine.getVipDetail(startIndex,
				beanListener(ServiceEntity.class, callback), errorListener(callback));
	}

	/**
	 * 服务礼包列表
	 * 
	 * @param callback
	 *            返回List&lt;FreeServiceListEntity&gt;成功，返回JsonResultEntity失败
	 */
	public void getServiceList(final SimpleCallback callback) {
		// The anonymous TypeToken subclass keeps the element type at runtime. With a bare List
		// type, the items would not be parsed as FreeServiceListEntity.
		mEngine.getServiceList(listListener(new TypeToken<List<FreeServiceListEntity>>() {
		}.getType(), callback), errorListener(callback));
	}

	/**
	 * 服务包详情
	 * 
	 * @param productId
	 * @param callback
	 *            返回ProductDetialEntity成功，返回JsonResultEntity失败
	 */
	public void getProductDetail(long productId, final SimpleCallback callback) {
		mEngine.getProductDetail(productId,
				beanListener(ProductDetialEntity.class, callback), errorListener(callback));
	}

	/**
	 * 生成订单
	 * 
	 * @param productId
	 * @param payType
	 * @param callback
	 *            返回OrderEntity成功，返回JsonResultEntity失败
	 */
	public void createOrder(long productId, int payType,
			final SimpleCallback callback) {
		mEngine.createOrder(productId, payType,
				beanListener(OrderEntity.class, callback), errorListener(callback));
	}

	/**
	 * 提交订单
	 * 
	 * @param productId
	 * @param payType
	 *            1 线上支付（支付宝） 2 线下支付
	 * @param callback
	 *            线下返回OrderEntity（收款账户），线上返回OrderDetailEntity（去支付），失败返回JsonResultEntity
	 */
	public void addPurchaseOrder(long productId, final int payType,
			final SimpleCallback callback) {
		// The parse class depends on payType. 2 (offline) parses as OrderEntity. Any other value,
		// including 1, parses as OrderDetailEntity.
		mEngine.addPurchaseOrder(productId, payType,
				beanListener(payType == 2 ? OrderEntity.class : OrderDetailEntity.class, callback),
				errorListener(callback));
	}

	/**
	 * 订单列表
	 * 
	 * @param index
	 * @param status
	 *            0 全部 1 待付款 2 已付款 10 激活（未激活和已激活）
	 * @param callback
	 *            返回OrderListEntity成功，返回JsonResultEntity失败
	 */
	public void getOrderList(int index, int status,
			final SimpleCallback callback) {
		mEngine.getOrderList(index, status,
				beanListener(OrderListEntity.class, callback), errorListener(callback));
	}

	/**
	 * 更改订单状态（2 已付款 3 取消）
	 * 
	 * @param id
	 * @param status
	 * @param callback
	 *            返回JsonResultEntity，由调用方判断isResult
	 */
	public void updateOrderState(long id, int status,
			final SimpleCallback callback) {
		// status is passed through unchecked. The callback gets the JsonResultEntity whether the
		// change succeeded or not.
		mEngine.updateOrderStatus(id, status, resultListener(callback), errorListener(callback));
	}

	/**
	 * 订单详情
	 * 
	 * @param id
	 *            订单ID
	 * @param callback
	 *            返回OrderDetailEntity成功，返回JsonResultEntity失败
	 */
	public void detailOrder(long id, final SimpleCallback callback) {
		mEngine.detailOrder(id, beanListener(OrderDetailEntity.class, callback),
				errorListener(callback));
	}

	/**
	 * 线下付款信息
	 * 
	 * @param orderId
	 * @param callback
	 *            返回OrderEntity（收款账户）成功，返回JsonResultEntity失败
	 */
	public void detailUnderLinePay(long orderId, final SimpleCallback callback) {
		mEngine.detailUnderLinePay(orderId, beanListener(OrderEntity.class, callback),
				errorListener(callback));
	}

	/**
	 * 保存支付宝支付记录
	 * 
	 * @param out_trade_no
	 *            订单号
	 * @param seller_email
	 * @param total_fee
	 * @param callback
	 *            返回JsonResultEntity
	 */
	public void payRecord(String out_trade_no, String seller_email,
			double total_fee, final SimpleCallback callback) {
		mEngine.payRecord(out_trade_no, seller_email, total_fee,
				resultListener(callback), errorListener(callback));
	}

	/**
	 * 支付失败推送
	 * 
	 * @param callback
	 *            返回JsonResultEntity
	 */
	public void failPayPush(final SimpleCallback callback) {
		mEngine.failPayPush(resultListener(callback), errorListener(callback));
	}

	/**
	 * 激活服务（第一步：激活码）
	 * 
	 * @param code
	 *            激活码
	 * @param callback
	 *            返回JsonResultEntity；message 为空串时需要短信验证（第二步）
	 */
	public void activateService(String code, final SimpleCallback callback) {
		mEngine.activateService(code, resultListener(callback), errorListener(callback));
	}

	/**
	 * 激活码验证：向激活码绑定的手机发短信验证码
	 * 
	 * @param code
	 *            激活码
	 * @param callback
	 *            返回JsonResultEntity
	 */
	public void activateServiceCode(String code, final SimpleCallback callback) {
		mEngine.activateServiceCode(code, resultListener(callback), errorListener(callback));
	}

	/**
	 * 激活服务（第二步：激活码 + 短信验证码）
	 * 
	 * @param activeCode
	 *            激活码
	 * @param code
	 *            短信验证码
	 * @param callback
	 *            返回JsonResultEntity
	 */
	public void activateServiceTwo(String activeCode, String code,
			final SimpleCallback callback) {
		mEngine.activateServiceTwo(activeCode, code, resultListener(callback),
				errorListener(callback));
	}

	/**
	 * 健康档案类型
	 * 
	 * @param callback
	 *            返回List&lt;HealthRecordTypeEntity&gt;成功，返回JsonResultEntity失败
	 */
	public void listHealthRecordType(final SimpleCallback callback) {
		mEngine.listHealthRecordType(listListener(new TypeToken<List<HealthRecordTypeEntity>>() {
		}.getType(), callback), errorListener(callback));
	}

	/**
	 * 健康档案列表
	 * 
	 * @param index
	 * @param type
	 *            档案类型，0 表示全部
	 * @param callback
	 *            返回HealthRecordListEntity成功，返回JsonResultEntity失败
	 */
	public void getHealthRecordList(int index, long type,
			final SimpleCallback callback) {
		mEngine.getHealthRecordList(index, type,
				beanListener(HealthRecordListEntity.class, callback), errorListener(callback));
	}

	/**
	 * The server's JsonResultEntity whatever its result flag; null for a null response.
	 */
	private Response.Listener<JSONObject> resultListener(final SimpleCallback callback) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The message is never parsed here; callers read the result flag and message
				// themselves.
				onCallback(callback, response == null ? null : getJsonResult(response));
			}
		};
	}

	/**
	 * The message parsed as cls when the result flag is true, else the JsonResultEntity; null for
	 * a null response.
	 */
	private Response.Listener<JSONObject> beanListener(final Class<?> cls,
			final SimpleCallback callback) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				// The message is parsed as cls only when the result flag is true. Otherwise the
				// callback receives the JsonResultEntity unchanged.
				onCallback(callback, res.isResult()
						? JsonUtils.jsonToBean(getMessage(response), cls) : res);
			}
		};
	}

	/**
	 * The message parsed as a list of the given type when the result flag is true, else the
	 * JsonResultEntity; null for a null response.
	 */
	private Response.Listener<JSONObject> listListener(final Type type,
			final SimpleCallback callback) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				// This is the same rule as beanListener, but the message is parsed as a list of
				// the given type.
				onCallback(callback, res.isResult()
						? JsonUtils.jsonToList(getMessage(response), type) : res);
			}
		};
	}

	/**
	 * A failed request hands the callback null.
	 */
	private Response.ErrorListener errorListener(final SimpleCallback callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The VolleyError is dropped, so callers cannot tell a timeout from a server or
				// parse error.
				onCallback(callback, null);
			}
		};
	}

	/**
	 * 支付宝支付（订单详情页、提交订单后）
	 * 
	 * @param entity
	 * @param handler
	 *            接收支付结果（what == SDK_PAY_FLAG，obj 为结果串）
	 * @param activity
	 */
	public void doPay(OrderDetailEntity entity, Handler handler,
			Activity activity) {
		// entity must not be null; its code, name and price become the Alipay order fields.
		doPay(entity.getCode(), entity.getName(), entity.getPrice(), handler,
				activity);
	}

	/**
	 * 支付宝支付（订单列表）
	 */
	public void doPay(OrderItemEntity entity, Handler handler, Activity activity) {
		doPay(entity.getCode(), entity.getName(), entity.getPrice(), handler,
				activity);
	}

	/**
	 * 调起支付宝：支付在子线程中进行，结果以消息发给handler
	 */
	private void doPay(String code, String name, double price,
			final Handler handler, final Activity activity) {
		// The order string is built on the calling thread before the worker thread starts.
		final String payInfo = getOrderInfo(code, name, price);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// pay() blocks until the user leaves the Alipay screen, so it runs on this new
				// thread. The result reaches the caller only through handler.
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// handler must not be null. The message is handled on the thread that owns
				// handler.
				handler.sendMessage(msg);
			}
		};
		new Thread(payRunnable).start();
	}

	/**
	 * 支付宝订单信息：订单号、商品名称、金额（元）
	 */
	private String getOrderInfo(String code, String name, double price) {
		// Example: code "A1", name "VIP", price 99.0 gives
		// out_trade_no="A1"&subject="VIP"&body="VIP"&total_fee="99.0". The name fills both subject
		// and body.
		String orderInfo = "out_trade_no=" + "\"" + code + "\"";
		orderInfo += "&subject=" + "\"" + name + "\"";
		orderInfo += "&body=" + "\"" + name + "\"";
		// The price is a double joined as Java prints it, so 99 becomes "99.0".
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		return orderInfo;
	}

	/**
	 * Hook that lets the order screens ask the order list to reload through the singleton.
	 */
	public interface Refresh {
		void refresh();
	}
}
