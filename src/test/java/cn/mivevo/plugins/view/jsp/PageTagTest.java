/*
 * Drives PageTag through a mock page context and checks the pager HTML it writes for a Page
 * prepared by executeCalculate. The static helpers page, tag and render are shared with
 * DataGridTagTest. The tests cover link targets, script mode, the total and pager labels, the
 * per-page select, the jump box, blocks of ten page links with ellipses, clamping, hiding a lone
 * page, layout parsing and escaping.
 */
package cn.mivevo.plugins.view.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.mivevo.plugins.TagBase;
import cn.mivevo.plugins.page.Page;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class PageTagTest {

	/**
	 * Sets every input, links included, before executeCalculate so the derived page count and
	 * offset reflect them.
	 */
	static Page page(long total, int perpage, int pageIndex, String links) {
		Page page = new Page();
		page.setTotal(total);
		page.setPerpage(perpage);
		page.setPageIndex(pageIndex);
		page.setLinks(links);
		page.executeCalculate();
		return page;
	}

	/** Runs the tag as a JSP container does and returns what it wrote. */
	static String render(TagBase tag) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// UTF-8 is set so getContentAsString decodes the Chinese label text the tag writes.
		response.setCharacterEncoding("UTF-8");
		// The context wraps only the response, so whatever the tag writes lands in this response.
		tag.setJspContext(new MockPageContext(null, null, response));
		tag.doTag();
		return response.getContentAsString();
	}

	static PageTag tag(Page page) {
		PageTag tag = new PageTag();
		tag.setValue(page);
		return tag;
	}

	static String render(Page page) throws Exception {
		return render(tag(page));
	}

	static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces;
		// count("a,b,", ",") splits into "a", "b" and "" and returns 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void linksPointAtPagesOfTheCurrentBlock() throws Exception {
		// 95 rows at 10 per page give 10 pages, and page 3 lies in the first block of ten, so
		// links 1 to 10 appear with no ellipsis.
		String html = render(page(95, 10, 3, "list.do"));
		assertTrue(html.startsWith("<script type='text/javascript' language='javascript' charset='UTF-8'></script><div class='pages'>"));
		// Each link appends total, perpage and page to links, with & written as &amp; inside the
		// attribute.
		String href = "href='list.do?total=95&amp;perpage=10&amp;page=";
		assertTrue(html.contains("<a class='first' " + href + "1'>"));
		assertTrue(html.contains("<a class='prev' " + href + "2'>"));
		assertTrue(html.contains("<a " + href + "3' class='currentPage'>3</a>"));
		assertTrue(html.contains("<a " + href + "10'>10</a><a class='next' " + href + "4'>"));
		assertTrue(html.endsWith("<a class='last' " + href + "10'>&nbsp;&nbsp;</a></div>"));
		// Only the numbered links match, since the first, prev, next and last anchors put class
		// before href.
		assertEquals(10, count(html, "<a " + href));
		assertFalse(html.contains("..."));
	}

	@Test
	public void scriptModeCarriesTheQueryInParam() throws Exception {
		PageTag tag = tag(page(95, 10, 3, "list.do"));
		// A script turns every link into a void anchor with onclick, and the raw query goes in
		// param, so the links URL itself never appears.
		tag.setJavaScript("go(this)");
		tag.setCssClass("nav,wide");
		String html = render(tag);
		assertTrue(html.contains("<div class='nav'>"));
		assertTrue(html.contains("<a href='javascript:void(0);' onclick='go(this)' param='total=95&perpage=10&page=3' class='currentPage'>3</a>"));
		assertTrue(html.contains("<a class='last' href='javascript:void(0);' onclick='go(this)' param='total=95&perpage=10&page=10'>"));
		assertFalse(html.contains("list.do"));
	}

	@Test
	public void totalsShowInALabelFloatedByLayout() throws Exception {
		PageTag tag = tag(page(95, 10, 3, "list.do"));
		tag.setDisplayTotal(true);
		tag.setDisplayPager(true);
		tag.setLayout("{data:left}");
		// The label shows the row total, then the current page over the page count, floated as the
		// layout's data entry says.
		assertTrue(render(tag).contains("<div class='pages'><label class='pageData' style='float:left;'>共95条数据&nbsp;&nbsp;第3页/共10页</label><a "));
	}

	@Test
	public void perpageSelectorRestartsAtPageOne() throws Exception {
		// Each option resets page to 1 and keeps the links' own query, and the current perpage of
		// 20 is the selected one.
		PageTag tag = tag(page(95, 20, 2, "list.do?q=1"));
		tag.setHasPerpage(true);
		String html = render(tag);
		assertTrue(html.contains("<script type='text/javascript' language='javascript' charset='UTF-8'>function pagePer(o){location.href = o.value;}</script>"));
		assertTrue(html.contains("<label class='pagePer'>每页显示<select onchange='pagePer(this)'>"
				+ "<option value='list.do?q=1&amp;total=95&amp;perpage=10&amp;page=1' >10</option>"
				+ "<option value='list.do?q=1&amp;total=95&amp;perpage=20&amp;page=1' selected>20</option>"));
		// Five choices in all; 50 is another of them, as the escaping test shows.
		assertEquals(5, count(html, "<option "));
	}

	@Test
	public void jumpBoxGoesToTheTypedPage() throws Exception {
		PageTag tag = tag(page(95, 10, 3, "list.do"));
		tag.setHasJump(true);
		String html = render(tag);
		// Enter (key 13) navigates only after pageJumpVali accepts the typed value, which must lie
		// in 1 to 10.
		assertTrue(html.contains("if(keyCode==13){if(pageJumpVali(o)){location.href = 'list.do?total=95&perpage=10&page='+o.value;}}"));
		assertTrue(html.contains("if(parseInt(page)>0 && parseInt(page)<=10){return true;}"));
		assertTrue(html.endsWith("<label class='pageJump'>跳至第<input value='3' maxlength='5' onkeyup='pageJumpTo(event, this);'/>页</label></div>"));

		tag = tag(page(95, 10, 3, "list.do"));
		// Merging puts the box between the numbered links and next, shows it over the page count
		// and drops the leading text.
		tag.setIsMergeJumpTotal(true);
		html = render(tag);
		assertTrue(html.contains("function pageJumpTo("));
		assertTrue(html.contains(">10</a><label class='pageJump'><input value='3' maxlength='5' onkeyup='pageJumpTo(event, this);'/>/<font>10页</font></label><a class='next' "));
		assertFalse(html.contains("跳至第"));
	}

	@Test
	public void addValueReturnsTheTagsHtml() throws Exception {
		String html = new PageTag().addValue(page(95, 10, 3, "list.do"));
		assertEquals(render(page(95, 10, 3, "list.do")), html);
		assertEquals("", new PageTag().addValue(null));
	}

	@Test
	public void blocksShowEllipsesAndTheLastBlockHoldsTheRest() throws Exception {
		// 250 rows give 25 pages. Page 13 sits in the block 11 to 20, so an ellipsis precedes 11
		// and follows 20, with ten numbered links.
		String html = render(page(250, 10, 13, "list.do"));
		assertTrue(html.contains("<a href='javascript:void(0);'>...</a><a href='list.do?total=250&amp;perpage=10&amp;page=11'>11</a>"));
		assertTrue(html.contains(">20</a><a href='javascript:void(0);'>...</a><a class='next'"));
		assertEquals(10, count(html, "<a href='list.do"));

		// Page 25 is in the last block, 21 to 25, so there is only the leading ellipsis, five
		// links and no next link.
		html = render(page(250, 10, 25, "list.do"));
		assertEquals(1, count(html, "..."));
		assertEquals(5, count(html, "<a href='list.do"));
		assertTrue(html.contains(">21</a>"));
		assertFalse(html.contains("class='next'"));
	}

	@Test
	public void pagePastTheEndIsClampedToTheLast() throws Exception {
		// Asking for page 5 of 3 leaves the page index at 3 after rendering, and next is absent
		// because that is the last page.
		Page page = page(25, 10, 5, "list.do");
		String html = render(page);
		assertEquals(3, page.getPageIndex());
		assertTrue(html.contains("page=3' class='currentPage'>3</a>"));
		assertFalse(html.contains("class='next'"));
	}

	@Test
	public void hiddenLackHidesASinglePage() throws Exception {
		// A single page with hiddenLack left at its default drops the links and keeps only the
		// total label, whose float is empty because no layout was given.
		PageTag tag = tag(page(5, 10, 1, "list.do"));
		tag.setDisplayTotal(true);
		assertTrue(render(tag).endsWith("<div class='pages'><label class='pageData' style='float:;'>共5条数据</label></div>"));

		// With no rows, even the total label is left out.
		tag = tag(page(0, 10, 1, "list.do"));
		tag.setDisplayTotal(true);
		assertTrue(render(tag).endsWith("<div class='pages'></div>"));

		tag = tag(page(5, 10, 1, "list.do"));
		tag.setHiddenLack(false);
		tag.setDisplayPager(true);
		String html = render(tag);
		assertTrue(html.contains("第1页/共1页"));
		assertTrue(html.contains("page=1' class='currentPage'>1</a>"));
	}

	@Test
	public void layoutEntriesAreKeyValuePairs() throws Exception {
		PageTag tag = tag(page(95, 10, 3, "list.do"));
		tag.setDisplayTotal(true);
		// The later data entry wins and its third part is ignored, while entries with an empty key
		// or no colon don't stop parsing.
		tag.setLayout("{data:top,:x,size,data:right:y}");
		assertTrue(render(tag).contains("<label class='pageData' style='float:right;'>"));

		tag = new PageTag();
		// Without the braces the layout is not accepted, and addValue returns null instead of
		// HTML.
		tag.setLayout("data:left");
		assertNull(tag.addValue(page(95, 10, 3, "list.do")));
	}

	@Test
	public void linksAreEscapedForAttributesAndScript() throws Exception {
		PageTag tag = tag(page(95, 10, 3, "list.do?name=o'k&x=<b>&"));
		tag.setHasJump(true);
		tag.setHasPerpage(true);
		String html = render(tag);
		// In attributes the quote becomes &#39; and <, > and & become entities, and next points at
		// page 4.
		assertTrue(html.contains("href='list.do?name=o&#39;k&amp;x=&lt;b&gt;&amp;total=95&amp;perpage=10&amp;page=4'"));
		assertTrue(html.contains("value='list.do?name=o&#39;k&amp;x=&lt;b&gt;&amp;total=95&amp;perpage=50&amp;page=1'"));
		// Inside the script string only the quote is backslash-escaped, and the ampersands stay
		// raw.
		assertTrue(html.contains("location.href = 'list.do?name=o\\'k&x=<b>&total=95&perpage=10&page='+o.value"));
	}
}
