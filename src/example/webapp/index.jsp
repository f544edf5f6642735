<%@ page contentType="text/html; charset=UTF-8" import="cn.mivevo.plugins.page.*" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://www.mivevo.cn/tags" prefix="m" %>
<%
	// Example: the paging arguments come back from the links the tags draw.
	Page p = new Page();
	p.setTotal(request.getParameter("total") == null ? 95 : Long.parseLong(request.getParameter("total")));
	if (request.getParameter("perpage") != null) {
		p.setPerpage(Integer.parseInt(request.getParameter("perpage")));
	}
	if (request.getParameter("page") != null) {
		p.setPageIndex(Integer.parseInt(request.getParameter("page")));
	}
	p.setLinks(request.getRequestURI());
	p.executeCalculate();
	pageContext.setAttribute("p", p);
	pageContext.setAttribute("list", new PageList(java.util.Collections.emptyList(), p));
%>
<!DOCTYPE html>
<html>
<head><title>Pager and data grid tags</title></head>
<body>
	<h3>page</h3>
	<m:page value="${p}" displayTotal="true" displayPager="true" hasPerpage="true" hasJump="true" />
	<h3>datagrid</h3>
	<m:datagrid value="${list}" hasTfoot="true" cssClass="grid" />
</body>
</html>
