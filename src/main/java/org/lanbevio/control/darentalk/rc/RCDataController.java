/*
 * Holds an in-memory list of at most three local history records for the empty user id and passes
 * saves and deletes to the DB task queue. Saves and deletes reach only the database. The in-memory
 * list is set by init and changed again only by deleteAll, so getAll can differ from what is
 * stored. init must run before getAll or deleteAll, or mList is null.
 */
package org.lanbevio.control.darentalk.rc;

import com.garveno.controllerlayer.ControllerManager;

import java.util.ArrayList;
import java.util.List;

import org.lanbevio.control.darentalk.db.task.DBOperatorFactory;
import org.lanbevio.control.darentalk.db.task.DBTaskDeleteRC;
import org.lanbevio.control.darentalk.db.task.DBTaskSaveRC;
import org.lanbevio.control.darentalk.modal.RC;

public class RCDataController {

	private static final int RC_LIMIT = 3;
	
	private List<RC> mList;
	private String uid;
	
	
	public void init(){
		uid = "";
		mList = new ArrayList<RC>(RC_LIMIT);
		// The empty list built above is replaced by the database result. That result is cut to its
		// first RC_LIMIT entries as a subList view.
		mList = DBOperatorFactory.mRCOp.getLocalRc(uid);
		if(mList.size()>RC_LIMIT)
			mList = mList.subList(0, RC_LIMIT);
	}
	
	/**
	 * The per-item call with persistent false does nothing; the whole list is queued as a single
	 * batch save.
	 */
	public void save(List<RC> list) {
		for (RC t : list) {
			save(t,false);
		}
		persistentSave(list);
	}
	
	public void save(RC t){
		save(t,true);
	}
	
	private void save(RC t,boolean persistent){
    	if(persistent)
    		persistentSave(t);
	}
	
	public List<RC> getAll(){
		return mList;
	}
	
	/**
	 * Always returns false. The shallow copy keeps later changes to the caller's list out of the
	 * queued delete.
	 */
	public boolean delete(List<RC> list){
		boolean r=false;
		final List<RC> listTemp = new ArrayList<RC>(list);
        persistentDelte(listTemp);
        return r;
	}
	
	public void deleteAll(){
		mList.clear();
	}
	
	protected void persistentSave(RC t){
		ControllerManager.getsDBQueueController().addDBTask(
				new DBTaskSaveRC(t, null));
	}
	
	protected void persistentDelte(RC t){
        // Deletes pass a null user id, unlike init, which reads with an empty one.
        String uid_temp=null;
        ControllerManager.getsDBQueueController().addDBTask(
        		new DBTaskDeleteRC(uid_temp, t.tvId, null));
	}
	protected void persistentDelte(List<RC> list){
        String uid_temp=null;
        ControllerManager.getsDBQueueController().addDBTask(
        		new DBTaskDeleteRC(uid_temp, list, null));
	}
	protected void persistentSave(List<RC> list){
		ControllerManager.getsDBQueueController().addDBTask(
				new DBTaskSaveRC(list, null));
	}
}
