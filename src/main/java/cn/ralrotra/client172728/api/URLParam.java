package cn.ralrotra.client172728.api;

public class URLParam {
	/**
	 * Sent with every call; "" until a login is saved or restored.
	 */
	public static String LoginStr = "";
	/**
	 * The portal's base address: every method name is appended to it.
	 */
	public static String URL = "http://portal.example/";
}
