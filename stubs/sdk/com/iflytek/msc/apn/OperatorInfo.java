/*
 * Stand-in for the iFlytek MSC speech SDK class com.iflytek.msc.apn.OperatorInfo: only the members
 * the app calls. Not iFlytek code.
 */
package com.iflytek.msc.apn;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡的运营商，以及运营商 APN 表中接入点、代理、端口的列名
 */
public class OperatorInfo {

	public enum Operator {
		China_Mobile, China_Unicom, China_Telecom, Unknown
	}

	private Operator operator = Operator.Unknown;

	public OperatorInfo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String mccMnc = tm.getSimOperator();
			if (mccMnc != null) {
				if (mccMnc.equals("46000") || mccMnc.equals("46002") || mccMnc.equals("46007")) {
					operator = Operator.China_Mobile;
				} else if (mccMnc.equals("46001") || mccMnc.equals("46006")) {
					operator = Operator.China_Unicom;
				} else if (mccMnc.equals("46003") || mccMnc.equals("46005") || mccMnc.equals("46011")) {
					operator = Operator.China_Telecom;
				}
			}
		} catch (Exception e) {
			operator = Operator.Unknown;
		}
	}

	public Operator getOperator() {
		return operator;
	}

	public String getApnName() {
		return "apn";
	}

	public String getProxyName() {
		return "proxy";
	}

	public String getPortName() {
		return "port";
	}
}
