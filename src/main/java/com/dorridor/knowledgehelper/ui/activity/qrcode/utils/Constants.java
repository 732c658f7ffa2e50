/*
 * Declares six distinct int constants, each a fixed hexadecimal id, as static finals that callers
 * can compare by value.
 */
package com.dorridor.knowledgehelper.ui.activity.qrcode.utils;

public class Constants {
	public final static int ID_START = 0x100;
	public final static int ID_RESTART_PREVIEW = 0x10a;
	public final static int ID_DECODE = 0x114;
	public final static int ID_DECODE_SUCCESS = 0x128;
	public final static int ID_DECODE_FAILED = 0x11e;
	public final static int ID_QUIT = 0x132;

}
