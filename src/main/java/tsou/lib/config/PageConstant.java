package tsou.lib.config;

/**
 * Paging of the server lists.
 */
public class PageConstant {

	/**
	 * Items per page that ServersPort.List asks for; screens change it around their requests. The
	 * lists set it back to 12 after each page, so 12 is also where it starts: every page of a list
	 * then has the same size and the pages follow on without a gap.
	 */
	public static int SIZE = 12;
}
