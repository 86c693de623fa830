/*
 * Checks that ApnResolver picks a network type from the SIM operator and the preferred APN row,
 * and that queryPreferApn reads that row. Carriers is registered under the telephony authority and
 * answers every query with at most the one row held in its static field. type sets the operator on
 * the shadow TelephonyManager, fills that row and builds a fresh resolver for each call. Because
 * the row is static, each case depends on the row set just before it.
 */
package com.iflytek.msc.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.iflytek.msc.apn.ApnResolver.ApnType;

@RunWith(RobolectricTestRunner.class)
public class ApnResolverTest {

	/** The device's APN table: the preferred APN is the one row set here (none when null). */
	public static class Carriers extends ContentProvider {
		/**
		 * Values in column order _id, name, apn, proxy, port, user, password; null makes the
		 * cursor empty.
		 */
		static String[] row;

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "name", "apn", "proxy", "port", "user", "password"});
			if (row != null) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static ApnType type(String simOperator, String apn, String user) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		// apn goes into the apn column and user into the user column; every other column is fixed.
		Carriers.row = apn == null ? null : new String[] {"3", "net", apn, "", "", user, ""};
		return new ApnResolver(context).getNetworkType();
	}

	@Test
	public void networkTypeFollowsOperatorAndPreferredApn() {
		// Must run before any resolver query, so that queries to the telephony authority reach
		// Carriers.
		Robolectric.setupContentProvider(Carriers.class, "telephony");
		assertEquals(ApnType.cmwap, type("46000", "cmwap", null));
		assertEquals(ApnType.cmnet, type("46002", "cmnet", null));
		assertEquals(ApnType.uniwap, type("46001", "3gwap", null));
		// An operator that gives uniwap for 3gwap also gives uniwap for cmwap, so the operator,
		// not only the APN name, decides the type.
		assertEquals(ApnType.uniwap, type("46001", "cmwap", null));
		assertEquals(ApnType.uninet, type("46006", "3gnet", null));
		// With the same ctnet APN, the user column decides: the given user value gives ctwap and a
		// null user gives ctnet.
		assertEquals(ApnType.ctwap, type("46003", "ctnet", "ctwap@mycdma.cn"));
		assertEquals(ApnType.ctnet, type("46003", "ctnet", null));
		// unknown operator, no preferred APN, an APN row without apn: wifi
		assertEquals(ApnType.wifi, type("310260", "cmwap", null));
		assertEquals(ApnType.wifi, type("46000", null, null));
		Carriers.row = new String[] {"3", "net", null, "", "", null, ""};
		assertEquals(ApnType.wifi, new ApnResolver(RuntimeEnvironment.getApplication()).getNetworkType());

		// Called only to set the operator and the row; its result is not needed.
		type("46000", "cmwap", "u");
		ApnResolver.ApnInfo info = new ApnResolver(RuntimeEnvironment.getApplication()).queryPreferApn();
		assertEquals("cmwap", info.getApn());
		assertEquals("u", info.getUser());
		Carriers.row = null;
		// An empty cursor makes queryPreferApn return null.
		assertNull(new ApnResolver(RuntimeEnvironment.getApplication()).queryPreferApn());
	}
}
