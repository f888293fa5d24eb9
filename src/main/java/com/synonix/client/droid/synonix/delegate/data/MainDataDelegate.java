/*
 * Runs a queue of web requests strictly one after another to preload main-screen data. Each task
 * is a map with an "api" entry (a MizarWebAPI) and a "name" entry used as the cache key.
 * performPerTask peeks the head task, builds and sends its request; on success the raw response
 * text is cached under the task name, the task moves to the finished list, and the next task is
 * sent from inside the callback. The first failure stops the run, leaving the failed task at the
 * head of the pending queue.
 */
package com.synonix.client.droid.synonix.delegate.data;

import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.service.webservice.OnMizarWebServiceReturnListener;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class MainDataDelegate extends EmLogedBasicClass {

    private static final String TAG = "MainDataDelegate";

    private OnLoadDataListener mOnLoadDataListener;
    /**
     * Pending tasks; the head is the task currently in flight and is removed only after its
     * request succeeds.
     */
    private Queue mTaskList;
    private Queue mFinishedList;
    /**
     * Head task of the current request, read by processRawRsp for the cache key.
     */
    private HashMap mCurTask;

    public MainDataDelegate(OnLoadDataListener listener) {
        super();
        mOnLoadDataListener = listener;
        mTaskList = new LinkedList();
        mFinishedList = new LinkedList();
    }

    /**
     * Builds eight tasks in a fixed order, which is also the request order; two names differ from
     * their API, such as activity cached as getActivities.
     */
    public static Queue buildDefaultTaskQueue() {
        Queue<HashMap> defaultTaskList = new LinkedList<>();
        HashMap<String,Object> tmpTask;


        tmpTask = new HashMap<String,Object>();
        tmpTask.put("api", MizarWebAPI.activity);
        tmpTask.put("name", "getActivities");
        defaultTaskList.add(tmpTask);

        tmpTask = new HashMap<>();
        tmpTask.put("api", MizarWebAPI.getHomeBanner);
        tmpTask.put("name", "getHomeBanner");
        defaultTaskList.add(tmpTask);

        tmpTask = new HashMap<>();
        tmpTask.put("api", MizarWebAPI.getAdvs);
        tmpTask.put("name", "getAdvs");
        defaultTaskList.add(tmpTask);

        tmpTask = new HashMap<>();
        tmpTask.put("api", MizarWebAPI.getUserIncomeDetails);
        tmpTask.put("name", "getUserIncomeDetails");
        defaultTaskList.add(tmpTask);

        tmpTask = new HashMap<>();
        tmpTask.put("api", MizarWebAPI.getMediaList);
        tmpTask.put("name", "getMediaList");
        defaultTaskList.add(tmpTask);

        tmpTask = new HashMap<>();
        tmpTask.put("api", MizarWebAPI.getNewsList);
        tmpTask.put("name", "getNewsList");
        defaultTaskList.add(tmpTask);

        tmpTask = new HashMap<>();
        tmpTask.put("api", MizarWebAPI.getWatcherDefaultVideos);
        tmpTask.put("name", "getWatcherDefaultVideos");
        defaultTaskList.add(tmpTask);


        tmpTask = new HashMap<>();
        tmpTask.put("api", MizarWebAPI.mallProducts);
        tmpTask.put("name", "getMallProducts");
        defaultTaskList.add(tmpTask);


        // 向list中放入一个task表示一个单独的webservice请求
        return defaultTaskList;
    }


    /**
     * The given queue is used directly and drained as tasks succeed; without this call the empty
     * queue from the constructor makes loadData complete at once with 0 finished and 0 left.
     */
    public void setupTasks(Queue tasks) {
        mTaskList = tasks;

    }

    public void loadData() {
        doLoadData();
    }

    private void doLoadData() {
        mOnLoadDataListener.onBeginHardWork();

        performPerTask();
    }

    /**
     * Called once per task, first from doLoadData and then from each successful response, so only
     * one request is outstanding at a time.
     */
    private void performPerTask() {
        if (mTaskList.isEmpty()) {
            mOnLoadDataListener.onCompleted(true, mFinishedList.size(), mTaskList.size());
            return;
        }
        // element() peeks without removing, so a failed task stays at the head and a later
        // loadData retries it first.
        mCurTask = (HashMap)mTaskList.element();
        MizarWebAPI api = (MizarWebAPI)mCurTask.get("api");
        RequestEntity req = new RequestEntity(api, 100);

        req = assembleRequest(api, req);

        MizarWebService.requestWebService(req, new OnMizarWebServiceReturnListener() {
            @Override
            public void OnServiceReturn(final ResponseEntity rspEntity) {
                handleServiceRsp(rspEntity);
            }
        });
    }

    /**
     * Only activity and getUserIncomeDetails get a userId parameter; the listener then adds shared
     * parameters to the same request object, which is returned.
     */
    private RequestEntity assembleRequest(MizarWebAPI api, RequestEntity req) {
        switch (api) {
            case activity:
                req.addReqParam("userId", CommonPropertyProvider.User.getUserId());
                break;
            case getUserIncomeDetails:
                req.addReqParam("userId", CommonPropertyProvider.User.getUserId());
                break;
            default:
                break;
        }


        // 公用request生成入口在这里
        mOnLoadDataListener.onPrepareRequest(api, req);

        return req;
    }

    private void handleServiceRsp(final ResponseEntity result) {
        MizarWebAPI api = result.getMizarWebAPI();
        // 此回调放在此处来实现更新进度刷新
        mOnLoadDataListener.update(api, result, mFinishedList.size(), mTaskList.size() - 1);


        if (result.isSucess()) {
            String rawRspString = (String) result.getRspParam("raw_rsp_txt");
            processRawRsp(api, rawRspString);
            // Moving the head to the finished list must come after processRawRsp, which still
            // reads mCurTask for this task.
            mFinishedList.add(mTaskList.remove());

            performPerTask();

        } else {
            // Left counts the failed task; if the third of eight fails, this reports 2 finished
            // and 6 left.
            mOnLoadDataListener.onCompleted(false, mFinishedList.size(), mTaskList.size());
        }
    }

    private void processRawRsp(MizarWebAPI api, String rawRspString) {
        logi("processRawRsp:" + api + " rawRsp" + rawRspString);

        // The cache key comes from the task's name entry, not from the API value.
        MainDataCacheHelper.putCache((String)mCurTask.get("name"), rawRspString);
    }

    /**
     * Progress callbacks: onBeginHardWork at start, update for every reply, onPrepareRequest
     * before each send, onCompleted once at the end or on the first failure.
     */
    public interface OnLoadDataListener {
        void onBeginHardWork();
        void update(MizarWebAPI api, ResponseEntity result, int finished, int left);
        void onCompleted(boolean hardWorked, int finished, int left);
        void onPrepareRequest(MizarWebAPI api, RequestEntity req);
    }
}
