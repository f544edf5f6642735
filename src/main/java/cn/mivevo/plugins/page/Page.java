/*
 * Holds the paging inputs: rows per page, total rows, requested page and base link.
 * executeCalculate derives the page count and the first row's offset from those inputs. PageTag
 * reads these values to build its links and labels.
 */
package cn.mivevo.plugins.page;

import java.io.Serializable;

/**
 * 用于分页的JavaBean
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 每页显示的记录数
	 */
	int perpage = 10;
	/**
	 * 请求的连接
	 */
	String links = "";
	/**
	 * 总记录数
	 */
	long total = -1;
	/**
	 * 页面索引
	 */
	int pageIndex = 1;
	/**
	 * 当前页数据的索引位置
	 */
	int pageDataIndex = 0;
	/**
	 * 总页数
	 */
	int pageTotal = 1;

	public void executeCalculate() {
		// Rounds up by integer division. With total 25 and perpage 10, the sum is 34, and 34/10
		// gives 3. The default total of -1 gives 0 pages, and a perpage of 0 throws
		// ArithmeticException.
		this.pageTotal = (int) Math.ceil((this.total + this.perpage - 1) / this.perpage);
		// Zero-based offset of the page's first row. Page 2 of 3 gives 10, and a page past the
		// last gives 0.
		this.pageDataIndex = (pageIndex > this.pageTotal ? 0 : pageIndex - 1) * this.perpage;
	}

	public int getPerpage() {
		return perpage;
	}

	public void setPerpage(int perpage) {
		this.perpage = perpage;
	}

	public String getLinks() {
		return links;
	}

	public void setLinks(String links) {
		this.links = links;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageDataIndex() {
		return pageDataIndex;
	}

	public void setPageDataIndex(int pageDataIndex) {
		this.pageDataIndex = pageDataIndex;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

}
