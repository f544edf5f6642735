/*
 * Parses the tag library descriptor from the classpath, checks that it declares two tags, and
 * checks that each tag's attribute names equal the writable bean properties of its tag class.
 * Introspection stops at SimpleTagSupport, so setters declared there, such as setJspContext, don't
 * count. A setter without a matching attribute, or an attribute without a setter, fails the test.
 */
package cn.mivevo.plugins.view.jsp;

import static org.junit.Assert.assertEquals;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.jsp.tagext.SimpleTagSupport;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TagLibraryTest {

	/** A container sets each attribute through the setter of the same property name. */
	@Test
	public void everySetterIsAnAttributeOfItsTag() throws Exception {
		NodeList tags = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/META-INF/mivevo.tld")).getElementsByTagName("tag");
		assertEquals(2, tags.getLength());
		for (int i = 0; i < tags.getLength(); i++) {
			Element tag = (Element) tags.item(i);
			Class<?> type = Class.forName(text(tag, "tag-class"));
			Set<String> setters = new TreeSet<String>();
			for (PropertyDescriptor property : Introspector.getBeanInfo(type, SimpleTagSupport.class).getPropertyDescriptors()) {
				if (property.getWriteMethod() != null) {
					setters.add(property.getName());
				}
			}
			Set<String> attributes = new TreeSet<String>();
			NodeList names = tag.getElementsByTagName("attribute");
			for (int j = 0; j < names.getLength(); j++) {
				attributes.add(text((Element) names.item(j), "name"));
			}
			assertEquals(setters, attributes);
		}
	}

	private static String text(Element element, String name) {
		// Takes the first descendant of that name and trims the whitespace the descriptor's layout
		// puts around its text.
		return element.getElementsByTagName(name).item(0).getTextContent().trim();
	}
}
