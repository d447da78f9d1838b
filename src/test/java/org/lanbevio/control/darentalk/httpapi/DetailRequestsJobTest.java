package org.lanbevio.control.darentalk.httpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.basehttp.IDataTask;
import com.renretro.darentalk.football.JobTestBase;

import java.util.List;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.renretro.darentalk.common.GlobalVar;

/** J18: the album detail, episode list and episode detail requests and what they make of the answers. */
public class DetailRequestsJobTest extends JobTestBase {

	private boolean offline;

	/** Runs the task as the app runs its tasks and parses the answer in the callback. */
	private Object request(BaseIfaceDataTask task, Object... params) throws Exception {
		// One-element arrays let the callback hand its results back to this method.
		Object[] parsed = new Object[1];
		boolean[] done = new boolean[1];
		task.todo(GlobalVar.globalContext, null, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... answer) {
				// answer[0] is the raw answer, and the task that fetched it also parses it.
				parsed[0] = task.paras(GlobalVar.globalContext, answer[0]);
				done[0] = true;
			}

			@Override
			public void onNetWorkException(Object... nothing) {
				offline = true;
			}
		}, params);
		waitFor("the answer", 8000, () -> done[0]);
		return parsed[0];
	}

	@Test
	public void albumDetailEpisodeListAndEpisodeDetailAreParsed() throws Exception {
		_A album = (_A) request(new IfaceGetAlbumDetailWithAlbumIdTask(), 41, 0, 0);
		assertEquals(41, album._id);
		assertEquals("开幕战前瞻", album.tit);
		assertEquals("巴西对克罗地亚", album.sub_tit);
		assertEquals(12, album.up);
		assertEquals(2, album._tvs);
		assertEquals(2, album._tv.size());
		assertEquals(4102, album._tv.get(1)._id);
		assertEquals("开幕战前瞻（下）", album._tv.get(1).title);
		// Parsed directly from a literal: an album with no episode list still gets its title.
		_A bare = (_A) new IfaceGetAlbumDetailWithAlbumIdTask().paras(GlobalVar.globalContext,
				"{\"status\": {\"status\": 0}, \"data\": {\"id\": 44, \"title\": \"无曲目\"}}");
		assertEquals("无曲目", bare.tit);

		@SuppressWarnings("unchecked")
		List<_T> page = (List<_T>) request(new IfaceGetEpisodeListWithAlbumIdTask(), 41, 1, 1);
		assertEquals(1, page.size());
		assertEquals(4102, page.get(0)._id);
		assertEquals(1, page.get(0).len);

		_T episode = (_T) request(new IfaceGetEpisodeDetailWithTvidTask(), 4201);
		assertEquals(4201, episode._id);
		assertEquals("死亡之组", episode.title);
		assertEquals("D组分析。", episode.desc);
		// The duration is kept as text, while the episode list's len above is a number.
		assertEquals("1", episode.duration);
		assertTrue(episode.img_large.endsWith("/files/album42.png"));
		assertTrue(!offline);
	}

	@Test
	public void refusedOrUnansweredRequestsGiveNothing() throws Exception {
		// Ids the stub server refuses parse to null without offline being set, so a refusal is not
		// handled as a network failure.
		assertNull(request(new IfaceGetAlbumDetailWithAlbumIdTask(), 99, 0, 0));
		assertNull(request(new IfaceGetEpisodeListWithAlbumIdTask(), 99, 0, 0));
		assertNull(request(new IfaceGetEpisodeDetailWithTvidTask(), 9999));
		assertTrue(!offline);

		// With the server stopped, the next request fails to connect and must set offline.
		server.stop();
		assertNull(request(new IfaceGetAlbumDetailWithAlbumIdTask(), 41, 0, 0));
		assertTrue(offline);
	}
}
