/*
 * JSP tag that renders a pager for a Page as one HTML string. The string holds a script block,
 * then a div with the total and page info, an optional per-page select, page links grouped in
 * blocks of pageStep, and an optional jump box. createTags calls init first, which builds the link
 * prefixes and the layout map and writes the script; the helpers then append their parts in order
 * to the shared sbHtml buffer. Links are either href URLs built from Page.links or, when
 * javaScript is set, onclick handlers that carry the query in a param attribute. sbHtml and
 * mapLayout are never cleared, so each render on one instance appends to what earlier renders
 * wrote.
 */
package cn.mivevo.plugins.view.jsp;

import cn.mivevo.plugins.TagBase;
import cn.mivevo.plugins.page.Page;
import cn.mivevo.plugins.page.PageConstant;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * By default the div gets the class "pages", links are plain hrefs in blocks of 10, and navigation
 * is hidden when there is at most one page.
 */
public class PageTag extends TagBase {

	/** 数据 */
	private Page value;

	/** CSS样式 */
	private String cssClass = "pages";

	/** JS函数 */
	private String javaScript = "";

	/** 页面步数 */
	private int pageStep = 10;

	/**
	 * Read as "{key:value,...}". Only the key "data" is used, as the CSS float of the info label,
	 * e.g. "{data:left}".
	 */
	private String layout = "";

	/** 只显示总数 */
	private boolean displayTotal = false;

	/** 只显示分页 */
	private boolean displayPager = false;

	/** 隐藏缺省分页信息 */
	private boolean hiddenLack = true;

	/** 是否设置每页显示几条 */
	private boolean hasPerpage = false;

	/** 是否设置页面跳转 */
	private boolean hasJump = false;

	/** 是否合并跳转和总数 */
	private boolean isMergeJumpTotal = false;

	/** 输出页面 */
	private StringBuffer sbHtml = new StringBuffer("");

	/**
	 * Filled by init from layout, one entry per key:value pair.
	 */
	private Map<String, String> mapLayout = new HashMap<String, String>();

	/**
	 * 连接 page固定参数
	 */
	private String linksParam;

	/**
	 * 连接 含page的全部参数的子串
	 */
	private String linksBody;

