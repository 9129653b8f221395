package evdalio.core.trace;

/**
 * <p>
 * Description: 跟踪管理器
 * </p>
 */
public class TraceManager {

	public TraceProducer createTraceProducer(String name) {
		// Each call gives a new producer, but equal names share one java.util.logging Logger.
		return new TraceProducer(name);
	}
}
