/*
 * Exercises DataBaseCacheFactory, fetched through getInstance on each call, with model objects
 * parsed from JSON by Gson. The tests cover replacing a row under its key and reading AppInfo
 * under its fixed ID. They also cover filtered and ordered queries, member and house lists nested
 * inside a stored demand, and a chain of async calls whose order must hold. Reads take a key and a
 * class, a class alone for the whole table, or a class with a selection, its arguments, two null
 * parts and an order clause.
 */
package com.zx.app.android.qiangfang.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.zx.app.android.qiangfang.model.AppInfo;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.model.DictInfo;
import com.zx.app.android.qiangfang.model.HouseInfo;
import com.zx.app.android.qiangfang.model.OrderInfo;
import com.zx.app.android.qiangfang.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseCacheFactoryTest {
	private final Gson gson = new Gson();

	private DataBaseCacheFactory factory() {
		return DataBaseCacheFactory.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aUserIsReplacedUnderItsTokenAndLogoutEmptiesTheTable() {
		DataBaseCacheFactory db = factory();
		// An empty key finds nothing and returns null rather than throwing.
		assertNull(db.getDataBaseTable("", UserInfo.class));
		db.insert(gson.fromJson("{\"token\":\"t1\",\"phone\":\"13800000000\",\"sex\":1}", UserInfo.class));
		UserInfo user = (UserInfo) db.getDataBaseTable("t1", UserInfo.class);
		user.setSex(2);
		// Inserting a user whose token already exists replaces that row: the table still holds one
		// user, with the new sex value and the phone it had before.
		assertTrue(db.insert(user));
		assertEquals(1, db.getDataBaseTable(UserInfo.class).size());
		assertEquals(2, ((UserInfo) db.getDataBaseTable("t1", UserInfo.class)).getSex());
		assertEquals("13800000000", ((UserInfo) db.getDataBaseTable("t1", UserInfo.class)).getPhone());
		db.deleteAll(UserInfo.class);
		assertTrue(db.getDataBaseTable(UserInfo.class).isEmpty());
	}

	@Test
	public void theAppInfoCacheReadsBackUnderItsFixedKey() {
		AppInfo info = new AppInfo();
		info.setVersion_code("3");
		// The test never sets a key, yet the row is read back under AppInfo.ID_CONSTANT.
		factory().insert(info);
		assertEquals("3", ((AppInfo) factory().getDataBaseTable(AppInfo.ID_CONSTANT, AppInfo.class)).getVersion_code());
	}

	@Test
	public void theScreensSelectionsFindTheirRows() {
		List<Object> areas = new ArrayList<Object>(Arrays.asList(gson.fromJson("["
				+ "{\"id\":\"a\",\"parent_id\":\"510100\",\"name\":\"锦江区\",\"type\":3,\"sort\":10},"
				+ "{\"id\":\"b\",\"parent_id\":\"510100\",\"name\":\"青羊区\",\"type\":3,\"sort\":9},"
				+ "{\"id\":\"c\",\"parent_id\":\"0\",\"name\":\"成都\",\"type\":2,\"sort\":1}]", AreaInfo[].class)));
		factory().insertList(areas);
		// Picks the rows whose parent_id is 510100 and orders them by sort ascending, so the area
		// with sort 9 comes before the one with sort 10.
		List<Object> rows = factory().getDataBaseTable(AreaInfo.class, " parent_id = ? ", new String[]{"510100"}, null, null, " sort asc ");
		assertEquals("青羊区", ((AreaInfo) rows.get(0)).getName());
		assertEquals("锦江区", ((AreaInfo) rows.get(1)).getName());
		// A selection with its value written inline and no arguments also works.
		assertEquals("成都", ((AreaInfo) factory().getDataBaseTable(AreaInfo.class, " type = 2 ", null, null, null, null).get(0)).getName());
		// no city chosen yet: the parent id is null
		assertTrue(factory().getDataBaseTable(AreaInfo.class, " parent_id = ? ", new String[]{null}, null, null, " sort asc ").isEmpty());
		factory().insertList(new ArrayList<Object>(Arrays.asList(gson.fromJson(
				"[{\"id\":\"o1\",\"status\":1},{\"id\":\"o2\",\"status\":2}]", OrderInfo[].class))));
		// Of the two orders, only o1 has status 1.
		List<Object> waitPay = factory().getDataBaseTable(OrderInfo.class, " status = ? ", new String[]{"1"}, null, null, null);
		assertEquals(1, waitPay.size());
		assertEquals("o1", ((OrderInfo) waitPay.get(0)).getId());
	}

	@Test
	public void aDemandKeepsItsMemberAndHouseListWithoutTouchingTheHouseTable() {
		DemandInfo demand = gson.fromJson("{\"id\":\"d1\",\"create_date\":1700000000000,"
				+ "\"member\":{\"phone\":\"13900000000\",\"nick_name\":\"王\"},"
				+ "\"house_list\":[{\"id\":\"h1\",\"title\":\"一号\",\"member\":{\"headpic\":\"p.png\"}}]}", DemandInfo.class);
		// The member and nested house list must come back inside the demand, including the house's
		// own member, while the HouseInfo table stays empty.
		factory().insert(demand);
		DemandInfo back = (DemandInfo) factory().getDataBaseTable("d1", DemandInfo.class);
		assertEquals(1700000000000L, back.getCreate_date());
		assertEquals("王", back.getMember().getShowName());
		HouseInfo house = back.getHouse_list().get(0);
		assertEquals("一号", house.getTitle());
		assertEquals("p.png", house.getMember().getHeadpic());
		assertTrue(factory().getDataBaseTable(HouseInfo.class).isEmpty());
	}

	@Test
	public void aReplacedTableKeepsOnlyTheNewRowsInServerOrder() throws Exception {
		List<Object> old = new ArrayList<Object>(Arrays.asList(gson.fromJson("[{\"id\":\"1\",\"label\":\"旧\"}]", DictInfo[].class)));
		List<Object> fresh = new ArrayList<Object>(Arrays.asList(gson.fromJson(
				"[{\"id\":\"3\",\"label\":\"甲\"},{\"id\":\"2\",\"label\":\"乙\"}]", DictInfo[].class)));
		// The three async calls are queued in order: insert the old row, clear the table, insert
		// the fresh rows. Only the last has a callback, so the latch opens when that insert is
		// done.
		final CountDownLatch done = new CountDownLatch(1);
		factory().insertListAsync(null, old);
		factory().deleteAllAsync(null, DictInfo.class);
		factory().insertListAsync(new DataBaseDaoAsyncCallBack() {
			@Override
			public void callBack(String name, Object data) {
				done.countDown();
			}
		}, fresh);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		List<Object> rows = factory().getDataBaseTable(DictInfo.class);
		// Only the two fresh rows remain, in list order: id 3 comes before id 2, so the rows are
		// not sorted by id.
		assertEquals(2, rows.size());
		assertEquals("甲", ((DictInfo) rows.get(0)).getLabel());
		assertEquals("乙", ((DictInfo) rows.get(1)).getLabel());
	}
}
