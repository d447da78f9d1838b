/*
 * Background task that calls mDownloadOp.deleteUnfinishDownloadRecord with no arguments and stores
 * no response data.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

/*
 * 删除未完成状态的下载影片数据信息
 */
public class DBTaskDeleteUnfinishedDownloadObject extends AbstractTask {

	public DBTaskDeleteUnfinishedDownloadObject(CallBack callBack) {
		super(callBack);
	}

	@Override
	protected void doInBackground() {
		DBOperatorFactory.mDownloadOp.deleteUnfinishDownloadRecord();
	}

}
