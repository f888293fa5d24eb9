/*
 * Runs a queue of web tasks one after another, each a map whose "api" key names the MizarWebAPI to
 * call. loadData signals onBeginHardWork, then the listener fills in the head task's request
 * through onPrepareRequest and the request goes out through MizarWebService. A successful reply
 * moves the task to the finished list and starts the next. The first failure stops the run with
 * onCompleted(false, ...).
 */
package com.synonix.client.droid.synonix.service.webservice;

import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

// 按先后次序 根据标注的WebAPI 执行相关webservice
// 根据OnLoadDataListener 的监听函数 完成相关的请求,汇报,结果返回等要求
public class MizarWebTaskQueue extends EmLogedBasicClass {
	// data members
	private static final String TAG = "MizarWebTaskQueue";
	/**
	 * Holds HashMap tasks; the running task stays at the head until its reply succeeds.
	 */
	private Queue mTaskList;
	private Queue mFinishedList;
	private HashMap mCurTask;
	// Listener
	private OnLoadDataListener mOnLoadDataListener;

	// constructor
	public MizarWebTaskQueue(OnLoadDataListener ls)
	{
		mOnLoadDataListener = ls;
		mTaskList = new LinkedList();
		mFinishedList = new LinkedList();
	}

	// methods (static) ----------------------------------
	private static Queue buildDefaultTaskQueue()
	{
		Queue defaultTaskList = new LinkedList();
		HashMap tmpTask = new HashMap();

		tmpTask.put("api", MizarWebAPI.activity);
		tmpTask.put("name", "getActivities");

		defaultTaskList.add(tmpTask);
		return defaultTaskList;
	}

	// methods (instance) --------------------------------
	// data setting
	public void setupTasks(Queue tasks) {
		this.mTaskList = tasks;
	}

	// I. 处理各种外部包括(UI界面回调 ,其他处理回调)
	public void loadData()
	{
		doLoadData();
	}

	// II. 处理本身有关的内部函数(关联包装web服务)
	private void doLoadData() {
		mOnLoadDataListener.onBeginHardWork();
		performPerTask();
	}

	private void performPerTask() {
		// An empty queue ends the run as a success; for example, 3 done and none left gives
		// onCompleted(true, 3, 3).
		if (mTaskList.isEmpty()) {
			mOnLoadDataListener.onCompleted(true, mFinishedList.size(), mFinishedList.size() + mTaskList.size());
			return;
		}

		// element() only peeks, so the task is still counted in mTaskList while its request is in
		// flight.
		mCurTask = (HashMap) mTaskList.element();
		MizarWebAPI api = (MizarWebAPI) mCurTask.get("api");
		RequestEntity req = new RequestEntity(api, 100);
		req = assembleRequest(api, req);

		MizarWebService.requestWebService(req, new OnMizarWebServiceReturnListener() {
			@Override
			public void OnServiceReturn(ResponseEntity rspEntity) {
				handleServiceRsp(rspEntity);
			}
		});
	}

	private RequestEntity assembleRequest(MizarWebAPI api, RequestEntity req) {
		mOnLoadDataListener.onPrepareRequest(api, req);
		return req;
	}

	private void handleServiceRsp(ResponseEntity result) {
		MizarWebAPI api = result.getMizarWebAPI();
		// 更新进度显示
		mOnLoadDataListener.update(api, result, mFinishedList.size(), mTaskList.size() - 1);

		if (result.isSucess()) {
			// success post process
			String rawRspString = (String) result.getRspParam("raw_rsp_txt");
			processRawRsp(api, rawRspString);

			// save & next
			mFinishedList.add(mTaskList.remove());
			performPerTask();
		} else {
			// The failed task stays at the head, so calling loadData again retries from that task.
			mOnLoadDataListener.onCompleted(false, mFinishedList.size(), mFinishedList.size() + mTaskList.size());
		}
	}

	// III. 处理用户自定义的内部函数(关联包装web服务)
	private void processRawRsp(MizarWebAPI api, String rawRspString) {
		logi("processRawRsp:" + api + " rawRsp" + rawRspString);
	}

	// -- inner interface define ----------------------------------------------------------
	public interface OnLoadDataListener {
		void onBeginHardWork();

		void onPrepareRequest(MizarWebAPI api, RequestEntity req);

		void update(MizarWebAPI api, ResponseEntity rsp, int finishedTaskNum, int leftTaskNum);

		void onCompleted(boolean isSuccess, int finishedTaskNum, int totalTaskNum);
	}
}
