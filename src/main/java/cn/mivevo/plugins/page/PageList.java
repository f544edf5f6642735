/*
 * Pairs one page of results, held as a raw List, with the Page that describes its position.
 * DataGridTag reads only the Page, for its footer.
 */
package cn.mivevo.plugins.page;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PageList implements Serializable {

	/** 序列化 **/
	private static final long serialVersionUID = 1L;

	private List objectList;
	private Page page;

	public PageList() {

	}

	public PageList(List list, Page page) {
		this.objectList = list;
		this.page = page;
	}

	public void setObjectList(List list) {
		this.objectList = list;
	}

	public List getObjectList() {
		return objectList;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
