package tsou.lib.common;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list Async parses server replies into. A reply of "null" parses to no list at all; adding
 * that adds nothing, so such a reply ends as an empty result instead of an error.
 */
public class XArrayList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean addAll(Collection<? extends E> c) {
		if (c == null) {
			return false;
		}
		return super.addAll(c);
	}
}
