/*
 * Integer codes, one per named platform, grouped by related names but not in numeric order. The
 * values are distinct: the lower block runs 0 to 38 with 1 to 14, 19 and 20 unused, and 0 is the
 * lowest code of all.
 */
package com.galtalix.platform.core;

public class PlatformCode
{
	/**
	 * Since the codes are not sorted, a new code must be checked against every constant here, or
	 * it may repeat one already in use.
	 */
	public static final int FC_PLATFORM_GALTALIX = 0;
	public static final int FC_PLATFORM_FIREFLY = 21; //萤火虫

	public static final int FC_PLATFORM_FACEBOOK = 16;
	public static final int FC_PLATFORM_GOOGLE = 17;
	public static final int FC_PLATFORM_NETEASE = 15;

	public static final int FC_PLATFORM_MIGU = 33;
	public static final int FC_PLATFORM_TENCENT = 34;

	public static final int FC_PLATFORM_MYCARD = 22;
	public static final int FC_PLATFORM_17WAA = 23;
	public static final int FC_PLATFORM_17MOBILE = 24;

	public static final int FC_PLATFORM_NAVERCAFE = 35;

	public static final int FC_PLATFORM_MYMAJI = 26;
	public static final int FC_PLATFORM_DATATEST = 25;

	public static final int FC_PLATFORM_NGAME = 18;

	public static final int FC_PLATFORM_QIHOO = 28;

	/**
	 * The codes from here down form a separate block, 100 to 107, above the highest lower code,
	 * 38.
	 */
	public static final int FC_PLATFORM_ADBRIX = 106;
	public static final int FC_PLATFORM_APPSFLYER = 100;
	public static final int FC_PLATFORM_TALKINGDATA = 101;
	public static final int FC_PLATFORM_FLURRY = 102;
	public static final int FC_PLATFORM_HELPSHIFT = 104;
	public static final int FC_PLATFORM_JPUSH = 105;
	public static final int FC_PLATFORM_KOCHAVA = 103;

	public static final int FC_PLATFORM_AVID = 36;
	public static final int FC_PLATFORM_BLUEPAY = 38;

	public static final int FC_PLATFORM_HOLA = 107;

	public static final int FC_PLATFORM_OVERSEASFC=  30;
	public static final int FC_PLATFORM_JOY=  29;
	public static final int FC_PLATFORM_XIANQU=  31;
	public static final int FC_PLATFORM_ONESTORE = 32;

	public static final int FC_PLATFORM_UC = 27;
	public static final int FC_PLATFORM_CULTURELAND = 37; //CultureLand
}
