/*
 * Chooses a drawable icon for a bank short name by matching it exactly against a fixed list of
 * Unicode-escaped names and falls back to a default icon.
 */
package com.evbetro.dio.utils;

import com.evbetro.dio.R;

/**
 * Refer to bank icon
 */
public class ReferBankIcon {
	/**
	 * bankShort must be non-null because it is the receiver of equals, so null throws
	 * NullPointerException. Matching is exact and case-sensitive with no trimming, so a name with
	 * extra spaces or other characters drops through to the default icon. The checks run in order
	 * and the first match wins, and each listed name maps to one drawable.
	 */
	public static Integer BankIcon(String bankShort) {
		if (bankShort.equals("\u5efa\u8bbe\u94f6\u884c")) {
			return R.drawable.icon_ccb;
		} else if (bankShort.equals("\u5de5\u5546\u94f6\u884c")) {
			return R.drawable.icon_icbc;
		} else if (bankShort.equals("\u5149\u5927\u94f6\u884c")) {
			return R.drawable.icon_ceb;
		} else if (bankShort.equals("\u5e7f\u53d1\u94f6\u884c")) {
			return R.drawable.icon_cgb;
		} else if (bankShort.equals("\u534e\u590f\u94f6\u884c")) {
			return R.drawable.icon_hxb;
		} else if (bankShort.equals("\u4ea4\u901a\u94f6\u884c")) {
			return R.drawable.icon_bocom;
		} else if (bankShort.equals("\u6c11\u751f\u94f6\u884c")) {
			return R.drawable.icon_cmsb;
		} else if (bankShort.equals("\u519c\u4e1a\u94f6\u884c")) {
			return R.drawable.con_abc;
		} else if (bankShort.equals("\u5e73\u5b89\u94f6\u884c")) {
			return R.drawable.icon_szpa;
		} else if (bankShort.equals("\u6d66\u53d1\u94f6\u884c")) {
			return R.drawable.icon_spdb;
		} else if (bankShort.equals("\u5174\u4e1a\u94f6\u884c")) {
			return R.drawable.icon_gib;
		} else if (bankShort.equals("\u4e2d\u56fd\u90ae\u653f")) {
			return R.drawable.icon_postbank;
		} else if (bankShort.equals("\u62db\u5546\u94f6\u884c")) {
			return R.drawable.icon_cmb;
		} else if (bankShort.equals("\u4e2d\u4fe1\u94f6\u884c")) {
			return R.drawable.icon_citic;
		} else if (bankShort.equals("\u5317\u4eac\u94f6\u884c")) {
			return R.drawable.icon_citic;
		} else if (bankShort.equals("\u6c5f\u82cf\u94f6\u884c")) {
			return R.drawable.icon_jiangsu_bank;
		} else if (bankShort.equals("\u5170\u5dde\u94f6\u884c")) {
			return R.drawable.icon_lanzhou_bank;
		} else if (bankShort.equals("\u676d\u5dde\u94f6\u884c")) {
			return R.drawable.icon_hangzhou_bank;
		} else if (bankShort.equals("\u5b81\u6ce2\u94f6\u884c")) {
			return R.drawable.icon_ningbo_bank;
		} else if (bankShort.equals("\u53a6\u95e8\u94f6\u884c")) {
			return R.drawable.icon_xiamen_bank;
		} else if (bankShort.equals("\u4e0a\u6d77\u94f6\u884c")) {
			return R.drawable.icon_shanghai_bank;
		} else if (bankShort.equals("\u5357\u901a\u94f6\u884c")) {
			return R.drawable.icon_nantong_bank;
		} else {
			// Any name not listed, including an empty string, gets this generic icon.
			return R.drawable.icon_bc;
		}

	}
}
