/*
 * Row-count choices for paging, given as Integer constants.
 */
package cn.mivevo.plugins.page;

/**
 * 分页常量
 */
public class PageConstant {

	/**
	 * default view lines
	 */
	public static final Integer VIEW_LINE_5 = 5;
	public static final Integer VIEW_LINE_10 = 10;
	public static final Integer VIEW_LINE_15 = 15;
	public static final Integer VIEW_LINE_20 = 20;
	public static final Integer VIEW_LINE_30 = 30;
	public static final Integer VIEW_LINE_50 = 50;
	public static final Integer VIEW_LINE_100 = 100;

	/**
	 * The order here is the order in which PageTag lists the options in its per-page select.
	 */
	public static final Integer[] ARG_PERPAGE = { VIEW_LINE_10, VIEW_LINE_20, VIEW_LINE_30, VIEW_LINE_50, VIEW_LINE_100 };

}
