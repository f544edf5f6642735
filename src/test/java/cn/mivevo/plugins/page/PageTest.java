/*
 * Checks how Page.executeCalculate derives the page count and the row offset of the chosen page
 * from total, perpage and pageIndex, including a page past the end and empty or negative totals.
 */
package cn.mivevo.plugins.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageTest {

	private static Page calculate(long total, int perpage, int pageIndex) {
		Page page = new Page();
		page.setTotal(total);
		page.setPerpage(perpage);
		page.setPageIndex(pageIndex);
		page.executeCalculate();
		return page;
	}

	@Test
	public void executeCalculateGivesPageTotalAndRowOffset() {
		assertEquals(3, calculate(25, 10, 3).getPageTotal());
		// With 10 rows per page, page 3 starts after rows 0 to 19, so its offset is (3 - 1) * 10 =
		// 20.
		assertEquals(20, calculate(25, 10, 3).getPageDataIndex());
		// a page past the end starts at page 1's rows
		assertEquals(0, calculate(25, 10, 5).getPageDataIndex());
		// An empty or negative total yields no pages rather than one.
		assertEquals(0, calculate(0, 10, 1).getPageTotal());
		assertEquals(0, calculate(0, 10, 1).getPageDataIndex());
		assertEquals(0, calculate(-1, 10, 1).getPageTotal());
	}
}
