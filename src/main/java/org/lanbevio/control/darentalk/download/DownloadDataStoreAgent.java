/*
 * Persists download-record changes for the download layer by turning each update or delete into a
 * database task on the shared DB queue. The tasks get null callbacks, so completion is not
 * observed here. synchronized only serializes the enqueueing, not the database work.
 */
package org.lanbevio.control.darentalk.download;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.controllerlayer.filedownload.IDownloadDataStoreUpdateAgent;

import java.util.List;

import org.lanbevio.control.darentalk.db.task.DBTaskDeleteDownloadObject;
import org.lanbevio.control.darentalk.db.task.DBTaskUpdateDownloadRecord;

/**
 * 下载数据更新Agent类
 *
 */
public class DownloadDataStoreAgent implements IDownloadDataStoreUpdateAgent {

	@Override
	public synchronized void updateDownloadRecord(final DownloadObject dObj) {
		DBTaskUpdateDownloadRecord task = new DBTaskUpdateDownloadRecord(dObj, null);
		ControllerManager.getsDBQueueController().addDBTask(task);
	}
	@Override
	public synchronized void deleteDownloadObject(List<DownloadObject> dObjs) {
		DBTaskDeleteDownloadObject task = new DBTaskDeleteDownloadObject(dObjs, null);
		ControllerManager.getsDBQueueController().addDBTask(task);
	}
}
