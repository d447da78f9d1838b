package org.lanbevio.control.darentalk;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.database.AbstractTask;

import java.util.HashMap;
import java.util.Map;

import org.renretro.darentalk.common.GlobalVar;
import org.lanbevio.control.darentalk.db.task.DBTaskSaveAlbumObj;
import org.lanbevio.control.darentalk.httpapi.IfaceFeedbackTask;
import org.lanbevio.control.darentalk.httpapi.IfaceGetHomeDataTask;
import org.lanbevio.control.darentalk.httpapi.IfaceGetPlayInfoTask;
import org.lanbevio.control.darentalk.httpapi.IfaceInitAppTask;
import org.lanbevio.control.darentalk.httpapi.IfacePushMsgTask;
import org.lanbevio.control.darentalk.httpapi.IfaceUserCommentTask;
import org.lanbevio.control.darentalk.httpapi.IfaceUserRevokeHateTask;
import org.lanbevio.control.darentalk.httpapi.IfaceUserRevokeLikeTask;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal.HomeData;

public class DataRequestController {
    public static final int DATA_FROM_DB = 0;
    public static final int DATA_FROM_NETWORK = 1;

    private static final String TAG_GET_PLAY_INFO = "IfaceGetPlayInfoTask";

    public static final BaseIfaceDataTask mIfaceInitAppTask = new IfaceInitAppTask();

    public static final BaseIfaceDataTask mHomeDataTask = new IfaceGetHomeDataTask();
    public static final BaseIfaceDataTask mRevokeLikeTask = new IfaceUserRevokeLikeTask();
    public static final BaseIfaceDataTask mRevokeHateTask = new IfaceUserRevokeHateTask();
    public static final BaseIfaceDataTask mCommentTask = new IfaceUserCommentTask();
    public static final BaseIfaceDataTask mfeedbackTask = new IfaceFeedbackTask();
    public static final BaseIfaceDataTask mGetPlayInfoTask = new IfaceGetPlayInfoTask();

    public static final BaseIfaceDataTask mIfacePushMsgTask = new IfacePushMsgTask();

    /**
     * Raw home response from this instance's latest request; null until one returns a first result
     * that is not an Integer.
     */
    private String mCurrentHomeData;

    public DataRequestController() {


    }


    public void initApp() {
    }

    public void getHomePageData(final IDataTask.AbsOnAnyTimeCallBack callback, int cid, int asn, int anu, int mnu) {

        mHomeDataTask.todo(GlobalVar.globalContext, "mHomeDataTask",
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {

                        // An Integer first result is not stored, so an earlier response stays
                        // available through getHomeDataJson; any other first result is cast to
                        // String and kept.
                        if (objects != null && !(objects[0] instanceof Integer)) {
                            mCurrentHomeData = (String) objects[0];
                        }


                        // Parsing runs on objects[0] whether or not it was stored, and the caller
                        // receives the resulting HomeData.
                        HomeData homeData = (HomeData) mHomeDataTask.paras(GlobalVar.globalContext, objects[0]);
                        if (callback != null) {
                            callback.onPostExecuteCallBack(homeData);
                        }
                    }
                }, cid, asn, anu, mnu);
    }

    public String getHomeDataJson() {
        return mCurrentHomeData;
    }

    public HomeData getHomeDataObjFromJson(String jsonStr) {
        return (HomeData) mHomeDataTask.paras(GlobalVar.globalContext, jsonStr);
    }

    public void getPlayInfo(int tvId, final IDataTask.AbsOnAnyTimeCallBack callback) {

        mGetPlayInfoTask.todo(GlobalVar.globalContext, TAG_GET_PLAY_INFO,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {

                        // Unlike the home request, the raw response is not kept; the parsed object
                        // is passed on untyped.
                        Object playInfo = mGetPlayInfoTask
                                .paras(GlobalVar.globalContext, objects[0]);
                        if (callback != null) {
                            callback.onPostExecuteCallBack(playInfo);
                        }
                    }
                }, tvId);
    }

    public void addAlbumData(_A album) {
        // Wraps the argument in a one-entry map keyed by its _id and queues a DBTaskSaveAlbumObj
        // on the shared DB queue; the completion callback does nothing with the response.
        Map<Integer, Object> albumArray = new HashMap<Integer, Object>();
        albumArray.put(album._id, album);
        ControllerManager
                .getsDBQueueController()
                .addDBTask(
                        new DBTaskSaveAlbumObj(albumArray, null, new AbstractTask.CallBack() {
                            @Override
                            public void callBack(int responseCode, Object responseData) {

                            }
                        }));
    }
}
