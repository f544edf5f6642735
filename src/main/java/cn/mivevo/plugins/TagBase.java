/*
 * Base for simple JSP tags that gives each subclass a Log4j logger named after its runtime class.
 */
package cn.mivevo.plugins;

import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.log4j.Logger;

public class TagBase extends SimpleTagSupport {

	protected final Logger logger = Logger.getLogger(this.getClass());

}
