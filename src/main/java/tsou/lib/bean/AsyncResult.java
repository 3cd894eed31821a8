package tsou.lib.bean;

import java.io.Serializable;
import java.util.List;

import tsou.lib.common.Async;

/**
 * The outcome of one Async task: the parsed list or single value, how it went, where it came
 * from and over which network. It is cached whole with ObjectOutputStream, so all it holds must be
 * serializable.
 */
public class AsyncResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/** How a task ended. */
	public enum ResultType {
		SUCCESS, FAILED, ERROR, EMPTY, PARAMS_NULL, REPEAT
	}

	/** The kind of network the result was loaded over. */
	public enum NetType {
		NONE, WIFI, CMNET, CMWAP
	}

	public List<T> list;

	public T t;

	/** A result counts as successful until a task says otherwise. */
	public ResultType type = ResultType.SUCCESS;

	public String msg;

	public Async.LoadedFrom loadedFrom;

	public NetType netType;

	public T getT() {
		return t;
	}
}
