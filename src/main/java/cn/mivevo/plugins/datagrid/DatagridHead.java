/*
 * Plain holder of four package-private String fields, with no methods and no defaults.
 */
package cn.mivevo.plugins.datagrid;

public class DatagridHead {
	String title;
	String field;
	String input;
	String formatter;

}