	/**
	 * JspWriter.print writes the text "null" when createTags fails and returns null.
	 */
	@Override
	public void doTag() {
		try {
			super.getJspContext().getOut().print(this.createTags());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders into a returned string instead of the JSP output, so another tag can embed the
	 * pager. The result is empty when value is null and null on failure.
	 */
	public String addValue(Page value) {
		this.value = value;
		return this.createTags();
	}

	private void init() {
		// Query tail that every link ends with, e.g. "total=25&perpage=10&page=". Page numbers are
		// appended straight after "page=".
		this.linksParam = "total=" + value.getTotal() + "&perpage=" + value.getPerpage() + "&page=";

		StringBuffer sbLinksBody = new StringBuffer(StringUtils.isNotEmpty(value.getLinks()) ? value.getLinks() : "");
		// Joins the base link to the tail: "list.do" becomes "list.do?total=…", "list.do?a=1"
		// becomes "list.do?a=1&total=…", and a link already ending in "&" gets no second "&". An
		// empty link gives "?total=…".
		if (sbLinksBody.toString().indexOf("?") == -1) {
			sbLinksBody.append("?");
		} else if (!sbLinksBody.toString().endsWith("&")) {
			sbLinksBody.append("&");
		}
		sbLinksBody.append(this.linksParam);
		this.linksBody = sbLinksBody.toString();

		if (StringUtils.isNotEmpty(this.layout)) {
			// content between the braces, e.g. "{data:left}" -> "data:left"
			this.layout = this.layout.substring(layout.indexOf('{') + 1, layout.lastIndexOf('}'));
			// A layout of just "{}" leaves nothing to parse.
			if (StringUtils.isNotEmpty(this.layout)) {
				String[] paramLayout = this.layout.split(",");
				for (String str : paramLayout) {
					// An entry needs a colon after its first character. With extra colons only the
					// second piece is kept: "data:left:x" maps data to left. "data:" splits into
					// one piece and throws, and createTags turns that into null.
					if (StringUtils.isNotEmpty(str) && str.indexOf(":") > 0) {
						this.mapLayout.put(str.split(":")[0], str.split(":")[1]);
					}
				}
			}
		}

		// Runs inside init, so the script block always comes before the div in the output.
		this.initScript();
	}

	private void initScript() {
		// {script}
		this.sbHtml.append("<script type='text/javascript' language='javascript' charset='UTF-8'>");
		// Used by the select's onchange to navigate to the chosen option's URL.
		if (this.hasPerpage) {
			this.sbHtml
					.append("function pagePer(o){location.href = o.value;}");
		}
		// jump or merge jump total
		if (this.hasJump || this.isMergeJumpTotal) {
			// On Enter, a valid page navigates to linksBody plus the typed number. Any other key
			// clears the box if its text is not a valid page. linksBody is escaped for JavaScript
			// because it sits inside a single-quoted string literal.
			this.sbHtml.append("function pageJumpTo(e, o){var keyCode = e.keyCode ? e.keyCode : e.which ? e.which : e.charCode;"
					+ "if(keyCode==13){if(pageJumpVali(o)){location.href = '"
					+ StringEscapeUtils.escapeJavaScript(this.linksBody) + "'+o.value;}}" + "else{o.value = pageJumpVali(o) ? o.value : '';}}");
			// A page is valid if, once trimmed, it is numeric and between 1 and pageTotal.
			// pageTotal is fixed into the script at render time: with 3 pages, "4" is rejected.
			this.sbHtml.append("function pageJumpVali(o){var page = o.value.replace(/(^\\s*)|(\\s*$)/g,'');"
					+ "if(page.length>0 && !isNaN(page)){"
					+ "if(parseInt(page)>0 && parseInt(page)<="
					+ value.getPageTotal() + "){return true;}}return false;}");
		}
		this.sbHtml.append("</script>");
		// {/script}
	}

	private String createTags() {
		try {
			// A null Page returns before init, so not even the script is written.
			if (value == null) {
				return "";
			}
			// Must run first, because every helper below reads linksBody, linksParam or mapLayout.
			this.init();

			// {container}
			this.sbHtml.append("<div");
			if (StringUtils.isNotEmpty(this.cssClass)) {
				// Only the text before the first comma becomes the div's class.
				this.sbHtml.append(" class='" + this.cssClass.split(",")[0] + "'");
			}
			this.sbHtml.append(">");

			// 分页信息
			this.displayData();

			// page
			if (value.getPageTotal() <= 1 && this.hiddenLack) {
				// 不显示分页导航
			} else {
				// The per-page select sits inside the navigation branch, so it is hidden together
				// with the links when there is one page and hiddenLack is set.
				this.pagePer();
				if (value != null) {
					// Clamps the index on the shared Page itself: page 7 of 5 becomes 5. With 0
					// pages the index becomes 0.
					if (value.getPageIndex() > value.getPageTotal()) {
						value.setPageIndex(value.getPageTotal());
					}
					int stepLinkCount = 0;
					// One-based block numbers: with pageStep 10, page 23 is in block (23+9)/10 =
					// 3, and 25 pages give 3 blocks. A pageStep of 0 throws here, and the catch
					// returns null.
					int currentStep = (value.getPageIndex() + this.pageStep - 1) / this.pageStep;
					int stepCount = (value.getPageTotal() + this.pageStep - 1) / this.pageStep;

					// With 0 pages, stepLinkCount stays 0, so no numbered links are drawn.
					if (value.getPageTotal() > 0) {
						if (currentStep != stepCount) {
							stepLinkCount = this.pageStep;
						} else {
							// The last block holds only the remainder: 25 pages give 5 links (21
							// to 25). 30 pages give remainder 0, which becomes a full block of 10.
							stepLinkCount = value.getPageTotal() % this.pageStep;
							if (stepLinkCount == 0) {
								stepLinkCount = this.pageStep;
							}
						}
					}

					// The three counts go to the helper in a fixed order: links in this block,
					// current block, block count.
					if (StringUtils.isNotEmpty(this.javaScript)) {
						this.pageLinkJs(new int[] { stepLinkCount, currentStep, stepCount });
					} else {
						this.pageLinkHref(new int[] { stepLinkCount, currentStep, stepCount });
					}
				}
				// jump
				this.pageJump();
			}
			this.sbHtml.append("</div>");
			// {/container}
		} catch (Exception e) {
			// Whatever was already appended stays in sbHtml, and the caller gets null.
			logger.error("PageTag:" + e);
			return null;
		}
		return this.sbHtml.toString();
	}

	/**
	 * 产生分页结果 url
	 * 
	 * @param aryPageStep
	 *            分页代码步骤
	 */
	private void pageLinkHref(int[] aryPageStep) {
		// Escaped once here and reused in every href, since the attributes are single-quoted.
		String linksHref = escapeAttribute(this.linksBody);
		// First and prev appear only past page 1, and prev targets pageIndex - 1.
		if (value.getPageIndex() > 1) {
			this.sbHtml.append("<a class='first' href='" + linksHref + "1'>&nbsp;&nbsp;</a>");
			this.sbHtml.append("<a class='prev' href='" + linksHref
					+ (value.getPageIndex() > 1 ? value.getPageIndex() - 1 : 1) + "'>&nbsp;&nbsp;</a>");
		}

		// An ellipsis that does nothing when clicked marks earlier blocks; it is not a link to
		// them.
		if (aryPageStep[1] > 1) {
			this.sbHtml.append("<a href='javascript:void(0);'>...</a>");
		}

		int pagenum = 1;
		for (int i = 0; i < aryPageStep[0]; i++) {
			// Block 3 with pageStep 10 numbers its links 21, 22, … from the block's start.
			pagenum = i + 1 + (aryPageStep[1] - 1) * this.pageStep;
			this.sbHtml.append("<a href='" + linksHref + pagenum + "'");

			if (pagenum == value.getPageIndex()) {
				this.sbHtml.append(" class='currentPage'");
			}
			this.sbHtml.append(">" + pagenum + "</a>");

		}

		// A trailing ellipsis appears only when later blocks exist.
		if (aryPageStep[2] > 1 && aryPageStep[1] < aryPageStep[2]) {
			this.sbHtml.append("<a href='javascript:void(0);'>...</a>");
		}

		// In merged mode the jump box sits between the page numbers and the next and last links.
		this.mergeJumpTotal();

		// Next and last appear only before the last page.
		if (value.getPageIndex() < value.getPageTotal()) {
			this.sbHtml.append("<a class='next' href='" + linksHref
					+ (value.getPageIndex() < value.getPageTotal() ? value.getPageIndex() + 1 : value.getPageTotal()) + "'>&nbsp;&nbsp;</a>");
			this.sbHtml.append("<a class='last' href='" + linksHref + value.getPageTotal() + "'>&nbsp;&nbsp;</a>");
		}
	}

	/**
	 * escapeHtml leaves apostrophes as they are, and these attributes are single-quoted, so
	 * apostrophes become &#39;.
	 */
	private static String escapeAttribute(String text) {
		// For example, "a.do?x=1&y='z'" becomes "a.do?x=1&amp;y=&#39;z&#39;".
		return StringUtils.replace(StringEscapeUtils.escapeHtml(text), "'", "&#39;");
	}

	/**
	 * 产生分页结果 js
	 * 
	 * @param aryPageStep
	 *            分页代码步骤
	 */
	private void pageLinkJs(int[] aryPageStep) {

		// The javaScript text is inserted verbatim into the onclick attribute.
		String onclick = "href='javascript:void(0);' onclick='" + this.javaScript + "'";

		if (value.getPageIndex() > 1) {
			// param holds only linksParam plus a page, e.g. "total=25&perpage=10&page=1", without
			// Page.links.
			this.sbHtml.append("<a class='first' " + onclick + " param='" + this.linksParam + "1'>&nbsp;&nbsp;</a>");
			this.sbHtml.append("<a class='prev' " + onclick + " param='" + this.linksParam
					+ (value.getPageIndex() > 1 ? value.getPageIndex() - 1 : 1) + "'>&nbsp;&nbsp;</a>");
		}

		if (aryPageStep[1] > 1) {
			this.sbHtml.append("<a href='javascript:void(0);'>...</a>");
		}

		int pagenum = 1;
		// Uses the same block arithmetic as pageLinkHref.
		for (int i = 0; i < aryPageStep[0]; i++) {
			pagenum = i + 1 + (aryPageStep[1] - 1) * this.pageStep;
			this.sbHtml.append("<a " + onclick + " param='" + this.linksParam + pagenum + "'");

			if (pagenum == value.getPageIndex()) {
				this.sbHtml.append(" class='currentPage'");
			}
			this.sbHtml.append(">" + pagenum + "</a>");
		}

		if (aryPageStep[2] > 1 && aryPageStep[1] < aryPageStep[2]) {
			this.sbHtml.append("<a href='javascript:void(0);'>...</a>");
		}

		this.mergeJumpTotal();

		if (value.getPageIndex() < value.getPageTotal()) {
			this.sbHtml.append("<a class='next' " + onclick + " param='" + this.linksParam
					+ (value.getPageIndex() < value.getPageTotal() ? value.getPageIndex() + 1 : value.getPageTotal()) + "'>&nbsp;&nbsp;</a>");
			this.sbHtml.append("<a class='last' " + onclick + " param='" + this.linksParam + value.getPageTotal() + "'>&nbsp;&nbsp;</a>");
		}
	}

	/**
	 * 显示总数和页码信息
	 */
	private void displayData() {
		if (!this.displayTotal && !this.displayPager) {
			// do nothing
		} else {
			// With hiddenLack set and a total below 1, including the default -1, the whole label
			// is omitted.
			if (value.getTotal() < 1 && this.hiddenLack) {
				return;
			}
			// Without a "data" layout entry the style renders as "float:;".
			this.sbHtml.append("<label class='pageData' style='float:"
					+ (this.mapLayout != null && this.mapLayout.containsKey("data") ? this.mapLayout.get("data") : "") + ";'>");

			if (this.displayTotal) {
				this.sbHtml.append("共" + value.getTotal() + "条数据");
			}
			// In merged mode "page x of y" is left out, because mergeJumpTotal already shows
			// index/total.
			if (!this.isMergeJumpTotal) {
				// With one page, the page info is shown only when hiddenLack is off.
				if (this.displayPager && (value.getPageTotal() > 1 || !this.hiddenLack)) {
					if (this.displayTotal) {
						this.sbHtml.append("&nbsp;&nbsp;");
					}
					this.sbHtml.append("第" + value.getPageIndex() + "页/共" + value.getPageTotal() + "页");
				}
			}
			this.sbHtml.append("</label>");
		}
	}

	/**
	 * 每几页
	 */
	private void pagePer() {
		if (!this.hasPerpage) {
			return;
		}

		this.sbHtml.append("<label class='pagePer'>");
		this.sbHtml.append("每页显示<select onchange='pagePer(this)'>");
		// The option matching the current perpage is preselected. If perpage is not in the list,
		// no option is selected.
		for (Integer per : PageConstant.ARG_PERPAGE) {

			// Keeps links and total, replaces perpage and restarts at page 1, e.g.
			// list.do?total=25&amp;perpage=20&amp;page=1.
			this.sbHtml.append("<option value='" + escapeAttribute(this.linksBody.split("&perpage=")[0]) + "&amp;perpage="
					+ per + "&amp;page=1' " + (per.intValue() == value.getPerpage() ? "selected" : "") + ">" + per
					+ "</option>");
		}

		this.sbHtml.append("</select>条");
		this.sbHtml.append("</label>");
	}

	/**
	 * 跳转页面
	 */
	private void pageJump() {

		// In merged mode the jump box is drawn among the links by mergeJumpTotal instead.
		if (this.isMergeJumpTotal) {
			return;
		}
		if (!this.hasJump) {
			return;
		}
		this.sbHtml.append("<label class='pageJump'>");
		// The box starts at the current page and calls pageJumpTo from the script block.
		this.sbHtml.append("跳至第<input value='" + value.getPageIndex() + "' maxlength='5' onkeyup='pageJumpTo(event, this);'/>页");
		this.sbHtml.append("</label>");
	}

	/**
	 * 跳转页面和总页面数合并
	 */
	private void mergeJumpTotal() {

		if (!this.isMergeJumpTotal) {
			return;
		}
		this.sbHtml.append("<label class='pageJump'>");
		// Renders as an input holding the current page followed by "/5页" when there are 5 pages.
		this.sbHtml.append("<input value='" + value.getPageIndex() + "' maxlength='5' onkeyup='pageJumpTo(event, this);'/>"
				+ "/<font>" + value.getPageTotal() + "页</font>");

		this.sbHtml.append("</label>");
	}

	public void setValue(Page value) {
		this.value = value;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void setJavaScript(String javaScript) {
		this.javaScript = javaScript;
	}

	public void setPageStep(int pageStep) {
		this.pageStep = pageStep;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setDisplayTotal(boolean displayTotal) {
		this.displayTotal = displayTotal;
	}

	public void setDisplayPager(boolean displayPager) {
		this.displayPager = displayPager;
	}

	public void setHasPerpage(boolean hasPerpage) {
		this.hasPerpage = hasPerpage;
	}

	public void setHasJump(boolean hasJump) {
		this.hasJump = hasJump;
	}

	/**
	 * Because of this setter's name, the tag attribute is isMergeJumpTotal.
	 */
	public void setIsMergeJumpTotal(boolean isMergeJumpTotal) {
		this.isMergeJumpTotal = isMergeJumpTotal;
	}

	/**
	 * When false, the info label and the navigation appear even with zero rows or a single page.
	 */
	public void setHiddenLack(boolean hiddenLack) {
		this.hiddenLack = hiddenLack;
	}

}
