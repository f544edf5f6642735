/*
 * Renders DataGridTag through PageTagTest's helpers and checks the table it writes. Only the first
 * name of a comma list becomes the class. The footer flag adds the pager markup for the list's
 * page. A tag with no value writes nothing.
 */
package cn.mivevo.plugins.view.jsp;

import static org.junit.Assert.assertEquals;

import cn.mivevo.plugins.page.Page;
import cn.mivevo.plugins.page.PageList;

import java.util.Collections;

import org.junit.Test;

public class DataGridTagTest {

	@Test
	public void tableHoldsThePagerOfItsPage() throws Exception {
		Page page = PageTagTest.page(95, 10, 3, "list.do");
		DataGridTag tag = new DataGridTag();
		tag.setValue(new PageList(Collections.emptyList(), page));
		tag.setCssClass("grid,wide");
		tag.setHasTfoot(true);
		// The expected footer comes from PageTag.addValue on the same page, so this holds whatever
		// markup PageTag produces.
		assertEquals("<table cellspacing='1' class='grid'>" + new PageTag().addValue(page) + "</table>", PageTagTest.render(tag));

		tag.setHasTfoot(false);
		assertEquals("<table cellspacing='1' class='grid'></table>", PageTagTest.render(tag));

		tag = new DataGridTag();
		tag.setHasTfoot(true);
		assertEquals("", PageTagTest.render(tag));
	}
}
