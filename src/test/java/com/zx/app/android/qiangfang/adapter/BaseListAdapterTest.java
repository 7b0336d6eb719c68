/*
 * Checks the shared list adapter behaviour through MyWalletAdapter. setData and addData must keep
 * their own rows rather than the caller's list, setData(null) leaves an empty list, and getItem
 * gives null for positions outside the rows.
 */
package com.zx.app.android.qiangfang.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.zx.app.android.qiangfang.model.WalletBill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseListAdapterTest {

	@Test
	public void setDataCopiesTheListSoLaterChangesToItDoNotReachTheRows() {
		MyWalletAdapter adapter = new MyWalletAdapter(RuntimeEnvironment.getApplication());
		List<WalletBill> page = new ArrayList<WalletBill>();
		page.add(new WalletBill());
		adapter.setData(page);
		// DemandFragment adds each loaded page to the cached list too, after addData
		adapter.addData(page);
		// Doubling the caller's list afterwards must not reach the adapter: its count stays 2, the
		// one row from setData plus the one from addData.
		page.addAll(new ArrayList<WalletBill>(page));
		assertEquals(2, adapter.getCount());
		adapter.setData(null);
		assertEquals(0, adapter.getData().size());
	}

	@Test
	public void getItemIsNullOutsideTheRows() {
		MyWalletAdapter adapter = new MyWalletAdapter(RuntimeEnvironment.getApplication());
		List<WalletBill> bills = new ArrayList<WalletBill>();
		bills.add(new WalletBill());
		adapter.setData(bills);
		assertSame(bills.get(0), adapter.getItem(0));
		// Both the position before the first row and the one just past the last give null instead
		// of throwing.
		assertNull(adapter.getItem(-1));
		assertNull(adapter.getItem(1));
	}
}
