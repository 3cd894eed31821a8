package tsou.lib.config;

/**
 * Paging of the server lists.
 */
public class PageConstant {

	/** Items per page that ServersPort.List asks for; screens change it around their requests. */
	public static int SIZE = 10;
}
