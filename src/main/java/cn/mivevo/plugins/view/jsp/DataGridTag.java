/*
 * JSP tag that prints an HTML table opening and, when hasTfoot is set, a pager footer drawn by a
 * new PageTag from the PageList's Page, then the closing tag. The markup is built in one buffer
 * and printed only at the end. An exception before printing therefore leaves no table markup on
 * the page, only a log entry.
 */
package cn.mivevo.plugins.view.jsp;

import cn.mivevo.plugins.TagBase;
import cn.mivevo.plugins.page.PageList;

import org.apache.commons.lang.StringUtils;

public class DataGridTag extends TagBase {

	/** 数据集合 */
	private PageList value;

	/** 列 */
	private String columns;

	/** 输入头 */
	private boolean hasThead;

	/** 输入尾 */
	private boolean hasTfoot;

	/** CSS样式 */
	private String cssClass;

	public void doTag() {
		try {
			StringBuffer sbHtml = new StringBuffer();
			sbHtml.append("<table cellspacing='1'");
			if (StringUtils.isNotEmpty(this.cssClass)) {
				// Only the text before the first comma is used, so "grid,wide" renders
				// class='grid'.
				sbHtml.append(" class='" + this.cssClass.split(",")[0] + "'");
			}
			sbHtml.append(">");

			// The footer uses a fresh PageTag with default settings. A null value makes getPage
			// throw; the catch then logs the error and prints nothing.
			if (this.hasTfoot) {
				PageTag pgTag = new PageTag();
				// addValue returns null when PageTag's rendering fails, and StringBuffer.append
				// then adds the text "null".
				sbHtml.append(pgTag.addValue(value.getPage()));
			}

			sbHtml.append("</table>");

			// Nothing reaches the JSP writer until the whole table string is ready.
			super.getJspContext().getOut().print(sbHtml.toString());
		} catch (Exception e) {
			logger.error("DataGridTag:" + e);
		}
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public PageList getValue() {
		return value;
	}

	public void setValue(PageList value) {
		this.value = value;
	}

	public boolean isHasThead() {
		return hasThead;
	}

	public void setHasThead(boolean hasThead) {
		this.hasThead = hasThead;
	}

	public boolean isHasTfoot() {
		return hasTfoot;
	}

	public void setHasTfoot(boolean hasTfoot) {
		this.hasTfoot = hasTfoot;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

}
