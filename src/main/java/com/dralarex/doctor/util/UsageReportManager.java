/*
 * Records usage events in a local store and uploads them to a report URL over HTTP. putHit formats
 * one pipe-joined line per event and inserts it through UsageReportDao. reportHits starts a
 * background thread running dispatch, which peeks up to 40 stored records, sends them in batches
 * of five, deletes the ones the server accepted, and repeats while every record got through and
 * more remain. Both paths do nothing when IS_REPORT is false. All requests share one static cookie
 * store, so cookies set by the server carry over between batches.
 */
package com.dralarex.doctor.util;

import android.util.Log;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.common.CommonDataHandler;
import com.dralarex.doctor.controller.BaseController;
import com.dralarex.doctor.entity.ReportEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class UsageReportManager extends BaseController {

	/** 是否上报数据标识位 **/
	public static final boolean IS_REPORT = AppAssembly.isReportUsage();

	/** cookie缓存 **/
	private static CookieStore cookieStore;

	/**
	 * Created on the first getInstance call; the second null check inside the class lock stops two
	 * racing threads from each building an instance.
	 */
	private static UsageReportManager instance;
	private static final String TAG = "UsageReportManager";

	/**
	 * Turns the collected report lines into the request parameter map in createReportHit.
	 */
	private CommonDataHandler mCommonDataHandler;

	/** 每批上报条数 **/
	private static final int maxDispatchNum = 5;

	/**
	 * 得到本类实例对象（单例）
	 * 
	 */
	public static UsageReportManager getInstance() {
		if (instance == null) {
			synchronized (UsageReportManager.class) {
				if (instance == null) {
					instance = new UsageReportManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 构造函数
	 * 
	 */
	private UsageReportManager() {
		mCommonDataHandler = new CommonDataHandler();
	}

	/**
	 * 记录一条上报数据
	 * 
	 * @param hitType
	 *            记录类型
	 * @param content
	 *            上报内容，以'|'拼接在日期、应用类型、设备类型和版本号之后
	 * 
	 */
	public void putHit(int hitType, String... content) {
		// A call with no content stores nothing, so every stored line has at least one field after
		// the four fixed ones.
		if (!IS_REPORT || content == null || content.length == 0) {
			return;
		}
		// 组装上报数据
		ReportEntity entity = new ReportEntity();
		entity.reportType = hitType;

		StringBuffer sbf = new StringBuffer();
		String date = StringUtils.date2str(new Date());
		int appType = 1;
		int devType = 3;
		String version = AppUtils.getVersion(MainApp.getContext());
		// For content ("a", "b") the result is date|1|3|version|a|b once the trailing pipe is
		// removed below; a null element is appended as the text null.
		sbf.append(date).append('|').append(appType).append('|').append(devType)
				.append('|').append(version).append('|');
		for (int j = 0; j < content.length; j++) {
			sbf.append(content[j]).append('|');
		}
		// 剔除末尾'|'
		sbf.deleteCharAt(sbf.length() - 1);
		entity.reportContent = sbf.toString();
		new UsageReportDao().insert(entity);
		Log.w(TAG, entity.reportContent);
	}

	/**
	 * 上报
	 */
	public void reportHits() {
		// Runs the upload off the calling thread, since dispatch blocks on network requests with
		// timeouts of up to 30 seconds each.
		new Thread(new Runnable() {
			@Override
			public void run() {
				dispatch();
			}
		}, "reportThread").start();
	}

	/**
	 * 上报更新集合
	 * 
	 */
	public synchronized void dispatch() {
		// The method is synchronized, so runs started by repeated reportHits calls take turns
		// rather than peeking and sending the same rows at once.
		if (!IS_REPORT) {
			return;
		}
		UsageReportDao dao = new UsageReportDao();
		// Reads up to 40 records without removing them; rows leave the store only after the server
		// has accepted them.
		ArrayList<ReportEntity> reports = dao.peekHit(40);
		if (reports.isEmpty()) {
			return;
		}
		// 已上报条数
		int dispatched = 0;
		if (!reports.isEmpty()) {
			dispatched += dispatch(reports, AppAssembly.getReportUrl(), dao);
		}
		// 如果本次全部上报成功并且数据库里还有则继续上报
		if (dispatched == reports.size() && dao.getSurplusNum() > 0) {
			// Another round starts only when this whole round succeeded, so a failing server ends
			// the loop and the remaining rows wait for a later reportHits call.
			dispatch();
		}
	}

	/**
	 * 分批上报并删除已上报的记录
	 * 
	 * @return int 已上报条数
	 */
	private int dispatch(ArrayList<ReportEntity> rep, String url,
			UsageReportDao dao) {
		int dispatched;
		dispatched = dispatchBatches(rep, url);
		// Batches are sent in list order, so the accepted records are the first dispatched entries
		// and deleting this prefix removes exactly those.
		dao.deleteHits(rep.subList(0, Math.min(dispatched, rep.size())));
		return dispatched;
	}

	/**
	 * 将前maxRep条记录组装成上报请求参数
	 * 
	 * @return 请求参数集合
	 * 
	 */
	private ArrayList<NameValuePair> createReportHit(
			ArrayList<ReportEntity> reports, int maxRep) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		List<String> list = new ArrayList<String>();
		// Reads indexes 0 to maxRep - 1, so maxRep must not exceed the list size.
		for (int i = 0; i < maxRep; i++) {
			ReportEntity entity = (ReportEntity) reports.get(i);
			list.add(entity.reportContent);
		}
		Map<String, String> map = mCommonDataHandler.getReportParams(list);
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = map.get(key);
			// Each map entry becomes one form field, in the map's own key iteration order.
			params.add(new BasicNameValuePair(key, value));
		}
		return params;
	}

	/**
	 * 分批次上传：最多40条记录，每批五条，某批失败则停止
	 * 
	 * @param reports
	 * @return 已上报条数
	 */
	private int dispatchBatches(ArrayList<ReportEntity> reports, String url) {
		ArrayList<NameValuePair> params;
		int dispatched = 0;
		// Caps a round at 40 records even if more were passed in.
		int maxRep = Math.min(reports.size(), 40);

		// Fewer than five records go out as a single request and are counted all or none.
		if (maxRep < maxDispatchNum) {
			params = createReportHit(reports, maxRep);
			if (report(params, url)) {
				dispatched = maxRep;
			}
		} else {
			ArrayList<ReportEntity> ready4re = new ArrayList<ReportEntity>(
					maxDispatchNum);
			int count = 0;
			for (int i = 0; i < maxRep; i++) {
				count++;
				ready4re.add(reports.get(i));
				// Example: 12 records send 5, then 5, and the remaining 2 go after the loop; if
				// the second request fails, the method returns 5.
				if (count >= maxDispatchNum) {
					params = createReportHit(ready4re, count);
					if (report(params, url)) {
						dispatched += count;
						// Clearing the buffer after a success lets the same list collect the next
						// five.
						ready4re.clear();
						count = 0;
					} else {
						// Stopping at the first failed batch keeps the accepted records a prefix
						// of the list, which the delete in dispatch relies on.
						return dispatched;
					}
				}
			}
			// 遍历完成后剩余不足一批的数据一并上报
			int surplus = ready4re.size();
			// A failed final partial batch is not counted, so those records stay stored.
			if (surplus > 0) {
				params = createReportHit(ready4re, surplus);
				if (report(params, url)) {
					dispatched += surplus;
				}
			}
		}
		return dispatched;
	}

	/**
	 * 上报方法
	 * 
	 * @param params
	 * @return boolean true:上报成功
	 * 
	 */
	private boolean report(ArrayList<NameValuePair> params, String url) {
		boolean result = false;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// 复用cookieStore
			if (cookieStore != null) {
				// Each call builds a new client, so reusing the store from the previous request is
				// what sends its cookies again.
				httpClient.setCookieStore(cookieStore);
			}

			HttpPost httpPost = new HttpPost(url);
			if (params != null) {
				HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpPost.setEntity(entity);
			}
			// The connect timeout and the socket read timeout are both 30 seconds.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
			HttpResponse httpResp = httpClient.execute(httpPost);
			// success result = true || error result = false
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Only status 200 counts as delivered; any other code or a thrown exception leaves
				// result false.
				result = true;
			}
			Log.w(TAG, "report res=" + result);
			// The cookie store is saved for the next request only when execute returned without
			// throwing.
			cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
		} catch (Exception e) {

		} finally {
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				// Shutting down the connection manager releases the connections opened by this
				// per-call client.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	public void testname() {
		for (int i = 0; i < 52; i++) {
			putHit(ReportEntity.RepType.REP_TYPE_DAILY.getValue(), "abc",
					"def", i + "");
			if (i == 1) {
				putHit(ReportEntity.RepType.REP_TYPE_INSTALL.getValue(), "abc",
						"def", i + "");
			}
		}
	}
}
