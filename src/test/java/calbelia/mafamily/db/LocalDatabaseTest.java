package calbelia.mafamily.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import calbelia.mafamily.db.model.EZoneDBModel;
import calbelia.mafamily.db.model.MembersModel;
import calbelia.mafamily.db.model.MessageDBModel;
import calbelia.mafamily.db.model.WeekPlanDBModel;
import calbelia.mafamily.entity.EleEntity;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.entity.MessageBean;
import calbelia.mafamily.entity.WeekPlanBean;

/** The local database maSQL through the models and the providers the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void memberIsStoredAndReadBack() {
		MembersModel.insertMembers(context, new MemberInfoEntity("13800000001", "r1", "妈妈", "1", "13800000001", "a.png"));
		List<MemberInfoEntity> members = MembersModel.queryMembers(context);
		assertEquals(1, members.size());
		assertEquals("妈妈", members.get(0).getName());
		assertEquals("1", members.get(0).getRole());
		assertEquals("r1", members.get(0).getUrad());
	}

	@Test
	public void messagesKeepOneRowPerCidAndLoadInCidOrder() {
		MessageDBModel.insertMessage(context, message("2", "later"));
		MessageDBModel.insertMessage(context, message("1", "first"));
		MessageDBModel.insertMessage(context, message("1", "again"));
		List<MessageBean> loaded = MessageDBModel.loadMessage(context, "f1");
		assertEquals(2, loaded.size());
		assertEquals("first", loaded.get(0).getText());
		assertEquals("later", loaded.get(1).getText());
		assertEquals(0, MessageDBModel.loadMessage(context, "other").size());
	}

	@Test
	public void weekPlanIsStoredAndCleared() {
		WeekPlanBean plan = new WeekPlanBean();
		plan.setPlan_id("7");
		plan.setFamily_id("f1");
		plan.setUser_id("u2");
		plan.setStart_time("21:00");
		plan.setEnd_time("22:00");
		plan.setWeek("1,2,3");
		plan.setEnabled("1");
		WeekPlanDBModel.insertPlan(context, plan);
		List<WeekPlanBean> plans = WeekPlanDBModel.queryAll(context);
		assertEquals(1, plans.size());
		assertEquals("21:00", plans.get(0).getStart_time());
		assertEquals("1,2,3", plans.get(0).getWeek());
		WeekPlanDBModel.clear(context);
		assertEquals(0, WeekPlanDBModel.queryAll(context).size());
	}

	@Test
	public void fenceIsStoredAndFoundByCid() {
		EZoneDBModel.insertEZone(context, new EleEntity(null, "c9", "u1", "f1", "116397000", "39908000", "500", "1", "学校"));
		EleEntity fence = EZoneDBModel.queryEZone(context, "c9");
		assertEquals("学校", fence.getDesc());
		assertEquals("500", fence.getRadius());
		assertEquals("39908000", fence.getLatitude());
		assertNull(EZoneDBModel.queryEZone(context, "c10"));
	}

	private static MessageBean message(String cid, String text) {
		MessageBean m = new MessageBean();
		m.setCid(cid);
		m.setFid("f1");
		m.setUid("u1");
		m.setSort(MessageBean.TEXT);
		m.setText(text);
		m.setTime("2026-12-16 10:00:00");
		return m;
	}
}
