/*
 * Requests the app's init info from the server, but only when a network is available. On success
 * it parses the result into mInitApp and saves boot-image info when a start image URL is present.
 * It then sets the success flag, sends one message to the init-data handler and calls the success
 * callback. No network, an empty result and network errors each lead to the fail callback only,
 * and mInitApp and the success flag keep their previous values.
 */
package org.renretro.darentalk.common;

import android.os.Handler;
import android.os.Message;

import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.StringUtils;

import org.lanbevio.control.darentalk.BootImageController;
import org.lanbevio.control.darentalk.DataRequestController;
import org.lanbevio.control.darentalk.modal.InitApp;

public class CommonMethod {

    public static final int MESSAGE_INITAPP_SUCCESS = 200;

    public static final int MESSAGE_INITAPP_FAIL = 201;

    public static InitApp mInitApp;

    private static Handler mInitDataHandler = null;

    private static final String TAG = "CommonMethod";

    private static boolean sInitAppSuccess = false;

    /**
     * The method is synchronized on the class, so two threads cannot start requests at the same
     * moment. The first argument becomes the request type only if it is an Integer: a call with 3
     * sends type 3, and a call with "x" or no argument sends 0.
     */
    public static synchronized void requestInitInfo(InitAppCallBack mInitAppCallBack, Object... para) {
        int initType = 0;
        if (!StringUtils.isEmptyArray(para) && para[0] instanceof Integer) {
            switch ((Integer) para[0]) {
            default:
                initType = (Integer) para[0];
                break;
            }
        }

        boolean hasNetwork = true;
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(GlobalVar.globalContext) == null) {
            hasNetwork = false;
        }
        // With no network no request is made, and the fail callback runs at once on the caller's
        // thread.
        if (!hasNetwork) {
            // 当前无网络，不去请求initinfo接口
            if(mInitAppCallBack != null){
                mInitAppCallBack.onInitAppFailCallBack();
            }

        }else{

            DataRequestController.mIfaceInitAppTask.todo(GlobalVar.globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

                @Override
                public void onPostExecuteCallBack(Object... param) {
                    // An empty result array counts as failure.
                    if (!StringUtils.isEmptyArray(param)) {
                        mInitApp = (InitApp) DataRequestController.mIfaceInitAppTask.paras(GlobalVar.globalContext, param[0]);

                        // The boot-image controller is created here if needed, before it is used
                        // just below.
                        if (GlobalVar.gBootImageController == null) {
                            GlobalVar.gBootImageController = new BootImageController(GlobalVar.globalContext);
                        }

                        if (mInitApp != null && mInitApp.start != null && !StringUtils.isEmpty(mInitApp.start.p_url) && GlobalVar.gBootImageController != null) {
                            GlobalVar.gBootImageController.saveBootImageInfo();
                        }

                        // Once true, this flag stays true, because nothing in this class sets it
                        // back to false.
                        sInitAppSuccess = true;
                        sendInitDataMessage(MESSAGE_INITAPP_SUCCESS);
                        if (mInitAppCallBack != null) {
                            mInitAppCallBack.onInitAppSuccessCallBack();
                        }

                    }
                    else {

                        if (mInitAppCallBack != null) {
                            mInitAppCallBack.onInitAppFailCallBack();
                        }
                    }

                }

                @Override
                public void onNetWorkException(Object... param) {

                    if (mInitAppCallBack != null) {
                        mInitAppCallBack.onInitAppFailCallBack();
                    }
                }
            }, initType);
        }
    }

    public static void requestInitInfo(Object... para) {
        // Same request with no callback, so the caller learns the outcome only from
        // getInitAppSuccess or the handler message.
        requestInitInfo(null, para);
    }

    public interface InitAppCallBack {
        public void onInitAppSuccessCallBack();

        public void onInitAppFailCallBack();
    }


    public static boolean getInitAppSuccess() {
        return sInitAppSuccess;
    }


    public static Handler getInitDataHandler() {
        return mInitDataHandler;
    }

    private static void sendInitDataMessage(int msgWhat) {
        if (getInitDataHandler() != null) {
            Message message = new Message();
            message.what = msgWhat;
            // The reference is dropped right after sending, so one handler receives at most one
            // success message.
            getInitDataHandler().sendMessage(message);
            releaseInitDataHandler();
        }
    }

    private static void releaseInitDataHandler() {
        mInitDataHandler = null;
    }
}
