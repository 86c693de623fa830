/*
 * Classifies the device's mobile data connection by reading the preferred APN row from the
 * telephony content provider and matching its apn and user values against prefixes chosen by
 * carrier. The constructor captures the operator once through OperatorInfo. getNetworkType then
 * calls queryPreferApn, which copies the first cursor row into an ApnInfo, and maps that to an
 * ApnType.
 */
package com.iflytek.msc.apn;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApnResolver
{
	private static final Uri carriersUri = Uri.parse("content://telephony/carriers");
	private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	private List<Map<String, String>> apnList;
	private String apnName;
	private String proxyName;
	private String portName;
	private Context context;
	/**
	 * Fixed at construction; a SIM change afterwards is not picked up by this instance.
	 */
	private OperatorInfo.Operator carrierType;

	public ApnResolver(Context context)
	{
		this.context = context;
		
		OperatorInfo operatorInfo = new OperatorInfo(this.context);
		carrierType = operatorInfo.getOperator();
		apnName = operatorInfo.getApnName();
		proxyName = operatorInfo.getProxyName();
		portName = operatorInfo.getPortName();

		this.apnList = new ArrayList<Map<String, String>>();
	}

	// Falls back to wifi when there is no preferred APN or the operator is unknown
	public ApnType getNetworkType()
	{
		try
		{
			ApnInfo apnInfo = queryPreferApn();
			if (apnInfo != null)
			{
				String apn = apnInfo.getApn();
				String user = apnInfo.getUser();

				// A null carrierType, or a null apn reaching startsWith, throws
				// NullPointerException, which the catch below turns into wifi.
				switch (carrierType)
				{
					case China_Mobile:
						if (apn.startsWith("cmwap"))
							return ApnType.cmwap;
						else
							return ApnType.cmnet;
					case China_Unicom:
						// Prefix match, so "3gwap" gives uniwap and "3gnet" gives uninet; a cmwap
						// prefix is also classed as uniwap here.
						if (apn.startsWith("uniwap") || apn.startsWith("3gwap") || apn.startsWith("cmwap"))
							return ApnType.uniwap;
						else
							return ApnType.uninet;
					case China_Telecom:
						if (apn.startsWith("ctwap") || (user != null && user.startsWith("ctwap")))
							return ApnType.ctwap;
						else
							return ApnType.ctnet;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
			System.out.print("");
		}

		return ApnType.wifi;
	}

	public ApnInfo queryPreferApn()
	{
		ContentResolver resolver = this.context.getContentResolver();
		// Only the first row is read; if the provider returns several, the rest are ignored.
		Cursor cursor = resolver.query(preferApnUri, null, null, null, null);
		
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			int idIdx = cursor.getColumnIndex("_id");
			int nameIdx = cursor.getColumnIndex("name");
			int apnIdx = cursor.getColumnIndex("apn");
			int proxyIdx = cursor.getColumnIndex("proxy");
			int portIdx = cursor.getColumnIndex("port");
			int userIdx = cursor.getColumnIndex("user");
			int pwdIdx = cursor.getColumnIndex("password");
			
			ApnInfo apnInfo = new ApnInfo();
			// getColumnIndex returns -1 for an absent column, so that field keeps the default from
			// the no-arg constructor (null, or -1 for the id).
			if(idIdx != -1){
				// The id is read as a short and widened to int, so ids outside the short range do
				// not come back unchanged.
				apnInfo.setId(cursor.getShort(idIdx));
			}
			if(nameIdx != -1){
				apnInfo.setName(cursor.getString(nameIdx));
			}
			if(apnIdx != -1){
				apnInfo.setApn(cursor.getString(apnIdx));
			}
			if(proxyIdx != -1){
				apnInfo.setProxy(cursor.getString(proxyIdx));
			}
			if(portIdx != -1){
				apnInfo.setPort(cursor.getString(portIdx));
			}
			if(userIdx != -1){
				apnInfo.setUser(cursor.getString(userIdx));
			}
			if(pwdIdx != -1){
				apnInfo.setPassword(cursor.getString(pwdIdx));
			}
			cursor.close();
			
			return apnInfo;
		}
		// Reached for a null cursor or an empty result; a non-null cursor is still closed before
		// returning null.
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	public class ApnInfo
	{
		private int apnId;
		private String name;
		private String apn;
		private String proxy;
		private String port;
		private String user;
		private String password;
		@SuppressWarnings("unused")
		private String extra;
		
		public ApnInfo()
		{
			// Starts every field empty so that queryPreferApn can fill only the columns the
			// provider actually has.
			this(null, null, -1, null, null, null, null, null);
		}

		public ApnInfo(String name, String apn, int apnId, String proxy, String port, String user, String password, String extra)
		{
			this.name = name;
			this.apn = apn;
			this.apnId = apnId;
			this.proxy = proxy;
			this.port = port;
			this.user = user;
			this.password = password;
			this.extra = extra;
		}

		public String getApn()
		{
			return apn;
		}

		public void setId(int apnId)
		{
			this.apnId = apnId;
		}
		
		public void setName(String name){
			this.name = name;
		}
		
		public String getUser()
		{
			return user;
		}

		public void setApn(String apn)
		{
			this.apn = apn;
		}
		
		public void setProxy(String proxy){
			this.proxy = proxy;
		}
		public void setPort(String port){
			this.port = port;
		}
		
		public void setUser(String user){
			this.user = user;
		}
		
		public void setPassword(String password){
			this.password = password;
		}
	}

	public enum ApnType
	{
		/**
		 * Each carrier has a wap and a net value; wifi is the fallback result of getNetworkType.
		 */
		wifi, cmwap, ctwap, uniwap, cmnet, uninet, ctnet
	}
}
